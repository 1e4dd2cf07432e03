/*
 * Walks the franchise registration chain screen by screen. Each screen's web view address is
 * checked, the bridge method its page would call is invoked directly, and the started Intent is
 * built into the next screen. On the form, static coordinates set on BaseActivity must come back
 * through getValue as a javascript: call. The form is then posted to the local server the way the
 * page would post it, and the saved registration is read back from PersonalCentreApi.
 */
package com.ralnozo.fjcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ralnozo.rideeasy.Left_hzjm;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.stubserver.PersonalCentreApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * A merchant registers from franchise: the rules, the form (with the device's position) and the
 * success page.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantRegistrationTest {

	@Before
	public void startServer() throws Exception {
		LocalServer.start();
	}

	@Test
	public void aMerchantRegistrationPostsAndReachesTheSuccessPage() throws Exception {
		Left_hzjm franchise = Robolectric.buildActivity(Left_hzjm.class, new Intent()).setup().get();
		// The franchise page must contain the bridge call the test then makes itself, so a page
		// that stops calling StoreRegRule fails here.
		assertTrue(get(page(franchise, R.id.webbrowser)).contains("wbn.StoreRegRule()"));
		franchise.StoreRegRule();
		FJCS_StoreRule rule = open(franchise, FJCS_StoreRule.class);
		assertEquals(Conn.CCY_URL + "Mall/StoreRegRule", page(rule, R.id.webview));
		rule.StoreRegView();
		FJCS_StoreRegister form = open(rule, FJCS_StoreRegister.class);
		assertEquals(Conn.CCY_URL + "Mall/StoreFillRegister", page(form, R.id.webview));

		// getValue reads these static fields, so they are set just before it is called; it formats
		// them with the device name as setValue(lng,lat,'Android').
		BaseActivity.longitude = 123.42;
		BaseActivity.latitude = 41.78;
		form.getValue();
		assertEquals("javascript: setValue(123.42,41.78,'Android')", page(form, R.id.webview));
		// The page's submit is done by hand: a form-encoded POST whose StoreName is the
		// percent-encoded shop name checked below.
		JSONObject answer = new JSONObject(post(Conn.CCY_URL + "Mall/SaveStoreRegister",
				"StoreName=%E4%BE%BF%E6%B0%91%E5%B0%8F%E5%BA%97&Address=x&Phone=02400000000&Lng=123.42&Lat=41.78&Device=Android"));
		assertTrue(answer.getBoolean("flag"));
		// Index 0 expects this to be the first registration the local server holds.
		assertEquals("便民小店", PersonalCentreApi.api.storeRegistrations.get(0).getString("StoreName"));
		form.StoreRegSuccess();
		FJCS_StoreRegSuccess done = open(form, FJCS_StoreRegSuccess.class);
		assertTrue(get(page(done, R.id.webview)).contains("wbn.goIndex()"));
	}

	static String page(Activity activity, int webView) {
		return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
	}

	/**
	 * Takes the Intent the previous screen started, checks its target class and builds that screen
	 * from the same Intent, so its extras arrive as in the app; a screen that started nothing
	 * fails with a NullPointerException.
	 */
	static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/**
	 * Errors are thrown, so an unreachable page fails the test at the read.
	 */
	static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner all = new Scanner(in, "UTF-8")) {
			return all.useDelimiter("\\A").next();
		}
	}

	/**
	 * setDoOutput makes the connection a POST. The body is written and closed before
	 * getInputStream, which completes the request and throws on an error status.
	 */
	static String post(String url, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		try (InputStream in = connection.getInputStream(); Scanner all = new Scanner(in, "UTF-8")) {
			return all.useDelimiter("\\A").next();
		}
	}
}
