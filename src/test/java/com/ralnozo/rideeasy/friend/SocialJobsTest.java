/*
 * Runs the social screens under Robolectric against the local server, with member 1001 held in
 * memory as the login before each test. Each test builds a screen, polls with waitFor until its
 * list adapter shows the expected rows, clicks a row or button, then checks either the intent the
 * screen started or the server's own answer fetched over BllHttpGet. The server's state carries
 * over between tests, so checks accept what other tests may have added. SocialMoreJobsTest reuses
 * waitFor, rows and row statically.
 */
package com.ralnozo.rideeasy.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.customserver.CustomServiceListDetail;
import com.ralnozo.rideeasy.group.GroupMainActivity;
import com.ralnozo.rideeasy.group.GroupSelectListActivity;
import com.ralnozo.rideeasy.personal.PersonalMainSetting;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.util.ChatSwitchUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Friend list, people nearby, new friends, report a user, group list, create a
 * group, settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

	@Before
	public void logIn() throws Exception {
		// The local server must be up before any screen loads, because screens fetch their lists
		// from it.
		LocalServer.start();
		LoginUser user = new LoginUser();
		user.setID("1001");
		user.setNickName("张初始");
		user.setLoginName("13800138001");
		// The user is only set in memory here and has no login token; nothing is saved to shared
		// preferences.
		AccountManager.setLoginUser(user);
		// Called before any screen is built, so the chat switch data is already requested when the
		// tests start.
		ChatSwitchUtil.requestData(RuntimeEnvironment.getApplication());
	}

	/**
	 * Polls for up to 10 s. A condition that already holds returns at once, with no sleep and no
	 * idling. Otherwise each round fails with "timed out" once the deadline passes, sleeps 20 ms,
	 * then idles the main looper so work posted from background loads runs before the next check.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	static int rows(Activity activity, int list) {
		// Returns 0 while the screen has no adapter yet, so waitFor can poll before the load
		// finishes without a null pointer.
		ListView view = (ListView) activity.findViewById(list);
		return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
	}

	static View row(Activity activity, int list, int position) {
		// Builds a new row view with no view to reuse, so the row is not the one attached on
		// screen. The adapter must be set and position must be below its count.
		ListView view = (ListView) activity.findViewById(list);
		return view.getAdapter().getView(position, null, view);
	}

	@Test
	public void newFriendAccepted() throws Exception {
		Activity screen = Robolectric.buildActivity(FriendNewActivity.class).setup().get();
		// The seed data holds exactly one pending friend request for 1001.
		waitFor(() -> rows(screen, R.id.friend_new_list) == 1);
		View request = row(screen, R.id.friend_new_list, 0);
		assertEquals("赵忘记", ((TextView) request.findViewById(R.id.name)).getText().toString());
		TextView accept = (TextView) request.findViewById(R.id.confirm_textview);
		accept.performClick();
		// The button text changes only after the accept round trip, so the wait comes before the
		// server check.
		waitFor(() -> "已添加".equals(accept.getText().toString()));
		// The accepted requester, 1003, now appears in 1001's friend list on the server.
		assertTrue(BllHttpGet.sendIMUrl("Admin/GetFrindsList?userid=1001").contains("\"FriendID\":\"1003\""));
	}

	@Test
	public void groupOpensItsChat() throws Exception {
		Activity screen = Robolectric.buildActivity(GroupMainActivity.class).setup().get();
		waitFor(() -> rows(screen, R.id.group_main_list) == 1);
		View group = row(screen, R.id.group_main_list, 0);
		assertEquals("早班车友", ((TextView) group.findViewById(R.id.name)).getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.group_main_list);
		list.performItemClick(group, 0, 0);
		// No wait is needed: clicking a group row starts the chat at once.
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(CustomServiceListDetail.class.getName(), chat.getComponent().getClassName());
		assertTrue(chat.getBooleanExtra("isGroupChat", false));
		// For a group chat the userid extra carries the group's id (5001) rather than a member's.
		assertEquals(5001, chat.getIntExtra("userid", 0));
	}

	@Test
	public void reportReasonsListed() throws Exception {
		// ID_Other names the member being reported.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendReportActivity.class).putExtra("ID_Other", "1002");
		Activity screen = Robolectric.buildActivity(FriendReportActivity.class, intent).setup().get();
		waitFor(() -> rows(screen, R.id.webview_layout_listView) == 4);
		ListView list = (ListView) screen.findViewById(R.id.webview_layout_listView);
		// Clicking position 1, the second reason, must send reason id "2" in the ID_Repory extra.
		list.performItemClick(row(screen, R.id.webview_layout_listView, 1), 1, 1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(FriendReoortDetailedActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("ID_Repory"));
	}

	@Test
	public void peopleNearbyByDistance() throws Exception {
		// Puts 1004 about 1.4 km from the search point (0.01° north and 0.01° east at latitude
		// 41.8) and 1002 exactly on it, so 1002 must come first.
		BllHttpGet.sendIMUrl("Admin/DoSetMemberLngAndLat?userid=1004&lat=41.81&lng=123.41");
		BllHttpGet.sendIMUrl("Admin/DoSetMemberLngAndLat?userid=1002&lat=41.80&lng=123.40");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendSearchList.class)
				.putExtra("lat", 41.80).putExtra("lng", 123.40).putExtra("stationName", "市府广场");
		Activity screen = Robolectric.buildActivity(FriendSearchList.class, intent).setup().get();
		waitFor(() -> rows(screen, R.id.contact_list) == 2);
		View nearest = row(screen, R.id.contact_list, 0);
		assertEquals("李乘车", ((TextView) nearest.findViewById(R.id.name)).getText().toString());
		// The distance text is prefixed with the station name passed in the stationName extra.
		assertTrue(((TextView) nearest.findViewById(R.id.school_name)).getText().toString().startsWith("距市府广场"));
	}

	@Test
	public void friendsListedThenGroupCreated() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The friend list page is built on a plain host activity and its onResume is called by
		// hand, after isNeedRefresh is set.
		FriendListActivity friends = new FriendListActivity(host);
		FriendStatic.isNeedRefresh = true;
		friends.onResume();
		ListView list = (ListView) friends.view.findViewById(R.id.contact_list);
		// the list's first row is its header (new friends, groups, notices); 1002 and 1004 are
		// friends from the start (1003 too once newFriendAccepted ran)
		waitFor(() -> list.getAdapter().getCount() >= 1 + 2);
		Activity select = Robolectric.buildActivity(GroupSelectListActivity.class).setup().get();
		ListView people = (ListView) select.findViewById(R.id.contact_list);
		// Picks the first two people; the confirm label then shows the count of selected people.
		people.performItemClick(row(select, R.id.contact_list, 0), 0, 0);
		people.performItemClick(row(select, R.id.contact_list, 1), 1, 1);
		TextView confirm = (TextView) select.findViewById(R.id.group_select_confirm_textview);
		assertEquals("确定(2)", confirm.getText().toString());
		confirm.performClick();
		// The group is created on the server first, so the chat start comes later.
		waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
		Intent chat = shadowOf(select).getNextStartedActivity();
		assertEquals(CustomServiceListDetail.class.getName(), chat.getComponent().getClassName());
		String groups = BllHttpGet.sendIMUrl("Chat/GetGroupMemberListByItem?userid=1004");
		// The new group's id comes back as the chat's userid extra. It appears in 1004's groups,
		// so 1004 was one of the two people picked.
		assertTrue(groups.contains("\"id\":\"" + chat.getIntExtra("userid", 0) + "\""));
	}

	@Test
	public void verificationSwitchedOff() throws Exception {
		Activity screen = Robolectric.buildActivity(PersonalMainSetting.class).setup().get();
		ImageView state = (ImageView) screen.findViewById(R.id.personal_main_setting_verification_image);
		// The switch image starts on, as loaded from the server, before it is clicked.
		waitFor(() -> shadowOf(state.getBackground()).getCreatedFromResId() == R.drawable.personal_main_setting_voice_image_on);
		screen.findViewById(R.id.personal_main_setting_verification).performClick();
		waitFor(() -> shadowOf(state.getBackground()).getCreatedFromResId() == R.drawable.personal_main_setting_voice_image_off);
		// Once the switch is off, the server reports "0" for 1001's verification setting.
		assertEquals("0", BllHttpGet.sendIMUrl("Admin/GetUserIsPass?userid=1001"));
	}
}
