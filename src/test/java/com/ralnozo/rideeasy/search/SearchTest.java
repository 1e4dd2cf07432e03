/*
 * Robolectric test of the chat tab's search for a logged-in member. The test logs in as 1001 with
 * a token issued by the stub server, stores the user and resets the static caches so friends and
 * groups are fetched at launch. It then opens the search from the chats tab. The pick helper types
 * a query into the search box and expects exactly one row in the given list. It clicks that row
 * and checks that the started chat intent carries the row's shown name.
 */
package com.ralnozo.rideeasy.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.customserver.CustomServiceListDetail;
import com.ralnozo.rideeasy.friend.FriendStatic;
import com.ralnozo.rideeasy.group.GroupStatic;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.stubserver.StartHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat tab's search finds the stored friends and groups by name or pinyin and opens their chat. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * list is the resource id of the result list to read, so the same helper serves both the
	 * friend list and the group list.
	 */
	private static Intent pick(Activity search, int list, String typed) {
		((EditText) search.findViewById(R.id.search_main_edittext)).setText(typed);
		ListView rows = (ListView) search.findViewById(list);
		// Exactly one match is required, so row 0 is the item the query found.
		assertEquals(1, rows.getAdapter().getCount());
		// Inflates row 0 with no recycled view; its name text is compared with the intent below.
		View row = rows.getAdapter().getView(0, null, rows);
		rows.performItemClick(row, 0, 0);
		Intent chat = shadowOf(search).getNextStartedActivity();
		assertEquals(CustomServiceListDetail.class.getName(), chat.getComponent().getClassName());
		// The chat screen's toNickName extra must equal the name the row shows.
		assertEquals(chat.getStringExtra("toNickName"), ((TextView) row.findViewById(R.id.name)).getText().toString());
		return chat;
	}

	@Test
	public void friendsAndGroupsAreFoundAndOpened() throws Exception {
		LocalServer.start();
		LoginUser user = new LoginUser();
		user.setID("1001");
		// The token is the one the stub server itself issues for user 1001.
		user.setLoginToken(new JSONObject(BllHttpGet.sendIMUrl("Home/GetUserLoginToken?userid=1001")).getString("token"));
		AccountManager.setLoginUser(user);
		// Stored in the preferences as well, so screens that read the login from there find this
		// user.
		AccountManager.saveLoginUserToSharedPreferences(RuntimeEnvironment.getApplication());
		// a fresh process: the friends and groups are fetched again
		MainActivity.isInitIM = false;
		FriendStatic.isNeedRefresh = true;
		GroupStatic.isNeedRefresh = true;
		Activity main = StartHost.launch();
		// the friends (李乘车, 孙网页) and the group (早班车友) of member 1001 come from the server
		assertTrue(StartHost.waitFor(() -> FriendStatic.getVisiableFriendUsers().stream().anyMatch(f -> "1002".equals(f.getID()))
				&& GroupStatic.getGroupBaseInfos().stream().anyMatch(g -> "5001".equals(g.getId())), 10000));
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_tab_container);
		// With the chat switch on by default, tab index 1 is chats.
		tabs.getChildAt(1).performClick(); // chats
		View searchIcon = main.findViewById(R.id.activity_main_btn_search);
		// The search icon shows on the chats tab.
		assertEquals(View.VISIBLE, searchIcon.getVisibility());
		while (shadowOf(main).getNextStartedActivity() != null) {
			// what the start opened before (settings prompts)
		}
		searchIcon.performClick();
		// The search screen is built from the intent the icon click started.
		Activity search = Robolectric.buildActivity(SearchMainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

		// A lowercase pinyin fragment is enough to find the friend.
		Intent friend = pick(search, R.id.serach_friend_list, "licheng");
		// The defaults passed to getIntExtra and getBooleanExtra differ from the expected values,
		// so a missing extra fails the check.
		assertEquals(1002, friend.getIntExtra("userid", 0));
		assertEquals(false, friend.getBooleanExtra("isGroupChat", true));
		// The group is found by the start of its Chinese name.
		Intent group = pick(search, R.id.serach_group_list, "早班");
		assertEquals(5001, group.getIntExtra("userid", 0));
		assertEquals(true, group.getBooleanExtra("isGroupChat", false));
	}
}
