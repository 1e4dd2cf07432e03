package com.ralnozo.rideeasy.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationInfo;
import com.ralnozo.rideeasy.ccy.mainbanner.Main_Static_List;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.stubserver.StartHost;
import com.ralnozo.rideeasy.webView.WebViewCCYActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The launcher activity (load.Load, from the manifest's launcher Intent) leads through the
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

	/** A home banner opens its page for a result; the page's link to More shows the More page. */
	@Test
	public void aBannerPageCanTurnTheMainScreenToMore() throws Exception {
		final Activity main = StartHost.launch();
		final int count = server.data.getJSONObject("shell").getJSONObject("banners").getJSONArray("0").length();
		assertTrue(StartHost.waitFor(() -> Main_Static_List.getListMain_Banner().size() == count, 15000));
		while (shadowOf(main).getNextStartedActivity() != null) {
			// what the start opened before (none is expected)
		}
		AdapterView<?> banners = (AdapterView<?>) main.findViewById(R.id.main_top_image);
		banners.performItemClick(banners.getChildAt(0), 0, 0);
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(WebViewCCYActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(Main_Static_List.getListMain_Banner().get(0).getAsmt_Title(), opened.intent.getStringExtra("title"));
		WebViewCCYActivity page = Robolectric.buildActivity(WebViewCCYActivity.class, opened.intent).setup().get();
		page.AppJumpTab(2); // the page's link calls wbn.AppJumpTab(2)
		assertTrue(page.isFinishing());
		shadowOf(main).receiveResult(opened.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		// the server turns the chat on, so More is the fourth page (home, chats, friends, More, me)
		assertEquals(3, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void withTheServerDownLoadSkipsTheGuideAndTheAd() throws Exception {
		server.answering = false;
		assertEquals(StartHost.MAIN, StartHost.launch().getClass().getName());
	}
}
