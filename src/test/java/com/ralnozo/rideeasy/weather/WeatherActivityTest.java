/*
 * Checks that WeatherActivity renders the today and week answers it receives as extras.
 * weatherIntent fetches both answers from the local server and parses them with Gson, so every
 * test needs the server started in @Before. The @After turns answering back on, so a test that
 * silences the server leaves later tests unaffected.
 */
package com.ralnozo.rideeasy.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.stubserver.LocalServer;
import com.ralnozo.rideeasy.weather.bean.WeatherBean;
import com.ralnozo.rideeasy.weather.bean.WeatherWeeksBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The home page fetches the weather as CcyMainActivity does and opens WeatherActivity with it. */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {
	/**
	 * Both URLs use the same city code: one is for today's weather and one is for the week.
	 */
	private static final String BASE = "http://api.rideapp.example/Weather/GetWeatherBase?citycode=210100";
	private static final String ALL = "http://api.rideapp.example/Weather/GetWeatherAll?citycode=210100";
	private LocalServer server;

	@Before
	public void startServer() throws Exception {
		server = LocalServer.start();
	}

	@After
	public void answerAgain() {
		server.answering = true;
	}

	private Intent weatherIntent() {
		// serializeNulls only affects writing JSON, so for these fromJson calls this Gson parses
		// like a default one.
		Gson gson = new GsonBuilder().serializeNulls().create();
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WeatherActivity.class);
		// Gson's fromJson on an empty answer returns null, so a silent server would give a null
		// extra here.
		intent.putExtra("data", gson.fromJson(BllHttpGet.sendWeather(BASE), WeatherBean.class));
		intent.putExtra("dataweek", gson.fromJson(BllHttpGet.sendWeather(ALL), WeatherWeeksBean.class));
		return intent;
	}

	private static String text(WeatherActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTodayAndFourDaysFromTheServer() {
		WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class, weatherIntent()).setup().get();
		assertEquals("-6°", text(activity, R.id.tv_today_wendu));
		assertEquals("晴", text(activity, R.id.tv_today_tianqi));
		assertEquals("辽宁 沈阳市", text(activity, R.id.tv_city));
		assertEquals("-3 - -14°", text(activity, R.id.tv_big_weatcher));
		assertEquals("2026-12-20", text(activity, R.id.tv_data04));
		assertEquals("小雪", text(activity, R.id.tv_weather03));
		assertEquals("星期日", text(activity, R.id.tv_today04));
	}

	@Test
	public void serverAnsweringNothingLeavesNoDataAndTheScreenOpen() {
		// The intent is built while the server still answers, so the screen gets full data and
		// only requests made after this line see silence.
		Intent intent = weatherIntent();
		server.answering = false;
		// the home page only opens the screen once both answers came: nothing came now
		assertEquals("", BllHttpGet.sendWeather(BASE));
		// the icons of an open screen cannot load either: it stays open and shows the texts
		ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class, intent).setup();
		// Idling the main looper lets the posted icon loads run and fail before the finishing
		// check.
		ShadowLooper.idleMainLooper();
		assertFalse(controller.get().isFinishing());
		assertEquals("-6°", text(controller.get(), R.id.tv_today_wendu));
	}
}
