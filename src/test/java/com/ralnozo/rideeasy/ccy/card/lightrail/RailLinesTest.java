package com.ralnozo.rideeasy.ccy.card.lightrail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.BusLineDetailSubway;
import com.ralnozo.rideeasy.ccy.card.CardsTestBase;
import com.ralnozo.rideeasy.ccy.card.subway.SubwaySelect;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C8, C9: the light rail and subway lines of the server, each opening its line on the line screen. */
@RunWith(RobolectricTestRunner.class)
public class RailLinesTest extends CardsTestBase {

	/** C8 */
	@Test
	public void lightRailLineOpensTheLineScreen() throws Exception {
		LightRailSelect screen = start(LightRailSelect.class, intent(LightRailSelect.class));
		ListView list = (ListView) screen.findViewById(R.id.light_rail_list);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
		search(screen, R.id.light_rail_Relativelayout1, "2号线");
		waitFor(() -> list.getCount() == 1);
		tapRow(list, 0);
		Intent toLine = awaitStarted(screen);
		assertEquals(BusLineDetailSubway.class.getName(), toLine.getComponent().getClassName());
		assertEquals("有轨电车2号线(奥体中心-全运路)", toLine.getStringExtra("allName"));
		assertEquals("有轨电车2号线", new JSONObject(toLine.getStringExtra("searchInfo")).getString("BusName"));
		assertEquals(7, toLine.getIntExtra("plType", 0));
	}

	/** C9 */
	@Test
	public void subwayLineOpensTheLineScreen() throws Exception {
		SubwaySelect screen = start(SubwaySelect.class, intent(SubwaySelect.class));
		ListView list = (ListView) screen.findViewById(R.id.subway_list);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
		assertEquals("共2条线路", text(screen, R.id.subway_list_count));
		tapRow(list, 0);
		Intent toLine = awaitStarted(screen);
		assertEquals(BusLineDetailSubway.class.getName(), toLine.getComponent().getClassName());
		assertEquals("1号线(十三号街-黎明广场)", toLine.getStringExtra("allName"));
		assertEquals(6, toLine.getIntExtra("plType", 0));
	}
}
