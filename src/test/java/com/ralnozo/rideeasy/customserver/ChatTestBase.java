package com.ralnozo.rideeasy.customserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.group.GroupStatic;
import com.ralnozo.rideeasy.group.assistant.GroupAssistantStatic;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.push.SocketConn;
import com.ralnozo.rideeasy.push.SocketState;
import com.ralnozo.rideeasy.stubserver.AccountApi;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.util.ChatSwitchUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The local server, a logged-in member, the push service as the app starts it, a friend's device. */
public abstract class ChatTestBase {

	LocalServer server;
	private ServiceController<PushService> service;
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		server = LocalServer.start();
		Application app = RuntimeEnvironment.getApplication();
		freshProcess(app);
		ChatSwitchUtil.requestData(app);
		// as MainActivity.onCreate: the chat socket's address from the IM server
		SocketState.getSocketFromWeb(app);
		waitFor(() -> app.getSharedPreferences("socketstate", 0).getInt("socketport", 0) == server.chatSocket.port());
	}

	@After
	public void stopService() throws Exception {
		// screens left open would keep hearing the pushes (static listeners) in the next test
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		if (service != null) {
			// the service logs out (0900) and closes its socket, so the next test's start connects
			server.chatSocket.received.clear();
			service.destroy();
			waitFor(() -> server.chatSocket.received.stream().anyMatch(frame -> frame.endsWith("|0900")));
			Thread.sleep(100);
		}
	}

	/**
	 * As a new process: the tests of this JVM share statics, so what earlier tests' screens and
	 * services left (a member, the chat's one-time setup, push listeners of main screens never
	 * destroyed, "the app is running", an open socket and its heartbeat, the group assistant's
	 * list, offline messages fetched) is cleared.
	 */
	private static void freshProcess(Application app) throws Exception {
		BaseActivity.clearAllData(app);
		GroupAssistantStatic.getGroupAssistantBaseInfos().clear();
		CustomServiceStatic.isNeedGetOfflineData = true;
		PushService.isRunning = false;
		pushServiceField("pushDataListeners").set(null, null);
		Socket socket = (Socket) pushServiceField("socket").get(null);
		if (socket != null) {
			socket.close();
			pushServiceField("socket").set(null, null);
		}
		Timer heartbeat = (Timer) pushServiceField("heartbeatTimer").get(null);
		if (heartbeat != null) {
			heartbeat.cancel();
			pushServiceField("heartbeatTimer").set(null, null);
		}
	}

	static Field pushServiceField(String name) throws Exception {
		Field field = PushService.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** The member with the login token the server gave it, as after login. */
	static void logIn(String id) throws Exception {
		JSONObject member = AccountApi.memberById(id);
		LoginUser user = new LoginUser();
		user.setID(id);
		user.setNickName(member.getString("NickName"));
		user.setLoginName(member.getString("Account"));
		user.setLoginToken(member.getString("Token"));
		AccountManager.setLoginUser(user);
		AccountManager.saveLoginUserToSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Opens a screen from the intent the program uses (closed after the test). */
	<T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	/** The member's main screen with the push service it starts, once online and the group is loaded. */
	Activity mainScreen(String member, String group) throws Exception {
		logIn(member);
		Activity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		waitFor(() -> shadowOf(main).peekNextStartedService() != null);
		startPushService(shadowOf(main).getNextStartedService());
		waitFor(() -> server.chatSocket.isOnline(member) && GroupStatic.getGroupBaseInfo(group) != null);
		return main;
	}

	/** Runs the push service from the intent the app starts it with. */
	void startPushService() {
		startPushService(new Intent(RuntimeEnvironment.getApplication(), PushService.class));
	}

	void startPushService(Intent intent) {
		service = Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		waitFor(condition, 10000);
	}

	static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/** Another member's phone on the chat socket: logs in, sends as the app does, keeps what it gets. */
	class Device {
		final String id;
		final Socket socket;
		final Writer out;
		final List<String> frames = new CopyOnWriteArrayList<String>();

		Device(String id) throws Exception {
			this.id = id;
			socket = new Socket(server.chatSocket.host(), server.chatSocket.port());
			out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			Thread reader = new Thread(() -> {
				try {
					Reader in = new InputStreamReader(socket.getInputStream(), "UTF-8");
					char[] buffer = new char[4096];
					int n;
					while ((n = in.read(buffer)) != -1) {
						for (String frame : new String(buffer, 0, n).split(SocketConn.MSG_BASE_SPLITE)) {
							if (!frame.isEmpty()) {
								frames.add(frame);
							}
						}
					}
				} catch (Exception ignored) {
				}
			});
			reader.setDaemon(true);
			reader.start();
			send(SocketConn.MSG_LOGIN + SocketConn.StrText(id, 20) + AccountApi.memberById(id).getString("Token"));
			waitFor(() -> server.chatSocket.isOnline(id));
		}

		void send(String frame) throws Exception {
			out.write(SocketConn.MSG_BASE_SPLITE + frame);
			out.flush();
		}

		/** A text to a friend: stored over HTTP, then the token announced on the socket. */
		String sendText(String to, String text) throws Exception {
			String token = new JSONObject(BllHttpGet.sendIMMessage("0100", id, to, text, "")).getString("token");
			send(SocketConn.getSendString(id, to, token));
			return token;
		}

		/** A text to a group, announced to the other members. */
		void sendGroupText(String group, String members, String text) throws Exception {
			String token = new JSONObject(BllHttpGet.sendIMGroupMessage("0100", id, group, text, "")).getString("token");
			send(SocketConn.getSendGroupString(id, group, token, members));
		}

		void close() throws Exception {
			socket.close();
		}
	}
}
