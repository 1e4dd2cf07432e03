/*
 * The local replacement of the app's chat socket server (push.PushService / SocketConn): a plain
 * TCP server on a free 127.0.0.1 port whose address Home/GetSocketSetModel answers. Frames are
 * "ぼ∨" + body in UTF-8, with no length and no end mark; a body is a four-digit code, then the
 * ids left-padded with spaces to 20 places, then the payload. It keeps which member is on which
 * connection (login 0000 + id20 + login token), answers the heartbeat 0999 with 1999, and relays
 * every other frame to its addressees with the code's first char 0 turned to 1, the rest as sent:
 * one-to-one codes (01xx, 03xx) to the id at 24..44; group codes (02xx) to the ids after the
 * first comma past the token; multi-party calls to the ids after the guid (04xx at 76, 05xx at
 * 56). A one-to-one call's chat message (0100 announcing a stored 0355/0356 voice or 0315/0316
 * video message without a room guid) also reaches the addressee as the call frame it stands for:
 * a request rings (1350/1310), a cancel or decline cancels (1352/1312), an end hangs up
 * (1353/1313), each as code + caller + callee. A frame for a member who is offline is dropped
 * (the HTTP store keeps the message). A login whose token is not the member's current one is
 * answered 1001 (kicked out), and so is an older connection of the member when a login with
 * another token arrives. Daemon threads: it stops with the JVM.
 */
package com.ralnozo.rideeasy.stubserver;

import org.json.JSONObject;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatSocketServer {

	static final String SEPARATOR = "\u307c\u2228";

	/** One app connection and the member logged in on it ("" before the login frame). */
	class Connection {
		final Socket socket;
		final Writer out;
		volatile String member = "";
		volatile String token = "";

		Connection(Socket socket) throws Exception {
			this.socket = socket;
			out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
		}

		/** Writes one frame in one flush (the app splits what one read brings on the separator). */
		synchronized boolean send(String body) {
			try {
				out.write(SEPARATOR + body);
				out.flush();
				return true;
			} catch (Exception e) {
				close();
				return false;
			}
		}

		void close() {
			connections.remove(this);
			try {
				socket.close();
			} catch (Exception ignored) {
			}
		}
	}

	private final ServerSocket serverSocket;
	private final List<Connection> connections = new CopyOnWriteArrayList<Connection>();
	/** The last 1000 frame bodies received, in order, as "member|body" (for tests). */
	public final List<String> received = new CopyOnWriteArrayList<String>();
	/** Heartbeats answered, logins kicked out. */
	public volatile int heartbeats, kicks;

	ChatSocketServer() throws Exception {
		serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::accept, "chat socket accept");
		accept.setDaemon(true);
		accept.start();
	}

	public String host() {
		return serverSocket.getInetAddress().getHostAddress();
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	/** Whether the member has a logged-in connection. */
	public boolean isOnline(String member) {
		for (Connection connection : connections) {
			if (connection.member.equals(member)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends a frame (also a server's own, e.g. a notice 1800) to the member's newest login; false
	 * when the member is offline.
	 */
	public boolean push(String member, String body) {
		for (int i = connections.size() - 1; i >= 0; i--) {
			Connection connection = connections.get(i);
			if (connection.member.equals(member)) {
				return connection.send(body);
			}
		}
		return false;
	}

	/** Drops every connection, as a restart of this server does (the apps connect again). */
	public void closeAll() {
		for (Connection connection : connections) {
			connection.close();
		}
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				final Connection connection = new Connection(serverSocket.accept());
				connections.add(connection);
				Thread reader = new Thread(() -> read(connection), "chat socket connection");
				reader.setDaemon(true);
				reader.start();
			} catch (Exception e) {
				LocalServer.log("chat socket: " + e);
			}
		}
	}

	/** Reads what arrives; what is there when the stream pauses is split into frames. */
	private void read(Connection connection) {
		try {
			Reader in = new InputStreamReader(connection.socket.getInputStream(), "UTF-8");
			StringBuilder pending = new StringBuilder();
			char[] buffer = new char[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				pending.append(buffer, 0, n);
				if (in.ready()) {
					continue;
				}
				for (String body : pending.toString().split(SEPARATOR)) {
					if (!body.isEmpty()) {
						handle(connection, body);
					}
				}
				pending.setLength(0);
			}
		} catch (Exception e) {
			// the app closed the socket
		}
		connection.close();
	}

	private void handle(Connection from, String body) throws Exception {
		received.add(from.member + "|" + body);
		if (received.size() > 1000) {
			received.remove(0);
		}
		String code = body.length() >= 4 ? body.substring(0, 4) : body;
		if ("0999".equals(code)) {
			heartbeats++;
			from.send("1999");
		} else if ("0000".equals(code)) {
			logIn(from, field(body, 4, 20), body.length() > 24 ? body.substring(24) : "");
		} else if ("0900".equals(code)) {
			from.member = "";
		} else if (code.length() == 4 && code.charAt(0) == '0' && !from.member.isEmpty()) {
			String relayed = "1" + body.substring(1);
			String call = "0100".equals(code) ? callFrame(body.length() > 44 ? body.substring(44).trim() : "") : null;
			for (String to : addressees(body)) {
				if (!to.equals(from.member)) {
					push(to, relayed);
					if (call != null) {
						push(to, call);
					}
				}
			}
		} else {
			from.send("9999");
		}
	}

	private void logIn(Connection connection, String member, String token) {
		JSONObject account = AccountApi.memberById(member);
		if (account == null || !account.optString("Token").equals(token)) {
			LocalServer.log("chat socket: login of " + member + " with a stale token: kicked out");
			kicks++;
			connection.send("1001");
			return;
		}
		for (Connection other : connections) {
			if (other != connection && other.member.equals(member) && !other.token.equals(token)) {
				other.send("1001");
				other.member = "";
			}
		}
		connection.token = token;
		connection.member = member;
		// the newest login comes last (the app may open a second socket while the first is open)
		connections.remove(connection);
		connections.add(connection);
		LocalServer.log("chat socket: " + member + " online");
	}

	/**
	 * The call frame of the stored one-to-one message with the token, as CustomServiceStatic's
	 * sendMessageResult logs a call: 0355 (0315 video) a request, 0356 (0316) "取消…" a cancel or
	 * decline, else an end; null for any other message, and for a room call's, whose length holds
	 * the guid (the room call has its own frames).
	 */
	static String callFrame(String token) {
		synchronized (ChatApi.messages) {
			for (ChatApi.Message message : ChatApi.messages) {
				if (message.token.equals(token) && !message.group && message.length.isEmpty()) {
					String end = message.text.startsWith("取消") ? "2" : "3";
					String code = message.type.equals("0355") ? "1350" : message.type.equals("0315") ? "1310"
							: message.type.equals("0356") ? "135" + end : message.type.equals("0316") ? "131" + end : null;
					return code == null ? null : code + String.format("%20s%20s", message.from, message.to);
				}
			}
		}
		return null;
	}

	/** The members a frame is for, read off its body as the app lays it out. */
	static Set<String> addressees(String body) {
		Set<String> to = new LinkedHashSet<String>();
		char group = body.charAt(1);
		if (group == '2') {
			String rest = body.length() > 44 ? body.substring(44) : "";
			int comma = rest.indexOf(',');
			if (comma >= 0) {
				to.addAll(ids(rest.substring(comma + 1)));
			}
		} else if (group == '4') {
			to.addAll(ids(body.length() > 76 ? body.substring(76) : ""));
		} else if (group == '5') {
			to.addAll(ids(body.length() > 56 ? body.substring(56) : ""));
		} else {
			to.add(field(body, 24, 20));
		}
		to.remove("");
		return to;
	}

	private static List<String> ids(String list) {
		List<String> ids = new ArrayList<String>();
		for (String id : list.split(",")) {
			ids.add(id.trim());
		}
		return ids;
	}

	/** A space-padded field, trimmed ("" when the body is shorter). */
	private static String field(String body, int start, int length) {
		return body.length() <= start ? "" : body.substring(start, Math.min(body.length(), start + length)).trim();
	}
}
