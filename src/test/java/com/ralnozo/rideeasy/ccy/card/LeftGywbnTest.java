/*
 * Follows the About page down to the nearby stores. Each screen is checked by the URL its WebView
 * last loaded, and the page body fetched from the local server shows the link that the next bridge
 * call stands in for. Bridge methods are called directly, and each screen is built from the Intent
 * its predecessor started. The distance picker is built separately, so its result is handed back
 * to the stores screen with receiveResult.
 */
package com.ralnozo.rideeasy.ccy.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.ralnozo.fjcs.FJCS_JuLi;
import com.ralnozo.fjcs.FJCS_Select;
import com.ralnozo.rideeasy.Left_kfbz_select;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.stubserver.LocalServer;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * About, opened as the personal page opens it: the server's About page, whose help links open
 * the help detail, whose store help opens the nearby stores' page, narrowed to a distance picked.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftGywbnTest {

	@Before
	public void startServer() throws Exception {
		// Each test starts the local server that the pages and the raw fetches in get are sent to.
		LocalServer.start();
	}

	@Test
	public void helpLeadsToTheStoresWithinTheDistancePicked() throws Exception {
		Left_gywbn about = Robolectric.buildActivity(Left_gywbn.class, new Intent()).setup().get();
		String page = page(about, R.id.webbrowser);
		assertEquals(Conn.CCY_URL + "Mall/AboutWBN", page);
		assertTrue(get(page).contains("wbn.HelpDetail('2')"));

		about.HelpDetail("2");
		Left_kfbz_select help = open(about, Left_kfbz_select.class);
		String helpPage = page(help, R.id.webView1);
		assertEquals(Conn.CCY_URL + "Mall/CustomerHelpInfo?Type=2", helpPage);
		assertTrue(get(helpPage).contains("wbn.HelpDetail('1')"));

		help.HelpDetail("1");
		FJCS_Select stores = open(help, FJCS_Select.class);
		stores.findViewById(R.id.btn_back).performClick();
		// Here the back button starts the distance picker for a result instead of closing the
		// screen; its Intent is used both to build the picker and as the request passed to
		// receiveResult.
		ShadowActivity.IntentForResult pick = shadowOf(stores).getNextStartedActivityForResult();
		FJCS_JuLi distances = Robolectric.buildActivity(FJCS_JuLi.class, pick.intent).setup().get();
		ListView list = (ListView) distances.findViewById(R.id.list);
		// populateItems lays out the rows so performItemClick(3) has a row view to click; row 3 is
		// the one the later assertions expect to read 500米.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(3);
		assertEquals(Activity.RESULT_OK, shadowOf(distances).getResultCode());
		shadowOf(stores).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(distances).getResultIntent());

		assertEquals("500米", ((Button) stores.findViewById(R.id.button)).getText().toString());
		assertEquals(View.VISIBLE, stores.findViewById(R.id.re_back).getVisibility());
		String near = page(stores, R.id.webview);
		// The distance picked appears as a Distance=500 query parameter with other parameters
		// around it, hence the & on both sides.
		assertTrue(near, near.startsWith(Conn.CCY_URL + "Mall/StoreNearby?") && near.contains("&Distance=500&"));
		assertTrue(get(near).contains("GetStoreNearby?"));
	}

	static String page(Activity activity, int webView) {
		return shadowOf((WebView) activity.findViewById(webView)).getLastLoadedUrl();
	}

	static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/**
	 * Reads the whole body: the \A delimiter matches only at the start of input, so next() returns
	 * everything. Any failure yields an empty string, which makes the callers' contains checks
	 * fail instead of throwing.
	 */
	static String get(String url) {
		try (InputStream in = new URL(url).openStream(); Scanner all = new Scanner(in, "UTF-8")) {
			return all.useDelimiter("\\A").next();
		} catch (Exception e) {
			return "";
		}
	}
}
