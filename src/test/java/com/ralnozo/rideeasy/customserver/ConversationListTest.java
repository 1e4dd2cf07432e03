/*
 * Checks the main screen's conversation list: messages sent while the member was offline show up
 * when the screen opens, and live ones arrive once the push service is online. Rows are built from
 * the adapter on each read. A recall, a pin and a delete are then driven on the same list. The
 * expected order and counts depend on each step before, so the steps must run in this sequence.
 */
package com.ralnozo.rideeasy.customserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.push.SocketConn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Conversation list on the main screen: offline and live messages, pin, delete; a recall received. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest extends ChatTestBase {

	@Test
	public void messagesListedOfflineAndLiveThenPinnedAndDeleted() throws Exception {
		logIn("1001");
		// what earlier tests left for 1001 was fetched by an earlier session
		BllHttpGet.sendIMUrl("Chat/GetLeaveMessageByUserid?userid=1001");
		BllHttpGet.sendIMUrl("Chat/GetChatGroupLyOffLineMessage?uid=1001");
		// sent while the app was closed: fetched when the list comes up
		new Device("1004").sendText("1001", "我在站台");
		new Device("1002").sendGroupText("5001", "1001,1004", "明天早班改点了");
		Activity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		ListView list = (ListView) main.findViewById(R.id.custom_service_listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("早班车友", text(row(list, 0), R.id.custom_service_list_item_name));
		assertEquals("孙网页", text(row(list, 1), R.id.custom_service_list_item_name));
		assertEquals("我在站台", text(row(list, 1), R.id.custom_service_list_item_content));
		// the main screen starts the push service once the login token is confirmed
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PushService.class.getName(), push.getComponent().getClassName());
		startPushService(push);
		waitFor(() -> server.chatSocket.isOnline("1001"));

		Device li = new Device("1002");
		li.sendText("1001", "上车了");
		String token = li.sendText("1001", "今天坐几路车?");
		// Two texts from 1002 add a third row at the top with an unread count of 2.
		waitFor(() -> list.getAdapter().getCount() == 3 && "2".equals(text(row(list, 0), R.id.custom_service_list_item_unread)));
		assertEquals("李乘车", text(row(list, 0), R.id.custom_service_list_item_name));
		assertEquals("今天坐几路车?", text(row(list, 0), R.id.custom_service_list_item_content));

		// the friend recalls the last one (0199, relayed as 1199): it leaves the list
		BllHttpGet.sendIMUrl("Chat/P2PCancelMessageByToken?token=" + token);
		li.send(SocketConn.MSG_BACK_TEXT + SocketConn.StrText("1002", 20) + SocketConn.StrText("1001", 20) + token);
		// The row falls back to the earlier text and its unread count drops from 2 to 1.
		waitFor(() -> "上车了".equals(text(row(list, 0), R.id.custom_service_list_item_content)));
		assertEquals("1", text(row(list, 0), R.id.custom_service_list_item_unread));

		// long press: pin the oldest to the top, then delete it
		longPress(list, 2).findViewById(R.id.long_click_top).performClick();
		assertEquals("孙网页", text(row(list, 0), R.id.custom_service_list_item_name));
		// Deleting the pinned row leaves two rows with 1002's conversation first.
		longPress(list, 0).findViewById(R.id.long_click_delete).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("李乘车", text(row(list, 0), R.id.custom_service_list_item_name));
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Dialog longPress(ListView list, int position) {
		// The long-click listener is called directly, with the position also passed as the row id.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
		// The long-press menu is the latest dialog shown; the assertion fails if none appeared.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		return dialog;
	}
}
