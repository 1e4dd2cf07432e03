/*
 * Stand-in for the NUBOMEDIA Kurento room client (fi.vtt.nubomedia.kurentoroomclientandroid),
 * which no registry serves. No socket is opened: the rooms of one room-server address live in
 * this process (Room), so the clients of a run that use the same address and room name meet
 * there. It answers each request by id (join: the users already in the room with their published
 * flag; publish and receive: an "sdpAnswer" written from the offer, see Room) and sends the
 * room's notifications (participantJoined, participantPublished, participantLeft, iceCandidate,
 * sendMessage) to the other members, all through the client's LooperExecutor.
 */
package fi.vtt.nubomedia.kurentoroomclientandroid;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fi.vtt.nubomedia.utilitiesandroid.LooperExecutor;

public class KurentoRoomAPI {
	public enum Method {
		JOIN_ROOM, PUBLISH_VIDEO, UNPUBLISH_VIDEO, RECEIVE_VIDEO, STOP_RECEIVE_VIDEO, ON_ICE_CANDIDATE,
		LEAVE_ROOM, SEND_MESSAGE, CUSTOM_REQUEST
	}

	private final LooperExecutor executor;
	private final String uri;
	private final Set<RoomListener> listeners = new LinkedHashSet<RoomListener>();
	private final Map<String, Certificate> trustedCertificates = new HashMap<String, Certificate>();
	private boolean selfSigned;
	private volatile boolean connected;
	private Room room;
	private String userId;

	public KurentoRoomAPI(LooperExecutor executor, String uri, RoomListener listener) {
		this.executor = executor;
		this.uri = uri;
		addObserver(listener);
	}

	public synchronized void addObserver(RoomListener listener) {
		if (listener != null) listeners.add(listener);
	}

	public synchronized void removeObserver(RoomListener listener) {
		listeners.remove(listener);
	}

	public void addTrustedCertificate(String alias, Certificate certificate) {
		trustedCertificates.put(alias, certificate);
	}

	public void useSelfSignedCertificate(boolean use) {
		selfSigned = use;
	}

	public boolean isWebSocketConnected() {
		return connected;
	}

	/** Connects to a ws:// or wss:// address; any other address is reported as an error. */
	public void connectWebSocket() {
		if (connected) return;
		if (uri == null || !(uri.startsWith("ws://") || uri.startsWith("wss://"))) {
			final RoomError error = new RoomError(-1, "Cannot connect to " + uri);
			each(listener -> listener.onRoomError(error));
			return;
		}
		connected = true;
		each(RoomListener::onRoomConnected);
	}

	public void disconnectWebSocket() {
		if (!connected) return;
		leave();
		connected = false;
		each(RoomListener::onRoomDisconnected);
	}

	public void sendJoinRoom(String userId, String roomName, boolean dataChannelsEnabled, int id) {
		if (!connected) return;
		if (room != null) {
			error(id, 104, "Already in room " + room.name);
			return;
		}
		Room r = Room.get(uri, roomName);
		Map<String, Boolean> users = r.join(userId, this);
		if (users == null) {
			error(id, 104, "User " + userId + " already exists in room " + roomName);
			return;
		}
		synchronized (this) {
			room = r;
			this.userId = userId;
		}
		respond(new RoomResponse(id, Method.JOIN_ROOM, users));
		r.notifyOthers(userId, new RoomNotification("participantJoined").put("id", userId));
	}

	public void sendLeaveRoom(int id) {
		if (!connected) return;
		if (leave()) respond(new RoomResponse(id, Method.LEAVE_ROOM, null));
		else error(id, 105, "Not in a room");
	}

	public void sendPublishVideo(String sdpOffer, boolean doLoopback, int id) {
		Room r = room;
		if (!connected) return;
		if (r == null) {
			error(id, 105, "Not in a room");
			return;
		}
		String answer = r.publish(userId, sdpOffer);
		respond(new RoomResponse(id, Method.PUBLISH_VIDEO, null).put("sdpAnswer", answer));
		List<Map<String, String>> streams = new ArrayList<Map<String, String>>();
		Map<String, String> webcam = new HashMap<String, String>();
		webcam.put("id", "webcam");
		streams.add(webcam);
		r.notifyOthers(userId, new RoomNotification("participantPublished").put("id", userId).put("streams", streams));
		candidates(userId, answer);
	}

	public void sendReceiveVideoFrom(String sender, String streamId, String sdpOffer, int id) {
		Room r = room;
		if (!connected) return;
		String answer = r == null ? null : r.receive(sender, sdpOffer);
		if (answer == null) {
			error(id, 106, "User " + sender + " has not published " + streamId);
			return;
		}
		respond(new RoomResponse(id, Method.RECEIVE_VIDEO, null).put("sdpAnswer", answer));
		candidates(sender, answer);
	}

	public void sendOnIceCandidate(String endpointName, String candidate, String sdpMid, String sdpMLineIndex, int id) {
		if (!connected) return;
		if (room == null) error(id, 105, "Not in a room");
		else respond(new RoomResponse(id, Method.ON_ICE_CANDIDATE, null));
	}

	/** Sends message to every member of the room, the sender included. */
	public void sendMessage(String roomName, String userName, String message, int id) {
		Room r = room;
		if (!connected) return;
		if (r == null || !r.name.equals(roomName)) {
			error(id, 105, "Not in room " + roomName);
			return;
		}
		respond(new RoomResponse(id, Method.SEND_MESSAGE, null));
		r.notifyOthers(null, new RoomNotification("sendMessage").put("room", roomName).put("user", userName)
				.put("message", message));
	}

	/** Delivers a notification of the room to this client's listeners. */
	void deliver(final RoomNotification notification) {
		each(listener -> listener.onRoomNotification(notification));
	}

	private boolean leave() {
		Room r;
		String user;
		synchronized (this) {
			r = room;
			user = userId;
			room = null;
		}
		if (r == null) return false;
		r.leave(user);
		r.notifyOthers(user, new RoomNotification("participantLeft").put("name", user));
		return true;
	}

	/** The media server's candidates for the endpoint, one per media section of its answer. */
	private void candidates(String endpointName, String answer) {
		List<String> kinds = Room.kinds(answer);
		for (int i = 0; i < kinds.size(); i++) {
			deliver(new RoomNotification("iceCandidate").put("endpointName", endpointName)
					.put("sdpMid", kinds.get(i)).put("sdpMLineIndex", i)
					.put("candidate", "candidate:" + (i + 1) + " 1 udp 2122260223 127.0.0.1 " + (8888 + i) + " typ host"));
		}
	}

	private void respond(final RoomResponse response) {
		each(listener -> listener.onRoomResponse(response));
	}

	private void error(int id, int code, String data) {
		final RoomError error = new RoomError(code, data + " (request " + id + ")");
		each(listener -> listener.onRoomError(error));
	}

	private interface Call {
		void on(RoomListener listener);
	}

	private void each(final Call call) {
		final List<RoomListener> copy;
		synchronized (this) {
			copy = new ArrayList<RoomListener>(listeners);
		}
		executor.execute(() -> {
			for (RoomListener listener : copy) call.on(listener);
		});
	}
}
