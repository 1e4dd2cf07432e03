/*
 * Opens the light rail and subway lists, narrows or taps a line, and checks the Intent the list
 * starts for the line screen. The checks cover its allName, the BusName inside the JSON
 * searchInfo, and plType: 7 for light rail and 6 for subway here. The subway test goes through the
 * home screen with no member logged in, then builds the line screen to count its stops.
 */
package com.ralnozo.rideeasy.ccy.card.lightrail;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.ccy.bus.BusLineDetailSubway;
import com.ralnozo.rideeasy.ccy.card.CardsTestBase;
import com.ralnozo.rideeasy.ccy.card.subway.SubwaySelect;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The light rail and subway lines of the bus data, each opening its line on the line screen. */
@RunWith(RobolectricTestRunner.class)
public class RailLinesTest extends CardsTestBase {

	@Test
	public void lightRailLineOpensTheLineScreen() throws Exception {
		LightRailSelect screen = start(LightRailSelect.class, intent(LightRailSelect.class));
		ListView list = (ListView) screen.findViewById(R.id.light_rail_list);
		// Both lines are listed before the search; searching 2号线 must leave one.
		waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
		search(screen, R.id.light_rail_Relativelayout1, "2号线");
		waitFor(() -> list.getCount() == 1);
		tapRow(list, 0);
		Intent toLine = awaitStarted(screen);
		assertEquals(BusLineDetailSubway.class.getName(), toLine.getComponent().getClassName());
		assertEquals("有轨电车2号线(五里河-浑南新区)", toLine.getStringExtra("allName"));
		assertEquals("有轨电车2号线", new JSONObject(toLine.getStringExtra("searchInfo")).getString("BusName"));
		assertEquals(7, toLine.getIntExtra("plType", 0));
	}

	/** The home page's 地铁 icon lists the subway lines; one opens on the line screen with its stops. */
	@Test
	public void subwayLineFromTheHomeIconShowsItsStops() throws Exception {
		AccountManager.clearLoginUser(RuntimeEnvironment.getApplication());
		Activity main = start(MainActivity.class, intent(MainActivity.class));
		// Drains every Intent the home screen queued while starting, so next(main) after the tap
		// reads the subway list's Intent and not an earlier one.
		while (next(main) != null) {
			// what the main screen started on its own
		}
		main.findViewById(R.id.ccy_main_subway_image).performClick();
		SubwaySelect screen = start(SubwaySelect.class, next(main));
		ListView list = (ListView) screen.findViewById(R.id.subway_list);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
		assertEquals("共2条线路", text(screen, R.id.subway_list_count));
		tapRow(list, 0);
		Intent toLine = awaitStarted(screen);
		assertEquals("地铁1号线(沈阳站-中街)", toLine.getStringExtra("allName"));
		assertEquals(6, toLine.getIntExtra("plType", 0));
		BusLineDetailSubway line = start(BusLineDetailSubway.class, toLine);
		ListView stops = (ListView) line.findViewById(R.id.listView1);
		// Six stops for this line; the allName 地铁1号线(沈阳站-中街) is shown in two parts, the line name
		// in the title and the two ends in the name field.
		waitFor(() -> stops.getAdapter() != null && stops.getCount() == 6);
		assertEquals("地铁1号线", text(line, R.id.tv_title));
		assertEquals("沈阳站-中街", text(line, R.id.textViewName));
	}
}
