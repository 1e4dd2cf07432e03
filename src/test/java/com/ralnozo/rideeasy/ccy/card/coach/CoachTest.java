/*
 * Goes from the coach menu to a station, then its lines, then a line's detail and on to a bus
 * line. Each screen is built from the Intent the previous one started, once its server answer has
 * been shown. The second test builds the detail screen alone from a CoachStationBaseInfo placed in
 * DetailConstans.coachStationBaseInfo, since its Intent carries no extras. It checks how the bus
 * field is split into links and that an unset second phone starts nothing.
 */
package com.ralnozo.rideeasy.ccy.card.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.BusLineDetail_Ys;
import com.ralnozo.rideeasy.ccy.card.CardsTestBase;
import com.ralnozo.rideeasy.ccy.card.DetailConstans;
import com.ralnozo.rideeasy.ccy.card.coach.bean.CoachStationBaseInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Coach stations, their lines and a line's detail with the stop's bus links. */
@RunWith(RobolectricTestRunner.class)
public class CoachTest extends CardsTestBase {

	@Test
	public void aStationsLineShowsItsDetailAndItsBusLinksOpenTheBusLine() throws Exception {
		CoachSearch menu = start(CoachSearch.class, intent(CoachSearch.class));
		menu.findViewById(R.id.coach_main_station).performClick();
		CoachSearchStation stations = start(CoachSearchStation.class, next(menu));
		ListView stationList = (ListView) stations.findViewById(R.id.coach_station_list);
		// The list first holds both stations from the server; the search below narrows it to one,
		// so the change of count shows the filter ran.
		waitFor(() -> stationList.getAdapter() != null && stationList.getCount() == 2);
		search(stations, R.id.coach_station_layout1, "沈阳站");
		waitFor(() -> stationList.getCount() == 1);
		tapRow(stationList, 0);

		// The tap's start may follow a server answer on another thread, so it is awaited rather
		// than read at once.
		CoachSearchStationListResult lines = start(CoachSearchStationListResult.class, awaitStarted(stations));
		ListView lineList = (ListView) lines.findViewById(R.id.coach_station_city_list);
		waitFor(() -> lineList.getAdapter() != null && lineList.getCount() == 2);
		assertEquals("共2条班线", text(lines, R.id.coach_station_city_list_count));
		assertEquals("沈阳站长途客运站—大连", row(lineList, 0, R.id.taxi_search_company_item_content));
		tapRow(lineList, 0);

		CoachSearchStationDetail detail = start(CoachSearchStationDetail.class, awaitStarted(lines));
		assertEquals("终点站: 大连", text(detail, R.id.detail_layout_end_name));
		assertEquals("396 公里", text(detail, R.id.detail_layout_distance));
		assertEquals("128 元(以客运站当日实际票价为准)", text(detail, R.id.detail_layout_price));
		TextView bus = (TextView) detail.findViewById(R.id.detail_layout_bus);
		ClickableSpan[] links = ((Spanned) bus.getText()).getSpans(0, bus.length(), ClickableSpan.class);
		assertEquals(2, links.length);

		// links[1] is the span leading to 12路, as the BusName below shows; its onClick is called
		// directly instead of touching the text.
		links[1].onClick(bus);
		Intent toLine = awaitStarted(detail);
		assertEquals(BusLineDetail_Ys.class.getName(), toLine.getComponent().getClassName());
		JSONObject searchInfo = new JSONObject(toLine.getStringExtra("searchInfo"));
		assertEquals("12路", searchInfo.getString("BusName"));
		assertTrue(toLine.getStringExtra("allName").startsWith("12路("));
	}

	/** A station with one phone: its second phone field does nothing; a bus name inside an earlier one gets its link on its own text. */
	@Test
	public void oneNumberStationsSecondPhoneDoesNothingAndEachBusLinkIsOnItsName() {
		CoachStationBaseInfo station = new CoachStationBaseInfo();
		station.setPhone("024-22536003");
		station.setBus("12路、2路");
		DetailConstans.coachStationBaseInfo = station;
		CoachSearchStationDetail detail = start(CoachSearchStationDetail.class, intent(CoachSearchStationDetail.class));

		Spanned bus = (Spanned) ((TextView) detail.findViewById(R.id.detail_layout_bus)).getText();
		// The 、 separator becomes four spaces, so in "12路    2路" the first name takes indices 0 to
		// 2, the spaces 3 to 6, and 2路 starts at 7.
		assertEquals("12路    2路", bus.toString());
		ClickableSpan[] links = bus.getSpans(0, bus.length(), ClickableSpan.class);
		assertEquals(7, bus.getSpanStart(links[1]));
		// The link covers 7 to 9, only the standalone 2路, not the "2" inside 12路 at index 1.
		assertEquals(9, bus.getSpanEnd(links[1]));

		// Only one phone was set, so tapping the second phone view must start no screen.
		detail.findViewById(R.id.detail_layout_phone2).performClick();
		assertNull(next(detail));
	}
}
