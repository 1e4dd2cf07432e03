package com.ralnozo.rideeasy.customserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.customserver.allchat.MultAllAudioChatActivity;
import com.ralnozo.rideeasy.customserver.allchat.MultAllSelectMemberActivity;
import com.ralnozo.rideeasy.customserver.audio.MultAudioChatActivity;
import com.ralnozo.rideeasy.customserver.audio.MultAudioSelectMemberActivity;
import com.ralnozo.rideeasy.customserver.audio.SingleAudioChatActivity;
import com.ralnozo.rideeasy.customserver.video.MultSelectMemberActivity;
import com.ralnozo.rideeasy.customserver.video.MultVidoeChatActivity;
import com.ralnozo.rideeasy.push.SocketConn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import fi.vtt.nubomedia.kurentoroomclientandroid.KurentoRoomAPI;
import fi.vtt.nubomedia.kurentoroomclientandroid.RoomListener;
import fi.vtt.nubomedia.kurentoroomclientandroid.RoomResponse;
import fi.vtt.nubomedia.utilitiesandroid.LooperExecutor;

/**
 * Calls started from the chat and group screens' own call controls, with the
 * main screen's push service running and the friends' phones on the chat socket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallTest.RealSleep.class)
public class CallTest extends ChatTestBase {

	/** The call screens wait 30 s with SystemClock.sleep, which Robolectric returns at once: here real time passes. */
	@Implements(SystemClock.class)
	public static class RealSleep extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long millis) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The friend's phone rings (1350), the friend accepts (0351) and answers the offer; both connect; the hang-up reaches the friend. */
	@Test
	public void voiceCallRingsFriendAndConnects() throws Exception {
		Activity main = mainScreen("1001", "5001");
		Device friend = new Device("1002");
		Activity chat = chatWith(main, 1002, false);
		chat.findViewById(R.id.custom_service_detail_bottom_audio_chat_image).performClick();
		SingleAudioChatActivity call = open(SingleAudioChatActivity.class, started(chat));
		frame(friend, "1350" + ids("1001", "1002"));
		friend.send("0351" + ids("1002", "1001"));

		// the friend's phone answers the caller's offer with its own peer connection
		JSONObject offer = new JSONObject(frame(friend, "1302").substring(44));
		List<String> friendSide = new CopyOnWriteArrayList<String>();
		PeerConnection peer = new PeerConnectionFactory().createPeerConnection(new ArrayList<PeerConnection.IceServer>(),
				new MediaConstraints(), record(PeerConnection.Observer.class, friendSide, null));
		peer.setRemoteDescription(record(SdpObserver.class, friendSide, null), new SessionDescription(
				SessionDescription.Type.fromCanonicalForm(offer.getString("type")), offer.getString("sdp")));
		peer.createAnswer(record(SdpObserver.class, friendSide, created -> {
			SessionDescription answer = (SessionDescription) created;
			friend.send("0302" + ids("1002", "1001")
					+ new JSONObject().put("type", "answer").put("sdp", answer.description));
			peer.setLocalDescription(record(SdpObserver.class, friendSide, null), answer);
		}), new MediaConstraints());
		TextView time = (TextView) call.findViewById(R.id.time_text);
		waitFor(() -> "00:01".equals(time.getText().toString()));
		waitFor(() -> friendSide.contains("onIceConnectionChange[CONNECTED]"));

		// hung up on the caller's close button (live 3 s after the screen opens)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		call.findViewById(R.id.single_video_close).performClick();
		frame(friend, "1353" + ids("1001", "1002"));
		waitFor(call::isFinishing);
		friend.close();
	}

	/** The friend declines (the 0356 "取消" chat message): the caller's screen closes with the code's message. */
	@Test
	public void declinedCallClosesCallerScreen() throws Exception {
		Activity main = mainScreen("1001", "5001");
		Device friend = new Device("1002");
		Activity chat = chatWith(main, 1002, false);
		chat.findViewById(R.id.custom_service_detail_bottom_audio_chat_image).performClick();
		SingleAudioChatActivity call = open(SingleAudioChatActivity.class, started(chat));
		frame(friend, "1350" + ids("1001", "1002"));
		assertFalse(call.isFinishing());
		// as the friend's CustomServiceStatic.sendMessageResult(.., "0352", ..): stored, then announced
		String token = new JSONObject(BllHttpGet.sendIMMessage("0356", "1002", "1001", "取消视频聊天", "")).getString("token");
		friend.send(SocketConn.getSendString("1002", "1001", token));
		waitFor(call::isFinishing);
		assertEquals("对方拒绝请求", ShadowToast.getTextOfLatestToast());
		friend.close();
	}

	/** The one-to-one video button calls the friend (1550 with the room's guid); the friend's phone joins that room; both are counted. */
	@Test
	public void videoCallReachesFriendsRoom() throws Exception {
		Activity main = mainScreen("1001", "5001");
		waitFor(() -> !Conn.webRtcRoomUrl.isEmpty());
		Device friend = new Device("1002");
		Activity chat = chatWith(main, 1002, false);
		chat.findViewById(R.id.custom_service_detail_bottom_video_chat_image).performClick();
		Activity picker = open(MultAllSelectMemberActivity.class, started(chat));
		Activity call = open(MultAllAudioChatActivity.class, started(picker));
		String invite = frame(friend, "1550" + SocketConn.StrText("1001", 20));
		String guid = SocketConn.TimeStartsubstring(invite, 24, 32);
		assertEquals(MultAllAudioChatActivity.Guid, guid);
		frame(friend, "1100" + ids("1001", "1002"));

		List<RoomResponse> responses = new CopyOnWriteArrayList<RoomResponse>();
		LooperExecutor executor = new LooperExecutor();
		KurentoRoomAPI room = joinRoom(executor, guid, responses);
		Map<String, Boolean> inRoom = responses.get(0).getUsers();
		assertTrue(inRoom.toString(), inRoom.containsKey("1001"));
		TextView count = (TextView) call.findViewById(R.id.numMeeting);
		waitFor(() -> "2".equals(count.getText().toString()));
		// the call's chat message (0315 with the guid, relayed as 1100) rang no one-to-one video screen
		assertFalse(friend.frames.stream().anyMatch(f -> f.startsWith("1310")));
		room.disconnectWebSocket();
		executor.requestStop();
		friend.close();
	}

	/**
	 * The group chat's audio button, two members picked: both members' phones ring (1450, the group, the call's guid).
	 * A member joins and publishes, and the caller hangs up at once: the offer the member's publish put 4 s ahead finds the call
	 * ended, and the app goes on.
	 */
	@Test
	public void groupVoiceCallRingsPickedMembers() throws Exception {
		String guid = groupCall(R.id.custom_service_detail_bottom_audio_chat_image, MultAudioSelectMemberActivity.class,
				MultAudioChatActivity.class, "1450");
		assertEquals(MultAudioChatActivity.Guid, guid);

		List<RoomResponse> responses = new CopyOnWriteArrayList<RoomResponse>();
		LooperExecutor executor = new LooperExecutor();
		KurentoRoomAPI room = joinRoom(executor, guid, responses);
		assertTrue(responses.get(0).getUsers().containsKey("1001"));
		room.sendPublishVideo("v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=msid:li audio\r\n", false, 8);
		waitFor(() -> Boolean.TRUE.equals(MultAudioChatActivity.userPublishList.get("1002")));
		callScreen.findViewById(R.id.single_video_close).performClick();
		// four seconds pass: in real time for the call's threads, then on the main looper's clock
		long end = System.currentTimeMillis() + 4000;
		waitFor(() -> System.currentTimeMillis() >= end);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(callScreen.isFinishing());
		room.disconnectWebSocket();
		executor.requestStop();
	}

	/** The group chat's video button, two members picked: both members' phones ring (1410). */
	@Test
	public void groupVideoCallRingsPickedMembers() throws Exception {
		String guid = groupCall(R.id.custom_service_detail_bottom_video_chat_image, MultSelectMemberActivity.class,
				MultVidoeChatActivity.class, "1410");
		assertEquals(MultVidoeChatActivity.Guid, guid);
	}

	/** The picker's button is enabled only with the caller and two members; a member picked by mistake and unpicked disables it again. */
	@Test
	public void pickerNeedsEnoughMembers() throws Exception {
		Activity main = mainScreen("1001", "5001");
		Activity chat = chatWith(main, 5001, true);
		chat.findViewById(R.id.custom_service_detail_bottom_audio_chat_image).performClick();
		Activity picker = open(MultAudioSelectMemberActivity.class, started(chat));
		TextView confirm = (TextView) picker.findViewById(R.id.group_select_confirm_textview);
		assertFalse(confirm.isEnabled());
		pick(picker, "1002");
		assertFalse(confirm.isEnabled());
		pick(picker, "1004");
		assertTrue(confirm.isEnabled());
		assertEquals("确定(3)", confirm.getText().toString());
		pick(picker, "1004");
		assertFalse(confirm.isEnabled());
		assertEquals("确定", confirm.getText().toString());
	}

	/** The call screen groupCall opened. */
	private Activity callScreen;

	/** Picks 1002 and 1004 in group 5001's picker and starts the call; the guid both members' phones got. */
	private String groupCall(int button, Class<? extends Activity> pickerScreen, Class<? extends Activity> callScreen,
			String ring) throws Exception {
		Activity main = mainScreen("1001", "5001");
		waitFor(() -> !Conn.webRtcRoomUrl.isEmpty());
		Device li = new Device("1002");
		Device sun = new Device("1004");
		Activity chat = chatWith(main, 5001, true);
		chat.findViewById(button).performClick();
		Activity picker = open(pickerScreen, started(chat));
		pick(picker, "1002");
		pick(picker, "1004");
		picker.findViewById(R.id.group_select_confirm_textview).performClick();
		this.callScreen = open(callScreen, started(picker));
		List<String> guids = new ArrayList<String>();
		for (Device member : new Device[] { li, sun }) {
			String frame = frame(member, ring + SocketConn.StrText("1001", 20) + SocketConn.StrText("5001", 20));
			assertEquals(",1001,1002,1004", frame.substring(76));
			guids.add(frame.substring(44, 76));
			member.close();
		}
		assertEquals(guids.get(0), guids.get(1));
		return guids.get(0);
	}

	/** The main screen of member 1001 with its push service online and the groups loaded. */
	private Activity chatWith(Activity main, int id, boolean group) {
		return open(CustomServiceListDetail.class, new Intent(main, CustomServiceListDetail.class).putExtra("userid", id)
				.putExtra("toNickName", group ? "早班车友" : "李乘车").putExtra("isGroupChat", group));
	}

	/** Friend 1002's phone joins the call's room on the executor; the room's answers go to responses, the join's first. */
	private static KurentoRoomAPI joinRoom(LooperExecutor executor, String guid, List<RoomResponse> responses) throws Exception {
		executor.requestStart();
		KurentoRoomAPI room = new KurentoRoomAPI(executor, Conn.webRtcRoomUrl,
				record(RoomListener.class, new ArrayList<String>(), response -> responses.add((RoomResponse) response)));
		room.connectWebSocket();
		room.sendJoinRoom("1002", guid, true, 7);
		waitFor(() -> !responses.isEmpty());
		return room;
	}

	/** The screen the activity starts next. */
	private static Intent started(Activity from) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** Taps the picker's row of the member. */
	private static void pick(Activity picker, String id) {
		ListView list = (ListView) picker.findViewById(R.id.contact_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((LoginUser) list.getAdapter().getItem(i)).getID().equals(id)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no row for " + id);
	}

	/** The first frame the device got that starts with the prefix. */
	private static String frame(Device device, String prefix) throws Exception {
		waitFor(() -> device.frames.stream().anyMatch(f -> f.startsWith(prefix)));
		return device.frames.stream().filter(f -> f.startsWith(prefix)).findFirst().get();
	}

	private static String ids(String from, String to) {
		return SocketConn.StrText(from, 20) + SocketConn.StrText(to, 20);
	}

	interface Then {
		void accept(Object argument) throws Exception;
	}

	/**
	 * A listener of the stand-in SDKs that writes down each call as "method[arguments]" and hands
	 * the first argument of a created description or a room response to then.
	 */
	private static <T> T record(Class<T> type, List<String> calls, Then then) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class) {
				return method.getName().equals("equals") ? proxy == args[0]
						: method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
			}
			calls.add(method.getName() + (args == null ? "" : java.util.Arrays.toString(args)));
			if (then != null && (method.getName().equals("onCreateSuccess") || method.getName().equals("onRoomResponse"))) {
				then.accept(args[0]);
			}
			return null;
		}));
	}
}
