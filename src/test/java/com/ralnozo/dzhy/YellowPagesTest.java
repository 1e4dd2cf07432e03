/*
 * Drives the yellow pages list screen in Robolectric against the local server. A voice search
 * fills the search box, and the search button loads the result page with the query in its address.
 * The same query is then sent to the JSON endpoint to check the matching entries, and the page's
 * StoreEvaluate callback must start the evaluations screen with the entry's id.
 */
package com.ralnozo.dzhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.ccy.card.lifeassistant.DZHY_StoreEvaluate;
import com.ralnozo.rideeasy.stubserver.LocalServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Yellow pages: a search by spoken text lists the server's matching entries (the JSON its page shows); an entry opens its evaluations. */
@RunWith(RobolectricTestRunner.class)
public class YellowPagesTest {

	@Before
	public void startServer() throws Exception {
		// Started before each test so the HTTP reads below have a server to answer them.
		LocalServer.start();
	}

	@Test
	public void aSpokenSearchListsTheMatchingEntries() throws Exception {
		DZHY_ComList list = Robolectric.buildActivity(DZHY_ComList.class, new Intent(RuntimeEnvironment.getApplication(),
				DZHY_ComList.class).putExtra("search_skip", 0).putExtra("type", "").putExtra("name", "")).setup().get();
		com.iflytek.e.b.setSpokenText("医院。");
		list.findViewById(R.id.dzhy_comlist_default_voicebutton).performClick();
		// Idling runs any main-thread work left by the voice click before the box is read; the
		// assertion shows the trailing full stop is dropped.
		ShadowLooper.idleMainLooper();
		assertEquals("医院", ((EditText) list.findViewById(R.id.dzhy_comlist_default_searchtext)).getText().toString());

		list.findViewById(R.id.dzhy_comlist_default_searchbutton).performClick();
		String page = shadowOf((WebView) list.findViewById(R.id.mainWebView)).getLastLoadedUrl();
		// The search text goes into msg percent-encoded as UTF-8, skip carries the extra's 0, and
		// name stays empty.
		assertEquals(Conn.CCY_URL + "Mall/YellowPageResult?msg=%E5%8C%BB%E9%99%A2&skip=0&name=", page);
		String query = page;
		assertTrue(get(query).contains("wbn.StoreEvaluate("));
		// Swapping the page path for GetYellowPages asks the same query as JSON, where Total and
		// the options names can be checked.
		JSONObject found = new JSONObject(get(query.replace("YellowPageResult?", "GetYellowPages?")));
		assertEquals(3, found.getInt("Total"));
		String names = found.getJSONArray("options").toString();
		assertTrue(names.contains("沈阳市第一人民医院") && names.contains("和平区中心医院") && names.contains("皇姑区口腔医院"));
		assertFalse(names.contains("银行"));

		// Calls the JavaScript-facing method directly, as the page would, and checks that the
		// numeric id, not the name, travels as the ID extra.
		list.StoreEvaluate("和平区中心医院", 2);
		Intent evaluations = shadowOf(list).getNextStartedActivity();
		assertEquals(DZHY_StoreEvaluate.class.getName(), evaluations.getComponent().getClassName());
		assertEquals(2, evaluations.getIntExtra("ID", 0));
	}

	static String get(String url) {
		// The \A delimiter makes next() return the whole stream as one token.
		try (InputStream in = new URL(url).openStream(); Scanner all = new Scanner(in, "UTF-8")) {
			return all.useDelimiter("\\A").next();
		} catch (Exception e) {
			// Any failure reads as an empty string, so an unreachable server shows up as a failed
			// contains or a JSON parse error rather than an IOException.
			return "";
		}
	}
}
