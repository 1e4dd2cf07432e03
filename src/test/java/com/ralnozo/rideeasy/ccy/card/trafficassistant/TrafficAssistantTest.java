/*
 * Sets a fixed location and opens the gas-station list from the traffic menu. It follows the first
 * station to its map detail and then to the bus route planner, and finally opens the 4S-shop list
 * from the same menu. The route step is checked through BusConstants.endSuggestionInfo, a static
 * that is filled once the map's button is clicked.
 */
package com.ralnozo.rideeasy.ccy.card.trafficassistant;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationService;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.ccy.bus.BusPlanList;
import com.ralnozo.rideeasy.ccy.card.CardsTestBase;
import com.ralnozo.rideeasy.util.BusConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Gas stations nearest first, one on the map, and the bus route to it; the 4S shops list. */
@RunWith(RobolectricTestRunner.class)
public class TrafficAssistantTest extends CardsTestBase {

	@Test
	public void nearestGasStationOnTheMapAndTheBusRouteToIt() throws Exception {
		BDLocation here = new BDLocation();
		here.setLatitude(41.8310);
		here.setLongitude(123.4240);
		// The same fix is set both as BaseActivity's static location and in LocationService, so
		// whichever source the screens read, they see this point.
		BaseActivity.location = here;
		LocationService.setLocation(here);
		TrafficAssistant menu = start(TrafficAssistant.class, intent(TrafficAssistant.class));
		menu.findViewById(R.id.traffic_main_gas).performClick();
		GasStationListActivity gas = start(GasStationListActivity.class, next(menu));
		ListView list = (ListView) gas.findViewById(R.id.gas_station_list);
		waitFor(() -> list.getAdapter() != null && text(gas, R.id.gas_station_list_count).equals("共3条结果"));
		// Row 0 is expected to be the nearest station, so this checks the ordering of the list as
		// well as the name.
		assertEquals("中石化北陵加油站", row(list, 0, R.id.bus_search_company_item_content));
		tapRow(list, 0);

		Intent toMap = next(gas);
		TrafficAssistantMapDetail map = start(TrafficAssistantMapDetail.class, toMap);
		ShadowLooper.idleMainLooper();
		assertEquals("名称 : 中石化北陵加油站", text(map, R.id.detail_map_name));
		assertEquals("地址 : 沈阳市皇姑区北陵大街50号", text(map, R.id.detail_map_address));
		map.findViewById(R.id.detail_watch_map).performClick();
		assertEquals(BusPlanList.class.getName(), next(map).getComponent().getClassName());
		// The route's end is the station's point, with its latitude compared to within 1e-9
		// degrees, and it carries the station's name as its key.
		assertEquals(41.8300, BusConstants.endSuggestionInfo.pt.latitude, 1e-9);
		assertEquals("中石化北陵加油站", BusConstants.endSuggestionInfo.key);

		menu.findViewById(R.id.traffic_main_fours).performClick();
		CarServerFourSActivity fourS = start(CarServerFourSActivity.class, next(menu));
		waitFor(() -> text(fourS, R.id.car_server_list_count).equals("共2条结果"));
	}
}
