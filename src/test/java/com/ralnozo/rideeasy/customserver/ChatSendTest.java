package com.ralnozo.rideeasy.customserver;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.push.SocketConn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** M2 text: typed in the chat screen (typing shown to the friend), stored, relayed to the friend's phone. */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest extends ChatTestBase {

	@Test
	public void textReachesFriend() throws Exception {
		logIn("1001");
		startPushService();
		waitFor(() -> server.chatSocket.isOnline("1001"));
		Device friend = new Device("1002");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomServiceListDetail.class)
				.putExtra("userid", 1002).putExtra("toNickName", "李乘车").putExtra("isGroupChat", false);
		Activity chat = open(CustomServiceListDetail.class, intent);
		assertEquals("李乘车", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
		((EditText) chat.findViewById(R.id.custom_service_detail_bottom_edit)).setText("到站了吗?");
		chat.findViewById(R.id.custom_service_detail_bottom_select).performClick();

		// typing was announced (0120 "0001", relayed as 1120), then the message: 1100 + from + to +
		// the server's token
		waitFor(() -> friend.frames.stream().anyMatch(frame -> frame.startsWith(SocketConn.MSG_SEND_TEXT_SUCCESS)));
		String typing = friend.frames.stream().filter(f -> f.startsWith(SocketConn.MSG_INPUTTING_SUCCESS)).findFirst().get();
		assertEquals("0001", SocketConn.TimeStartsubstring(typing, 44, 4));
		String frame = friend.frames.stream().filter(f -> f.startsWith("1100")).findFirst().get();
		assertEquals("1001", SocketConn.TimeStartsubstring(frame, 4, 20));
		assertEquals("1002", SocketConn.TimeStartsubstring(frame, 24, 20));
		String token = SocketConn.TimeStartsubstring(frame, 44, 32);
		JSONObject row = new JSONObject(BllHttpGet.sendIMUrl("Chat/GetLeaveMessageListByToken?token=" + token + "&isUp=true"))
				.getJSONArray("options").getJSONObject(0);
		assertEquals("到站了吗?", row.getString("StrText"));
		assertEquals("1001", row.getString("FriendID"));

		// shown as sent and not yet read
		ListView list = (ListView) chat.findViewById(R.id.custom_service_detail_listView);
		waitFor(() -> {
			View last = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
			return "未读".equals(((TextView) last.findViewById(R.id.custom_service_item_right_unread_count)).getText().toString());
		});
		View last = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("到站了吗?", ((TextView) last.findViewById(R.id.custom_service_item_right_content)).getText().toString());
		chat.findViewById(R.id.btn_left).performClick();
		friend.close();
	}
}
