/*
 * Robolectric tests of the main screen's bottom tab bar, run against the LocalServer stub whose
 * JSON data a test edits before it launches the app. Each test starts the stub first, and the
 * After method puts the chat switch back on. The first test clears the login, drains earlier
 * intents and checks that a chat tab starts Login without turning the pager. The second turns the
 * switch off and checks that tabs and pages shrink together to three.
 */
package com.ralnozo.rideeasy.load;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.stubserver.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bottom tabs turn the main pages; a chat tab asks a logged-out user to log in; the server's chat switch hides the chat tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
	/**
	 * Set in the Before method; both tests and the After method reach the served data through it.
	 */
	private LocalServer server;

	@Before
	public void startServer() throws Exception {
		server = LocalServer.start();
	}

	@After
	public void chatOn() throws Exception {
		// Undoes the switch that theChatSwitchOffHidesTheChatTabs turns off, so later launches see
		// the chat tabs again.
		server.data.getJSONObject("shell").put("chatSwitch", true);
	}

	@Test
	public void aChatTabOpensLoginForALoggedOutUser() throws Exception {
		AccountManager.clearLoginUser(RuntimeEnvironment.getApplication());
		Activity main = StartHost.launch();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_tab_container);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// With the chat on there are five tabs (home, chats, friends, More, me), so index 3 is
		// More and index 1 is chats.
		assertEquals(5, tabs.getChildCount());
		// Empties the started-intent queue, so the call at the chat tab click returns only what
		// that click started.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// what the start opened before (settings prompts)
		}
		tabs.getChildAt(3).performClick(); // More
		assertEquals(3, pager.getCurrentItem());
		tabs.getChildAt(1).performClick(); // chats
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		// The pager still shows More: for a logged-out user the chat tab opens Login and does not
		// turn the page.
		assertEquals(3, pager.getCurrentItem());
	}

	@Test
	public void theChatSwitchOffHidesTheChatTabs() throws Exception {
		server.data.getJSONObject("shell").put("chatSwitch", false);
		Activity main = StartHost.launch();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_tab_container);
		// With the chat off the two chat tabs go, leaving three, so More moves from index 3 to
		// index 1.
		assertEquals(3, tabs.getChildCount());
		// The adapter also has three pages, so a tab's index still matches its page index.
		assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
		tabs.getChildAt(1).performClick(); // More, open to everyone
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
	}
}
