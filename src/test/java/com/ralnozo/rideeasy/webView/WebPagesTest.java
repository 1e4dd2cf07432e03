/*
 * Checks three web screens against the local server: the agreement link on the start screen, the
 * VIP page opened from an image, and a XinTian page that hands a tab index back through two result
 * hops. logIn stores a member session whose token comes from the server. loaded reads the URL a
 * WebView last loaded and fetches that same URL. drain pops the starts-for-result the start screen
 * queued, so the next pop belongs to the click under test.
 */
package com.ralnozo.rideeasy.webView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.personal.xintian.XinTianPayActivity;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.stubserver.StartHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;

/** Web pages (plain, XinTian with the tab it hands back) and the VIP page, all loaded through the server setting. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	@Before
	public void startServer() throws Exception {
		LocalServer.start();
	}

	/** A session of member 1001 (its login token is the server's current one). */
	private static void logIn() throws Exception {
		LoginUser user = new LoginUser();
		// The token is asked from the server first, so the session carries the one the server
		// currently holds for member 1001.
		user.setLoginToken(new JSONObject(BllHttpGet.sendIMUrl("Home/GetUserLoginToken?userid=1001")).getString("token"));
		user.setID("1001");
		user.setLoginName("13800138001");
		user.setVIP(1);
		AccountManager.setLoginUser(user);
		// The session is saved to shared preferences as well as set in memory, so screens that
		// read the stored user find the same member.
		AccountManager.saveLoginUserToSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** The page the screen's WebView loaded, as the server answers it. */
	private static String loaded(Activity screen) throws Exception {
		String url = shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl();
		// This fails unless the URL begins with the configured server followed by a slash; only
		// then is the page fetched.
		assertTrue(url, url.startsWith(Conn.getServer() + "/"));
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	private static void drain(Activity activity) {
		// Each call pops one queued start-for-result, and the loop ends when none is left. Plain
		// starts are not removed by this loop.
		while (shadowOf(activity).getNextStartedActivityForResult() != null) {
			// what the start opened before (permission and settings prompts)
		}
	}

	@Test
	public void theAgreementLinkOpensItsPage() throws Exception {
		Activity main = StartHost.launch();
		TextView text = (TextView) main.findViewById(R.id.tv_yhxy);
		drain(main);
		((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals("用户协议", page.getStringExtra("title"));
		Activity agreement = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertTrue(loaded(agreement).contains("用户协议"));
	}

	@Test
	public void theVipImageOpensThePartnerPageOfTheUser() throws Exception {
		logIn();
		Activity main = StartHost.launch();
		View vip = main.findViewById(R.id.vip_show_image);
		// The image shows only after the server's switch answer arrives, so this polls for up to
		// ten seconds; the message names the switch that must be open.
		assertTrue("FunctionSwitch 11 is open", StartHost.waitFor(() -> vip.getVisibility() == View.VISIBLE, 10000));
		drain(main);
		vip.performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewVIPActivity.class.getName(), page.getComponent().getClassName());
		// The VIP URL carries the login name set in logIn.
		assertTrue(page.getStringExtra("url"), page.getStringExtra("url").contains("user=13800138001&type=1"));
		Activity screen = Robolectric.buildActivity(WebViewVIPActivity.class, page).setup().get();
		assertTrue(loaded(screen).contains("乘车易VIP"));
	}

	@Test
	public void aXinTianPageIsSignedAndHandsBackTheTabItAsks() throws Exception {
		logIn();
		Activity main = StartHost.launch();
		// the More page fetches the XinTian entry with its icons
		assertTrue(StartHost.waitFor(() -> !com.ralnozo.rideeasy.util.XinTianPayUtil.getKey().isEmpty(), 10000));
		drain(main);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_tab_container);
		// The me tab is opened to look up the wallet entry, and the More tab is selected before
		// the click, so the pager sits away from me until the result comes back.
		tabs.getChildAt(4).performClick(); // me
		View wallet = main.findViewById(R.id.personal_main_xintian_admin_relativeLayout);
		tabs.getChildAt(3).performClick(); // More
		wallet.performClick();
		ShadowActivity.IntentForResult menuIntent = shadowOf(main).getNextStartedActivityForResult();
		Activity menu = Robolectric.buildActivity(XinTianPayActivity.class, menuIntent.intent).setup().get();
		menu.findViewById(R.id.personal_main_xintian_wallet_relativeLayout).performClick();
		ShadowActivity.IntentForResult pageIntent = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(WebViewXinTianActivity.class.getName(), pageIntent.intent.getComponent().getClassName());
		WebViewXinTianActivity page = Robolectric.buildActivity(WebViewXinTianActivity.class, pageIntent.intent).setup().get();
		assertTrue(loaded(page).contains("我的钱包"));

		// AppJumpTab(3) must end with pager item 4, the index of the me tab's child, as the last
		// assertion checks.
		page.AppJumpTab(3); // the page's link: back to "me"
		// Results are passed by hand: the page's result goes to the menu, which must finish, and
		// the menu's result goes to the main screen, which moves its pager.
		shadowOf(menu).receiveResult(pageIntent.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertTrue(menu.isFinishing());
		shadowOf(main).receiveResult(menuIntent.intent, shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
	}
}
