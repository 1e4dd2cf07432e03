/*
 * Drives the chat screen end to end against the local server: a test logs in a member, starts the
 * push service or opens the main screen so the member is online on the chat socket, opens a
 * one-to-one or group chat, acts on its views, then checks the frames a `Device` standing for the
 * other phone receives and the rows the server stored. Relayed frames are read by position: a
 * four-character code, the sender and receiver each padded to 20 characters by `StrText`, then the
 * payload from offset 44. Stored messages are fetched over HTTP by the token carried in the frame.
 * Each test presses the back button and closes its devices so later tests start with the friend
 * offline.
 */
package com.ralnozo.rideeasy.customserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.IMApplication;
import com.ralnozo.rideeasy.group.GroupInformationActivity;
import com.ralnozo.rideeasy.push.SocketConn;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.FileHelper;
import com.ralnozo.rideeasy.util.ImageUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Text: typed in the chat screen (typing shown to the friend), stored, relayed to the friend's phone. */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest extends ChatTestBase {

	@Test
	public void textReachesFriend() throws Exception {
		logIn("1001");
		startPushService();
		// The chat screen sends over the push service's socket, so the test waits until the server
		// lists 1001 as online before opening the friend's connection and the chat.
		waitFor(() -> server.chatSocket.isOnline("1001"));
		Device friend = new Device("1002");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomServiceListDetail.class)
				.putExtra("userid", 1002).putExtra("toNickName", "李乘车").putExtra("isGroupChat", false);
		Activity chat = open(CustomServiceListDetail.class, intent);
		// The title comes from the `toNickName` extra.
		assertEquals("李乘车", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
		((EditText) chat.findViewById(R.id.custom_service_detail_bottom_edit)).setText("到站了吗?");
		// Pressing send announces typing and then sends the text, so both frames end up in the
		// friend's list.
		chat.findViewById(R.id.custom_service_detail_bottom_select).performClick();

		// typing was announced (0120 "0001", relayed as 1120), then the message: 1100 + from + to +
		// the server's token
		waitFor(() -> friend.frames.stream().anyMatch(frame -> frame.startsWith(SocketConn.MSG_SEND_TEXT_SUCCESS)));
		// The typing frame is matched by its relayed code; its payload at offset 44 is four
		// characters long.
		String typing = friend.frames.stream().filter(f -> f.startsWith(SocketConn.MSG_INPUTTING_SUCCESS)).findFirst().get();
		assertEquals("0001", SocketConn.TimeStartsubstring(typing, 44, 4));
		String frame = friend.frames.stream().filter(f -> f.startsWith("1100")).findFirst().get();
		// The sender field sits after the four-character code (offset 4) and the receiver after
		// that (offset 24), each 20 characters wide as padded by `StrText`.
		assertEquals("1001", SocketConn.TimeStartsubstring(frame, 4, 20));
		assertEquals("1002", SocketConn.TimeStartsubstring(frame, 24, 20));
		// The 32 characters after the two ids are the token the server gave the stored message,
		// used next to read it back.
		String token = SocketConn.TimeStartsubstring(frame, 44, 32);
		// With `isUp=true` the server returns the message for this token as the first entry of
		// `options`; `FriendID` holds the sender, here 1001.
		JSONObject row = new JSONObject(BllHttpGet.sendIMUrl("Chat/GetLeaveMessageListByToken?token=" + token + "&isUp=true"))
				.getJSONArray("options").getJSONObject(0);
		assertEquals("到站了吗?", row.getString("StrText"));
		assertEquals("1001", row.getString("FriendID"));

		// shown as sent and not yet read
		ListView list = (ListView) chat.findViewById(R.id.custom_service_detail_listView);
		// The list updates asynchronously, so the last row is rebuilt with `getView` on each poll
		// until its status label reads unread.
		waitFor(() -> {
			View last = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
			return "未读".equals(((TextView) last.findViewById(R.id.custom_service_item_right_unread_count)).getText().toString());
		});
		View last = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("到站了吗?", ((TextView) last.findViewById(R.id.custom_service_item_right_content)).getText().toString());
		// Leaving the screen with the back button and closing the friend's socket keep this chat
		// from hearing pushes in the next test.
		chat.findViewById(R.id.btn_left).performClick();
		friend.close();
	}

	/** The face panel's delete key, with the cursor after a face in the middle: that face is removed. */
	@Test
	public void faceDeleteKeyInTheMiddle() throws Exception {
		logIn("1001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomServiceListDetail.class)
				.putExtra("userid", 1002).putExtra("toNickName", "李乘车").putExtra("isGroupChat", false);
		Activity chat = open(CustomServiceListDetail.class, intent);
		EditText edit = (EditText) chat.findViewById(R.id.custom_service_detail_bottom_edit);
		edit.setText("[f01]到了[f02]");
		// Offset 5 is just past the five characters of `[f01]`.
		edit.setSelection(5);
		chat.findViewById(R.id.custom_service_detail_bottom_face).performClick();
		ViewPager pager = (ViewPager) chat.findViewById(R.id.face_pager);
		waitFor(() -> pager.getChildCount() > 0);
		((GridView) pager.getChildAt(pager.getCurrentItem())).performItemClick(null, IMApplication.NUM, 0);
		assertEquals("到了[f02]", edit.getText().toString());
		// a lone ']' with no '[' before it goes alone
		edit.setText("到了]");
		// The cursor is after the `]` at offset 2; with no `[` before it, only that one character
		// is removed.
		edit.setSelection(3);
		((GridView) pager.getChildAt(pager.getCurrentItem())).performItemClick(null, IMApplication.NUM, 0);
		assertEquals("到了", edit.getText().toString());
	}

	/** With the main screen behind: a message comes in and is read; the reply is read by the friend. */
	@Test
	public void replyReadByFriend() throws Exception {
		logIn("1001");
		Activity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// The main screen starts the push service itself; the test runs it from that intent rather
		// than building a new one.
		waitFor(() -> shadowOf(main).peekNextStartedService() != null);
		startPushService(shadowOf(main).getNextStartedService());
		waitFor(() -> server.chatSocket.isOnline("1001"));
		Device friend = new Device("1002");
		Intent intent = new Intent(main, CustomServiceListDetail.class)
				.putExtra("userid", 1002).putExtra("toNickName", "李乘车").putExtra("isGroupChat", false);
		Activity chat = open(CustomServiceListDetail.class, intent);
		ListView list = (ListView) chat.findViewById(R.id.custom_service_detail_listView);

		// the friend's message shows in the open chat, which tells the friend it was read (1191)
		String token = friend.sendText("1001", "你好,到哪了");
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && "你好,到哪了".equals(text(list, R.id.custom_service_item_left_content)));
		// The read receipt is relayed with code 1191, the reader 1001 as sender, the friend 1002
		// as receiver and the same token.
		waitFor(() -> friend.frames.contains("1191" + SocketConn.StrText("1001", 20) + SocketConn.StrText("1002", 20) + token));

		// the reply, read on the friend's phone (0191): shown as read
		((EditText) chat.findViewById(R.id.custom_service_detail_bottom_edit)).setText("马上到");
		chat.findViewById(R.id.custom_service_detail_bottom_select).performClick();
		// Before the friend answers, the reply's row carries the unread label.
		waitFor(() -> "未读".equals(text(list, R.id.custom_service_item_right_unread_count)));
		String reply = friend.frames.stream().filter(f -> f.startsWith("1100")).findFirst().get();
		// The friend's read frame swaps the two ids and reuses everything from offset 44 of the
		// reply's frame, that is its token.
		friend.send("0191" + SocketConn.StrText("1002", 20) + SocketConn.StrText("1001", 20) + reply.substring(44));
		// Only after the 0191 frame does the row's label change to read.
		waitFor(() -> "已读".equals(text(list, R.id.custom_service_item_right_unread_count)));
		assertEquals("马上到", text(list, R.id.custom_service_item_right_content));
		chat.findViewById(R.id.btn_left).performClick();
		friend.close();
	}

	/** A member's group info screen closes when the owner's phone dissolves the group (0211 relayed as 1211). */
	@Test
	public void groupInfoClosesWhenTheGroupIsDissolved() throws Exception {
		Activity main = mainScreen("1004", "5002");
		Device owner = new Device("1002");
		Activity chat = open(CustomServiceListDetail.class, new Intent(main, CustomServiceListDetail.class)
				.putExtra("userid", 5002).putExtra("toNickName", "夜班车友").putExtra("isGroupChat", true));
		// The right-hand title button of a group chat opens the group information screen; the test
		// takes that started intent and opens it.
		chat.findViewById(R.id.btn_right).performClick();
		Activity info = open(GroupInformationActivity.class, shadowOf(chat).getNextStartedActivity());
		// The dissolve frame carries the owner, the group id and the member list after a comma.
		owner.send("0211" + SocketConn.StrText("1002", 20) + SocketConn.StrText("5002", 20) + ",1002,1003,1004");
		// The information screen finishes itself when the relayed dissolve reaches it.
		waitFor(info::isFinishing);
		owner.close();
	}

	/** In a group: the text reaches every other member's phone (0200 relayed as 1200). */
	@Test
	public void groupTextReachesMembers() throws Exception {
		Activity main = mainScreen("1001", "5001");
		Device li = new Device("1002");
		Device sun = new Device("1004");
		Intent intent = new Intent(main, CustomServiceListDetail.class)
				.putExtra("userid", 5001).putExtra("toNickName", "早班车友").putExtra("isGroupChat", true);
		Activity chat = open(CustomServiceListDetail.class, intent);
		((EditText) chat.findViewById(R.id.custom_service_detail_bottom_edit)).setText("明天早班改点了");
		chat.findViewById(R.id.custom_service_detail_bottom_select).performClick();
		// Each other member is checked in turn: it must get the group frame, and the server must
		// hold the text for that member.
		for (Device member : new Device[] { li, sun }) {
			waitFor(() -> member.frames.stream().anyMatch(f -> f.startsWith(SocketConn.MSG_GROUP_TEXT_SUCCESS)));
			String frame = member.frames.stream().filter(f -> f.startsWith("1200")).findFirst().get();
			// In a group frame the second 20-character field, at offset 24, is the group id rather
			// than a member.
			assertEquals("5001", SocketConn.TimeStartsubstring(frame, 24, 20));
			// what the member's app fetches on it
			JSONObject row = new JSONObject(BllHttpGet.sendIMUrl("Chat/GetGroupLyByUidAndGid?gid=5001&uid=" + member.id
					+ "&isUp=true")).getJSONArray("options").getJSONObject(0);
			assertEquals("明天早班改点了", row.getString("StrText"));
			assertEquals("1001", row.getString("UserID"));
			// Closing the member inside the loop leaves no socket open once both checks pass.
			member.close();
		}
		chat.findViewById(R.id.btn_left).performClick();
	}

	/** A picture and a file sent in the chat reach the friend byte for byte, under their own names. */
	@Test
	public void pictureAndFileReachFriend() throws Exception {
		logIn("1001");
		startPushService();
		waitFor(() -> server.chatSocket.isOnline("1001"));
		Device friend = new Device("1002");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomServiceListDetail.class)
				.putExtra("userid", 1002).putExtra("toNickName", "李乘车").putExtra("isGroupChat", false);
		Activity chat = open(CustomServiceListDetail.class, intent);
		// The picture and the file are written to a fresh temporary directory; the file's name has
		// a space and non-ASCII characters, so the name must survive the upload.
		File dir = Files.createTempDirectory("chat").toFile();
		File photo = new File(dir, "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A small JPEG made from a blank 40 by 30 bitmap is enough for the chat to compress
			// and upload.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		File file = new File(dir, "7路 时刻表.txt");
		Files.write(file.toPath(), "7:05 8:10 9:15".getBytes("UTF-8"));

		// the album answers a photo taken with the camera; the file picker answers the file
		chat.findViewById(R.id.custom_service_detail_bottom_photo_image).performClick();
		// The result is answered as if the album returned a photo taken with the camera at `url`.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("isTakePhoto", true).putExtra("url", photo.getPath()));
		// Each send announces one more 1100 frame, so the picture is the first and the file the
		// second.
		String picture = fetchSent(friend, 1);
		chat.findViewById(R.id.custom_service_detail_bottom_file_image).performClick();
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		String sent = fetchSent(friend, 2);

		// the picture sent is the one the chat compressed, under its own name
		File compressed = new File(ImageUtils.BASE_SDCARD_IMAGES, picture.substring(picture.lastIndexOf('/') + 1));
		assertTrue(compressed.getName().endsWith(".jpg1"));
		// The bytes served at that address must equal the compressed copy, not the original photo.
		try (java.io.InputStream served = new java.net.URL(picture).openStream()) {
			assertArrayEquals(Files.readAllBytes(compressed.toPath()), served.readAllBytes());
		}
		// the friend's app downloads the file and shows its name
		String[] local = new String[1];
		// The download runs asynchronously and reports only through `downloadFileFinished`; the
		// one-element array carries the path out of the callback.
		FileHelper.downloadFile(sent, new DownLoadFileAdapter() {
			@Override
			public void downloadFileFinished(String path) {
				local[0] = path;
			}
		});
		waitFor(() -> local[0] != null);
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(local[0]).toPath()));
		CustomServiceChatInfo shown = new CustomServiceChatInfo();
		// The shown name and format are split from the stored address: `7路 时刻表` and `txt`.
		shown.setFileParamFromUrl(sent);
		assertEquals("7路 时刻表", shown.getFileName());
		assertEquals("txt", shown.getFileFormat());
		friend.close();
	}

	/** The address of the friend's nth message, fetched by the token announced on the socket. */
	private static String fetchSent(Device friend, int nth) throws Exception {
		// Waits until at least `nth` message frames arrived, then takes the `nth` in arrival
		// order.
		waitFor(() -> friend.frames.stream().filter(f -> f.startsWith("1100")).count() >= nth);
		String frame = friend.frames.stream().filter(f -> f.startsWith("1100")).skip(nth - 1).findFirst().get();
		// Here the token is everything after offset 44 of the frame.
		return new JSONObject(BllHttpGet.sendIMUrl("Chat/GetLeaveMessageListByToken?token=" + frame.substring(44) + "&isUp=true"))
				.getJSONArray("options").getJSONObject(0).getString("StrText");
	}

	/** The download callbacks the test does not use. */
	abstract static class DownLoadFileAdapter implements DownLoadFileInterface {
		/**
		 * Empty bodies leave only `downloadFileFinished` for the anonymous subclass to implement.
		 */
		@Override public void downloadVideoFinished(String path, ImageView view) {}
		@Override public void downloadHeadPhotoFinished(ImageView view, String path) {}
		@Override public void play(String title) {}
		@Override public void show(ImageView view, String title) {}
	}

	/** A text view of the chat's last row. */
	private static String text(ListView list, int id) {
		// The row is rebuilt from the adapter on each call, so it reflects the list's current
		// data.
		View last = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return ((TextView) last.findViewById(id)).getText().toString();
	}
}
