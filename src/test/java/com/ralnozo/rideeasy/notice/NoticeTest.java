/*
 * A single Robolectric test follows the notices from the home ticker into the message centre and
 * on to the server while logged out. It waits for the ticker text, taps it, and opens the centre
 * from the started intent. A row click must open the notice page, mark the row read and queue its
 * id in the preferences. Logging in as 1001 and opening the centre again should empty the queue,
 * and the stub's read list for that member then shows the notice as read.
 */
package com.ralnozo.rideeasy.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.stubserver.StartHost;
import com.ralnozo.rideeasy.webView.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The home page's ticker shows the server's notices; its tap opens the message centre, whose
 * rows open the notice page and turn read. A logged-out user's reads wait in the preferences and
 * reach the server when the centre is opened after login.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	@Test
	public void tickerCentreAndReadsQueuedWhileLoggedOut() throws Exception {
		LocalServer server = LocalServer.start();
		AccountManager.clearLoginUser(RuntimeEnvironment.getApplication()); // logged out
		Activity main = StartHost.launch();
		JSONArray ticker = server.data.getJSONObject("shell").getJSONArray("notices");
		TextView text = (TextView) main.findViewById(R.id.main_notice_text_show);
		// The ticker text is filled asynchronously, so this polls for up to 10 seconds until it
		// holds the second entry of the shell's notice list.
		assertTrue(StartHost.waitFor(() -> text.getText().toString().contains(ticker.optString(1)), 10000));
		// Empties the started-intent queue, so the next read returns only what the ticker tap
		// started.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// what the start opened before (settings prompts)
		}
		main.findViewById(R.id.main_notice_layout).performClick();
		Intent centre = shadowOf(main).getNextStartedActivity();
		assertEquals(NoticeActicity.class.getName(), centre.getComponent().getClassName());

		NoticeActicity notices = Robolectric.buildActivity(NoticeActicity.class, centre).setup().get();
		ListView list = (ListView) notices.findViewById(R.id.notice_listView);
		// The centre loads its rows after setup, so this waits until the adapter holds the two
		// rows of the social notice list.
		assertTrue(StartHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000));
		JSONObject first = server.data.getJSONObject("social").getJSONArray("notices").getJSONObject(0);
		NoticeBaseInfo row = (NoticeBaseInfo) list.getAdapter().getItem(0);
		assertEquals(first.getString("title"), row.getTitle());
		// getView with a null convertView inflates row 0's view to pass to the click.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowActivity.IntentForResult page = shadowOf(notices).getNextStartedActivityForResult();
		assertEquals(WebViewActivity.class.getName(), page.intent.getComponent().getClassName());
		assertEquals(row.getUrl(), page.intent.getStringExtra("url"));
		assertTrue(row.isRead());
		// logged out: the read waits in the preferences
		String id = first.getString("id");
		// Until a user is logged in, the read is kept as this notice id in the preferences; the
		// old centre serves only as the Context for reading them.
		assertTrue(StartHost.waitFor(() -> NoticeNoLoginState.getNoticeFlagFromSharedPreferences(notices).contains(id), 5000));

		LoginUser user = new LoginUser();
		user.setID("1001");
		AccountManager.setLoginUser(user);
		// A second centre is built from the same intent now that user 1001 is set, which sends the
		// queued reads.
		Robolectric.buildActivity(NoticeActicity.class, centre).setup();
		// The queue empties once the queued reads have been handled.
		assertTrue(StartHost.waitFor(() -> NoticeNoLoginState.getNoticeFlagFromSharedPreferences(notices).isEmpty(), 10000));
		// Asks the stub server directly for member 1001's read list, so the check does not depend
		// on what the app shows.
		JSONArray mine = new JSONObject(BllHttpGet.sendIMUrl("Home/NoticeReadList?uid=1001")).getJSONArray("option");
		assertTrue(mine.getJSONObject(0).getBoolean("isread"));
	}
}
