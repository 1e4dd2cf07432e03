/*
 * Opens the charter web screen for a member known only by login name. It checks that the WebView
 * loaded the charter URL built from that name, then fetches the same URL from the local server and
 * looks for the charter text in the body.
 */
package com.ralnozo.ygc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.stubserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The charter: its page from the local server, for the member's account. */
@RunWith(RobolectricTestRunner.class)
public class CharterTest {

	@Test
	public void showsTheServersCharterPageForTheMember() throws Exception {
		LocalServer.start();
		LoginUser member = new LoginUser();
		member.setLoginName("13800138001");
		// Only the login name is set, and it is the one member value the expected URL carries.
		AccountManager.setLoginUser(member);
		Main_Ygc_WebView charter = Robolectric.buildActivity(Main_Ygc_WebView.class,
				new Intent(RuntimeEnvironment.getApplication(), Main_Ygc_WebView.class)).setup().get();
		// The URL is read from the WebView's shadow, which records the last URL the screen asked
		// it to load.
		String page = shadowOf((WebView) charter.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertEquals(Conn.CCY_URL + "Ygc/Charter?Account=13800138001", page);
		// The \A delimiter makes next return the whole body; an empty body would throw here rather
		// than fail the contains check.
		try (InputStream in = new URL(page).openStream(); Scanner all = new Scanner(in, "UTF-8")) {
			assertTrue(all.useDelimiter("\\A").next().contains("订制包车"));
		}
	}
}
