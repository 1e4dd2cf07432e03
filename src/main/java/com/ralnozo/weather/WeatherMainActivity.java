/*
 * Shows a weather forecast screen. It reads cached forecast data from WeatherCache; when the cache
 * holds entries they are displayed right away, otherwise a WeatherLoadTask is started on a new
 * background thread. Display always goes through runOnUiThread with a WeatherShowTask, so a
 * background caller can request it too. The back button's listener is built from this activity.
 */
package com.ralnozo.weather;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 天气预报主页面
 */
public class WeatherMainActivity extends BaseActivity {

	private Button backButton;
	/**
	 * Text fields for the current conditions (condition, date, temperature, city, humidity) and
	 * the three forecast days' dates, conditions, temperatures, humidity and wind; see initViews
	 * for each field's view id.
	 */
	TextView weatherText1, weatherText2, weatherText3, weatherText4, weatherText5, weatherText6, weatherText7,
			weatherText8, weatherText9, weatherText10, weatherText11, weatherText12, weatherText13, weatherText14,
			weatherText15, weatherText16, weatherText17, weatherText18, weatherText19, weatherText20, weatherText21;
	/**
	 * Image views for the three forecast days' weather pictures.
	 */
	ImageView weatherIcon1, weatherIcon2, weatherIcon3;

	/**
	 * Raw list, replaced in onCreate by the list held in WeatherCache.
	 */
	List weatherList = new ArrayList();// 天气数据列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avtivity_weather);

		// Views are bound first, ahead of either the display branch or the load branch.
		initViews();

		// 缓存中已有数据，直接显示，否则获取数据
		weatherList = WeatherCache.weatherList;
		// A null or empty cache list both lead to a fresh load.
		if (weatherList != null && weatherList.size() > 0) {
			showWeatherData();
		} else {
			loadWeatherData();
		}

	}

	/**
	 * Binds every field to its layout view and attaches the back button listener; call it only
	 * after setContentView, or findViewById returns null.
	 */
	private void initViews() {
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(clickListener);

		weatherText1 = (TextView) findViewById(R.id.weather_text);
		weatherText2 = (TextView) findViewById(R.id.weather_date);
		weatherText3 = (TextView) findViewById(R.id.weather_temper);
		weatherText4 = (TextView) findViewById(R.id.weather_city);
		weatherText5 = (TextView) findViewById(R.id.weather_humid);

		weatherText6 = (TextView) findViewById(R.id.future_date1);
		weatherText7 = (TextView) findViewById(R.id.future_date2);
		weatherText8 = (TextView) findViewById(R.id.future_date3);
		weatherText9 = (TextView) findViewById(R.id.future_weather1);
		weatherText10 = (TextView) findViewById(R.id.future_weather2);
		weatherText11 = (TextView) findViewById(R.id.future_weather3);
		weatherText12 = (TextView) findViewById(R.id.future_temper1);
		weatherIcon1 = (ImageView) findViewById(R.id.future_pic1);
		weatherText13 = (TextView) findViewById(R.id.future_temper2);
		weatherText14 = (TextView) findViewById(R.id.future_temper3);
		weatherText15 = (TextView) findViewById(R.id.future_humid1);
		weatherIcon2 = (ImageView) findViewById(R.id.future_pic2);
		weatherText16 = (TextView) findViewById(R.id.future_humid2);
		weatherText17 = (TextView) findViewById(R.id.future_humid3);
		weatherText18 = (TextView) findViewById(R.id.future_wind1);
		weatherIcon3 = (ImageView) findViewById(R.id.future_pic3);
		weatherText19 = (TextView) findViewById(R.id.future_wind2);
		weatherText20 = (TextView) findViewById(R.id.future_wind3);
		weatherText21 = (TextView) findViewById(R.id.future_pic4);
	}

	/**
	 * 加载天气预报数据
	 */
	private void loadWeatherData() {
		// A plain thread keeps the fetch off the UI thread; nothing keeps a handle to it, so it
		// cannot be cancelled from here.
		new Thread(new WeatherLoadTask(this)).start();
	}
	
	/**
	 * 显示天气预报数据
	 */
	@SuppressLint("SimpleDateFormat")
	final void showWeatherData() {
		// Posting to the UI thread allows this method to be called from the loading thread.
		runOnUiThread(new WeatherShowTask(this));
	}

	View.OnClickListener clickListener = new WeatherClickListener(this);
}
