/*
 * Covers the line search, the line detail with its stop list, live bus and map, and the subway
 * detail, each driven under Robolectric against the stub server. Several tests share the search
 * helper, which waits for the search screen's loading layer before typing a keyword. The first
 * test also follows the signing key in EncryptUtil.key. A refused query makes the server answer a
 * new key, and the next query, signed with that key, gets the live bus.
 */
package com.ralnozo.rideeasy.ccy.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.stubserver.Cipher;
import com.ralnozo.rideeasy.util.EncryptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search a line, open it, see its stops and the live buses of a stop. */
@RunWith(RobolectricTestRunner.class)
public class BusLineTest extends BusTestBase {

	private BusSearch search(String keyword) throws InterruptedException {
		final BusSearch search = open(BusSearch.class, intent(BusSearch.class));
		// Waits for the loading layer to hide before typing, so the search starts from an idle
		// screen.
		waitFor(() -> !shown(search, R.id.RelativeLayoutJiazai));
		((TextView) search.findViewById(R.id.search_content_text)).setText(keyword);
		search.findViewById(R.id.search_confirm_text).performClick();
		return search;
	}

	@Test
	public void searchingOneListsLineOneWhoseDetailShowsItsStopsAndALiveBus() throws Exception {
		locate(41.7968, 123.4075); // at the 太原街 stop
		EncryptUtil.key = ""; // no key from the server yet
		final BusSearch search = search("1");
		waitFor(() -> rows(search, R.id.bus_search_list) > 0);
		assertEquals("1路", rowText(search, R.id.bus_search_list, 0, R.id.bus_item_line_name));
		assertEquals("沈阳站-中街", rowText(search, R.id.bus_search_list, 0, R.id.bus_item_start_end_name));

		tapRow(search, R.id.bus_search_list, 0);
		final BusLineDetail_Ys line = follow(search, BusLineDetail_Ys.class);
		waitFor(() -> rows(line, R.id.listView1) == 6);
		assertEquals("1路", text(line, R.id.tv_title));
		assertEquals("沈阳站-中街", text(line, R.id.textViewName));
		// listed last stop first; the stop nearest the set location is chosen
		assertEquals("中街", ((TextView) row(line, R.id.listView1, 0).findViewById(R.id.textView1)).getText().toString());
		waitFor(() -> text(line, R.id.textViewRemark).equals("太原街"));
		// the first signed query carried no valid token: the server answered a new key
		waitFor(() -> EncryptUtil.key.equals(Cipher.key()));
		// The refused query left no live bus on screen.
		assertFalse(shown(line, R.id.linearLayoutGJ1));

		// tapping 市府广场 asks again, signed with the new key: the bus past 太原街 is coming
		row(line, R.id.listView1, 2).findViewById(R.id.textView1).performClick();
		waitFor(() -> shown(line, R.id.linearLayoutGJ1));
		// The first live bus row gives its distance in kilometres and the expected minutes.
		assertEquals("距1.9公里", text(line, R.id.Textgj11));
		assertEquals("约7分钟", text(line, R.id.Textgj12));
	}

	@Test
	public void theMapShowsTheLinesStopsAndReversingSwitchesTheDirection() throws Exception {
		locate(41.7968, 123.4075);
		final BusLineDetail_Ys line = openLine("1", 0);
		final BaiduMap map = ((MapView) line.findViewById(R.id.bmapView)).getMap();
		// Switches from the stop list to the map view.
		line.findViewById(R.id.mapqh).performClick();
		assertTrue(shown(line, R.id.linearLayoutmap));
		// Live buses are markers too, so only titled markers are counted.
		waitFor(() -> stops(map).size() == 6);
		assertEquals("1路(沈阳站-中街)", ShadowToast.getTextOfLatestToast());
		// Marker 0 is the first stop in the direction 沈阳站-中街.
		assertEquals("沈阳站", stops(map).get(0).getTitle());

		line.findViewById(R.id.bntImgfz).performClick();
		// Reversing flips the name, and the list, shown last stop first, now starts with 沈阳站.
		waitFor(() -> text(line, R.id.textViewName).equals("中街-沈阳站"));
		assertEquals("沈阳站", ((TextView) row(line, R.id.listView1, 0).findViewById(R.id.textView1)).getText().toString());
		// The markers are redrawn for the new direction, with 中街 first.
		waitFor(() -> stops(map).size() == 6 && stops(map).get(0).getTitle().equals("中街"));
	}

	/** The stop markers (live buses are drawn as markers without a title). */
	private static java.util.List<com.baidu.mapapi.map.Marker> stops(BaiduMap map) {
		// Keeps the order getMarkers returns, so index positions match the map's markers.
		java.util.List<com.baidu.mapapi.map.Marker> stops = new java.util.ArrayList<com.baidu.mapapi.map.Marker>();
		for (com.baidu.mapapi.map.Marker marker : map.getMarkers()) {
			if (marker.getTitle() != null) {
				stops.add(marker);
			}
		}
		return stops;
	}

	@Test
	public void aSubwayLineOpensInTheSubwayDetail() throws Exception {
		locate(41.7968, 123.4075);
		final BusSearch search = search("地铁");
		waitFor(() -> rows(search, R.id.bus_search_list) > 0);
		tapRow(search, R.id.bus_search_list, 0);
		BusLineDetail_Ys line = follow(search, BusLineDetail_Ys.class);
		// The subway line first opens in BusLineDetail_Ys, which then starts the subway detail, so
		// two starts are followed.
		final BusLineDetailSubway subway = follow(line, BusLineDetailSubway.class);
		waitFor(() -> rows(subway, R.id.listView1) == 6);
		assertEquals("地铁1号线", text(subway, R.id.tv_title));
		assertEquals("沈阳站-中街", text(subway, R.id.textViewName));
	}

	@Test
	public void anEmptyKeywordIsRefusedWithoutARequest() throws Exception {
		BusSearch search = search("  ");
		// A blank keyword is answered with an alert instead of a search.
		Dialog alert = ShadowDialog.getLatestDialog();
		assertEquals("请输入正确的公交线路!", ((TextView) alert.findViewById(R.id.dialog_content)).getText().toString());
		// No loading layer, rows, count or hint appear, which shows that no request went out.
		assertFalse(shown(search, R.id.RelativeLayoutJiazai));
		assertEquals(0, rows(search, R.id.bus_search_list));
		assertFalse(shown(search, R.id.bus_search_count));
		assertFalse(shown(search, R.id.bus_search_hint_image));
	}
}
