/*
 * Exercises the nearby screens against the stub server. These are lines near the set location with
 * a keyword filter, stations near it as expandable groups whose children are lines with their
 * coming bus, a station's detail with its favourite star, and the favourite and frequent pages.
 * Each test sets static state first, namely the logged-in member through logIn, the signing key in
 * EncryptUtil.key and the location. It then waits on the asynchronously filled lists before
 * asserting, and each favourite test logs in its own member id.
 */
package com.ralnozo.rideeasy.ccy.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.stubserver.Cipher;
import com.ralnozo.rideeasy.util.EncryptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Lines near me, stations near me with live buses, station detail and favourite stations, favourite lines. */
@RunWith(RobolectricTestRunner.class)
public class BusNearbyTest extends BusTestBase {

	/**
	 * Sets the member both as a string ID and as a numeric Mem_ID, then empties the favourite
	 * cache so no earlier member's favourites remain cached.
	 */
	private static void logIn(int id) {
		LoginUser member = new LoginUser();
		member.setID(String.valueOf(id));
		member.setMem_ID(id);
		AccountManager.setLoginUser(member);
		BusCollectionState.clearData();
	}

	/**
	 * Reads a text view inside a given row or child view rather than an activity.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void linesNearTheSetLocationAreListedAndASearchNarrowsThem() throws Exception {
		locate(41.7955, 123.399); // at 沈阳站: 1路, 12路 and 地铁1号线 stop here, both ways
		final BusAround around = open(BusAround.class, intent(BusAround.class));
		// The six rows are three lines, each in both directions.
		waitFor(() -> rows(around, R.id.bus_around_list) == 6);
		assertEquals("符合搜索条件的共计6条数据", text(around, R.id.bus_around_list_count));
		assertEquals("1路-沈阳站", rowText(around, R.id.bus_around_list, 0, R.id.bus_item_line_name));
		assertEquals("沈阳站-中街", rowText(around, R.id.bus_around_list, 0, R.id.bus_item_start_end_name));

		((TextView) around.findViewById(R.id.search_content_text)).setText("12");
		around.findViewById(R.id.search_confirm_text).performClick();
		// The keyword 12 keeps only 12路, one row per direction.
		waitFor(() -> rows(around, R.id.bus_around_list) == 2);
		assertEquals("12路-沈阳站", rowText(around, R.id.bus_around_list, 0, R.id.bus_item_line_name));

		tapRow(around, R.id.bus_around_list, 0);
		final BusLineDetail_Ys line = follow(around, BusLineDetail_Ys.class);
		waitFor(() -> rows(line, R.id.listView1) == 6);
		assertEquals("12路", text(line, R.id.tv_title));
	}

	@Test
	public void stationsNearTheSetLocationShowTheirLinesWithTheComingBus() throws Exception {
		EncryptUtil.key = Cipher.key(); // the token the start screen got
		locate(41.799, 123.4175); // at 中山广场
		final BusAroundStation stations = open(BusAroundStation.class, intent(BusAroundStation.class));
		final ExpandableListView list = (ExpandableListView) stations.findViewById(R.id.bus_around_station_list);
		// The adapter is set only when the answer arrives, so the check tests for null before the
		// group count.
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3);
		assertEquals("符合搜索条件的共计3条数据", text(stations, R.id.bus_around_station_list_count));
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		View station = adapter.getGroupView(0, true, null, list);
		assertEquals("中山广场", text(station, R.id.bus_station_name_text));
		// The distance is 0m because the set location is the station's own position.
		assertEquals("0m", text(station, R.id.bus_station_distance_text));
		assertTrue(list.isGroupExpanded(0));
		assertEquals(4, adapter.getChildrenCount(0)); // 1路 and 12路, both ways

		// 1路 towards 中街: its bus has passed 太原街, the stop before 中山广场
		View line = adapter.getChildView(0, 0, false, null, list);
		assertEquals("1路", text(line, R.id.bus_around_station_list_detail_item_name));
		assertEquals("沈阳站-中街", text(line, R.id.bus_around_station_list_detail_item_start_end_name));
		assertTrue(text(line, R.id.bus_around_station_list_detail_item_time).startsWith("2站后到达-距"));
		// 12路 towards 沈阳北站 has no bus on the way
		View noBus = adapter.getChildView(0, 3, false, null, list);
		assertEquals("待发车|距?公里|约?到达", text(noBus, R.id.bus_around_station_list_detail_item_time));

		// performItemClick wants the flat position: with group 0 expanded, its header is flat 0
		// and child 0 is flat 1.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		list.performItemClick(line, flat, 0);
		final BusLineDetail_Ys detail = follow(stations, BusLineDetail_Ys.class);
		waitFor(() -> rows(detail, R.id.listView1) == 6);
		assertEquals("1路", text(detail, R.id.tv_title));
	}

	@Test
	public void aStaleKeyGetsTheServersNewOneAndTheNextSearchIsAnswered() throws Exception {
		// This is a key the server will not accept.
		EncryptUtil.key = "stale";
		locate(41.799, 123.4175); // at 中山广场
		final BusAroundStation stations = open(BusAroundStation.class, intent(BusAroundStation.class));
		final ExpandableListView list = (ExpandableListView) stations.findViewById(R.id.bus_around_station_list);
		// The refused answer brings the server's key, and waiting also for the loading layer to
		// hide makes sure the refused request has finished.
		waitFor(() -> EncryptUtil.key.equals(Cipher.key()) && !shown(stations, R.id.RelativeLayoutJiazai));
		assertNull(list.getExpandableListAdapter()); // refused: nothing listed, no retry

		((TextView) stations.findViewById(R.id.search_content_text)).setText("南市场");
		// A search by station name, now signed with the new key, is answered with one group.
		stations.findViewById(R.id.search_confirm_text).performClick();
		waitFor(() -> list.getExpandableListAdapter() != null);
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals("南市场", text(list.getExpandableListAdapter().getGroupView(0, true, null, list), R.id.bus_station_name_text));
	}

	@Test
	public void aFavouritedStationIsListedAmongFavouriteStationsAndOpensItsDetail() throws Exception {
		logIn(2002);
		// the station detail as the favourite-stations list opens it
		Intent intent = intent(BusAroundStationDetail.class).putExtra("stationName", "中山广场")
				.putExtra("lineNames", "103").putExtra("pageCount", 1);
		final BusAroundStationDetail detail = open(BusAroundStationDetail.class, intent);
		assertEquals("中山广场", text(detail, R.id.tv_title));
		final View star = detail.findViewById(R.id.btn_right);
		// Waits for the star to show the uncollected state, so the click toggles from a known
		// state.
		waitFor(() -> shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.bus_line_uncollection);
		star.performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.bus_line_collection, shadowOf(star.getBackground()).getCreatedFromResId());

		// BusCollectionStation is a page rather than an activity, so it is hosted in a plain
		// Activity with its own loading view passed in.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout loading = new RelativeLayout(host);
		BusCollectionStation favourites = new BusCollectionStation(host, loading);
		host.setContentView(favourites.view);
		// requestData starts the fetch of the member's favourite stations.
		favourites.requestData();
		final ListView list = (ListView) favourites.view.findViewById(R.id.bus_collection_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("中山广场", text(row, R.id.bus_around_station_list_item_name));
		// Line names are joined with commas.
		assertEquals("1路,12路", text(row, R.id.bus_around_station_list_item_linenames));

		list.performItemClick(row, 0, 0);
		// Waits for the loading view to hide before following the started detail.
		waitFor(() -> loading.getVisibility() != View.VISIBLE);
		final BusAroundStationDetail opened = follow(host, BusAroundStationDetail.class);
		// The four rows are 1路 and 12路 in both directions, as on the nearby list.
		waitFor(() -> rows(opened, R.id.bus_around_station_detail_list) == 4);
		View line = ((ListView) opened.findViewById(R.id.bus_around_station_detail_list)).getAdapter().getView(0, null, null);
		assertEquals("1路", text(line, R.id.bus_around_station_list_detail_item_name));
		assertEquals("沈阳站-中街", text(line, R.id.bus_around_station_list_detail_item_start_end_name));
		assertTrue(text(line, R.id.bus_around_station_list_detail_item_time).startsWith("2站后到达-距"));
		// The opened detail reads the favourite back and shows the star as collected.
		waitFor(() -> shadowOf(opened.findViewById(R.id.btn_right).getBackground()).getCreatedFromResId() == R.drawable.bus_line_collection);
	}

	@Test
	public void aLineFavouritedNearbyAndOneOpenedAppearOnTheFavouriteAndFrequentPages() throws Exception {
		logIn(2003);
		locate(41.7955, 123.399); // at 沈阳站
		final BusAround around = open(BusAround.class, intent(BusAround.class));
		waitFor(() -> rows(around, R.id.bus_around_list) == 6);
		row(around, R.id.bus_around_list, 0).findViewById(R.id.bus_line_collection_image).performClick(); // 1路 towards 中街
		// Id 10 is the favourite just made on row 0.
		waitFor(() -> BusCollectionState.isCollected(10));
		tapRow(around, R.id.bus_around_list, 2); // 12路 沈阳北站-沈阳站: opened, it becomes a frequent line
		final BusLineDetail_Ys line = follow(around, BusLineDetail_Ys.class);
		waitFor(() -> rows(line, R.id.listView1) == 6);
		// Opening the detail records 12路 as a frequent line on the server, and this polls that
		// list directly until it does.
		waitFor(() -> BllHttpGet.sendccyMessage("WoBus/MyCommonBusLineList?memID=2003").contains("12路"));

		final BusCollectionViewPager pages = open(BusCollectionViewPager.class, intent(BusCollectionViewPager.class));
		final ViewPager pager = (ViewPager) pages.findViewById(R.id.viewpager);
		// The pager holds two pages, favourites and then frequent.
		waitFor(() -> pager.getChildCount() == 2);
		final ListView favourites = (ListView) pager.getChildAt(0).findViewById(R.id.bus_collection_list);
		waitFor(() -> favourites.getAdapter() != null && favourites.getAdapter().getCount() == 1);
		View row = favourites.getAdapter().getView(0, null, favourites);
		assertEquals("1路-沈阳站", text(row, R.id.bus_item_line_name));
		assertEquals("沈阳站-中街", text(row, R.id.bus_item_start_end_name));
		// The favourites page hides its count line.
		assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.bus_collection_list_count).getVisibility());

		// Selecting the second tab shows the frequent page, whose list then loads.
		pages.findViewById(R.id.textView2).performClick();
		final ListView frequent = (ListView) pager.getChildAt(1).findViewById(R.id.bus_collection_list);
		waitFor(() -> frequent.getAdapter() != null && frequent.getAdapter().getCount() == 1);
		assertEquals("12路-沈阳站", text(frequent.getAdapter().getView(0, null, frequent), R.id.bus_item_line_name));
	}
}
