package com.ralnozo.rideeasy.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationInfo;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.stubserver.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * S1: the launcher activity (load.Load, from the manifest's launcher Intent) leads through the
 * guide and the ad to the main screen, whose home page shows the server's weather and the stations
 * near the device (a logged-out user has no frequent lines, so the home page turns to them).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private LocalServer server;

	@Before
	public void startServer() throws Exception {
		server = LocalServer.start();
	}

	@After
	public void answerAgain() {
		server.answering = true;
	}

	@Test
	public void loadReachesTheMainScreenWithTheHomeData() throws Exception {
		final Activity main = StartHost.launch();
		assertEquals(StartHost.MAIN, main.getClass().getName());
		final String temperature = server.data.getJSONArray("weather").getJSONObject(0).getJSONObject("live")
				.getString("temperature") + "℃";
		assertTrue("weather", StartHost.waitFor(
				() -> temperature.equals(((TextView) main.findViewById(R.id.main_weather_temp_text)).getText().toString()), 15000));
		// the device stands at the first station of the data
		final String station = server.data.getJSONObject("bus").getJSONArray("stations").getJSONObject(0).getString("name");
		assertTrue("stations near", StartHost.waitFor(() -> {
			ExpandableListAdapter near = ((ExpandableListView) main.findViewById(R.id.around_station_listView))
					.getExpandableListAdapter();
			return near != null && near.getGroupCount() > 0
					&& station.equals(((BusStationInfo) near.getGroup(0)).getStationName());
		}, 15000));
	}

	@Test
	public void withTheServerDownLoadSkipsTheGuideAndTheAd() throws Exception {
		server.answering = false;
		assertEquals(StartHost.MAIN, StartHost.launch().getClass().getName());
	}
}
