/*
 * Opens WeatherMainActivity against the local server and checks either the forecast it draws or an
 * empty open screen when the server answers nothing. open clears the screen's static cache, builds
 * the activity and polls until the loading layer is gone, so every assertion sees a finished
 * request. weatherDayData outlives instances, so it is cleared both in @Before and in open. The
 * @After turns answering back on.
 */
package com.ralnozo.rideeasy.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.load.ServerItems;
import com.ralnozo.rideeasy.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The detailed weather screen loads ccy WeatherForecast and shows it. */
@RunWith(RobolectricTestRunner.class)
public class WeatherMainActivityTest {
	private LocalServer server;

	@Before
	public void startServer() throws Exception {
		server = LocalServer.start();
		// the screen keeps the last shown data for every later instance
		WeatherMainActivity.weatherDayData = null;
	}

	@After
	public void answerAgain() {
		server.answering = true;
	}

	/** Opens the screen from its home item and waits (bounded) until its request has finished. */
	private static WeatherMainActivity open(Intent intent) throws Exception {
		// Clearing the cache here as well means a second open within one test also fetches from
		// the server.
		WeatherMainActivity.weatherDayData = null;
		WeatherMainActivity activity = Robolectric.buildActivity(WeatherMainActivity.class, intent).setup().get();
		View loading = activity.findViewById(R.id.RelativeLayoutJiazai);
		// This polls at most 200 times with 25 ms sleeps, about five seconds in all. Each round
		// idles the main looper so the request's result can hide the loading layer; if the layer
		// never hides, the next assert fails.
		for (int i = 0; i < 200 && loading.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(View.GONE, loading.getVisibility());
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int children(Activity activity, int id) {
		return ((ViewGroup) activity.findViewById(id)).getChildCount();
	}

	@Test
	public void showsTheForecastFromTheServer() throws Exception {
		WeatherMainActivity activity = open(ServerItems.tap(WeatherMainActivity.class));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.weather_main_scroll).getVisibility());
		assertEquals("-6", text(activity, R.id.weather_curent_temp));
		assertEquals("良", text(activity, R.id.weather_aqi_quality_text));
		assertEquals("良62", text(activity, R.id.weather_day_aqi_text));
		// The daily and hourly rows get one child view per entry the screen built from the answer.
		assertEquals(4, children(activity, R.id.weather_daily_linearLayout));
		assertEquals(5, children(activity, R.id.weather_hour_linearLayout));
		assertEquals("易发", text(activity, R.id.weather_day_cold));
		assertEquals("07:06", text(activity, R.id.weather_day_sunrise));
		// the icon is found by name from the answer's img code
		assertNotNull(activity.findViewById(R.id.weather_day_weather_image).getBackground());
	}

	@Test
	public void serverAnsweringNothingLeavesTheScreenOpenWithoutContent() throws Exception {
		// The intent is taken before the server is silenced, so only the screen's own request
		// meets the silence.
		Intent intent = ServerItems.tap(WeatherMainActivity.class);
		server.answering = false;
		WeatherMainActivity activity = open(intent);
		assertFalse(activity.isFinishing());
		// With no answer, the loading layer still goes away (open asserts that), but the scroll
		// content stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.weather_main_scroll).getVisibility());
	}
}
