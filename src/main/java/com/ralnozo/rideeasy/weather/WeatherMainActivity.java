/*
 * Shows a weather screen. It fetches a forecast over the network, parses it with WeatherParse,
 * then fills in the current conditions, the hourly and daily rows, air quality, life indexes and a
 * header background. onCreate binds the views and renders any forecast cached in the static field
 * from an earlier visit, or hides the content until one arrives. It then starts a fresh request.
 * The request runs on a background thread and posts both the rendering and the hiding of the
 * loading overlay back to the UI thread. A forecast is stored in the static cache only when it
 * renders without an exception.
 */
package com.ralnozo.rideeasy.weather;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.weather.bean.WeatherAqiData;
import com.ralnozo.rideeasy.weather.bean.WeatherDailyData;
import com.ralnozo.rideeasy.weather.bean.WeatherDayData;
import com.ralnozo.rideeasy.weather.bean.WeatherHourData;
import com.ralnozo.rideeasy.weather.bean.WeatherLifeIndexData;
import com.ralnozo.rideeasy.weather.view.WeatherDailyView;
import com.ralnozo.rideeasy.weather.view.WeatherHourView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class WeatherMainActivity extends BaseActivity {

	private ImageView btn_left;
	
	/**
	 * Loading overlay. It is shown when a request starts and hidden when the request ends or when
	 * the user taps it.
	 */
	private RelativeLayout RelativeLayoutJiazai;
	
	private ScrollView weather_main_scroll;
    //上部
	// 当日天气总背景
	private RelativeLayout weather_day_relativelayout;
	// 当日天气图标
	private ImageView weather_day_weather_image;
	// 当日天气现象（详细）
	private TextView weather_day_weather_text;
	// 当日天气时间
	private TextView weather_day_weather_date;
	// 当日大气压
	private TextView weather_day_pressure_text;
	// 当日湿度
	private TextView weather_day_humidity_text;
	// 当日风力
	private TextView weather_day_wind_text;
	// 当前温度
	private TextView weather_curent_temp;
	// 当日AQI
	private TextView weather_day_aqi_text;
	
	
	// 当日的小时天气数据
	private LinearLayout weather_hour_linearLayout;
	
	
	// 当日的日期天气数据
	private LinearLayout weather_daily_linearLayout;
	    
	// AQI质量
	private TextView weather_aqi_quality_text;
	// AQI数据
	private TextView weather_aqi_num_text;
	// AQI pm10
	private TextView weather_aqi_pm10_text;
	// AQI pm25
	private TextView weather_aqi_pm25_text;
	// 二氧化氮
	private TextView weather_aqi_no2_text;
	// 二氧化硫
	private TextView weather_aqi_so2_text;
	// 臭氧
	private TextView weather_aqi_o3_text;
	// 一氧化碳
	private TextView weather_aqi_co_text;
	
	// 日出时间
	private TextView weather_day_sunrise;
	// 日落时间
	private TextView weather_day_sunset;
	// 感冒
	private TextView weather_day_cold;
	// 运动
	private TextView weather_day_sport;
	// 穿衣
	private TextView weather_day_dress;
	// 洗车
	private TextView weather_day_car;

	
	/**
	 * Last forecast that rendered without error. It is static, so every instance of this screen
	 * shares it, and a reopened screen can show it before the new request returns.
	 */
	public static WeatherDayData weatherDayData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_main_activity);
		initView();
		// With nothing cached, the scroll content stays hidden so no empty fields show. initData
		// makes it visible again once data arrives.
		if (weatherDayData == null) {
			weather_main_scroll.setVisibility(View.GONE);
		} else {
			initData(weatherDayData);
		}
		// Runs even when cached data was just shown, so a cached forecast is always followed by a
		// refresh attempt.
		requestData();
	}
	
	private void initView() {
		
		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		// Tapping the overlay only hides it and does not stop the request, so a result that
		// arrives later is still rendered.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.GONE);
			}
		});
		
		weather_main_scroll = (ScrollView) findViewById(R.id.weather_main_scroll);
		
		weather_day_relativelayout = (RelativeLayout)findViewById(R.id.weather_day_relativelayout);
		
		weather_day_weather_image = (ImageView)findViewById(R.id.weather_day_weather_image);
		
		weather_day_weather_text = (TextView)findViewById(R.id.weather_day_weather_text);
		
		weather_day_weather_date = (TextView)findViewById(R.id.weather_day_weather_date);
		
		weather_day_pressure_text = (TextView)findViewById(R.id.weather_day_pressure_text);
		
		weather_day_humidity_text = (TextView)findViewById(R.id.weather_day_humidity_text);
		
		weather_day_wind_text = (TextView)findViewById(R.id.weather_day_wind_text);
		
		weather_curent_temp = (TextView)findViewById(R.id.weather_curent_temp);
		
		weather_day_aqi_text = (TextView)findViewById(R.id.weather_day_aqi_text);
		
		weather_hour_linearLayout = (LinearLayout)findViewById(R.id.weather_hour_linearLayout);
		
		weather_daily_linearLayout = (LinearLayout)findViewById(R.id.weather_daily_linearLayout);
		
		weather_aqi_quality_text = (TextView)findViewById(R.id.weather_aqi_quality_text);
		
		weather_aqi_num_text = (TextView)findViewById(R.id.weather_aqi_num_text);
		
		weather_aqi_pm10_text = (TextView)findViewById(R.id.weather_aqi_pm10_text);
		
		weather_aqi_pm25_text = (TextView)findViewById(R.id.weather_aqi_pm25_text);
		
		weather_aqi_no2_text = (TextView)findViewById(R.id.weather_aqi_no2_text);
		
		weather_aqi_so2_text = (TextView)findViewById(R.id.weather_aqi_so2_text);
		
		weather_aqi_o3_text = (TextView)findViewById(R.id.weather_aqi_o3_text);
		
		weather_aqi_co_text = (TextView)findViewById(R.id.weather_aqi_co_text);
		
		weather_day_sunrise = (TextView)findViewById(R.id.weather_day_sunrise);
		
		weather_day_sunset = (TextView)findViewById(R.id.weather_day_sunset);
		
		weather_day_cold = (TextView)findViewById(R.id.weather_day_cold);
		
		weather_day_sport = (TextView)findViewById(R.id.weather_day_sport);
		
		weather_day_dress = (TextView)findViewById(R.id.weather_day_dress);
		
		weather_day_car = (TextView)findViewById(R.id.weather_day_car);
		
	}
	
	private void dissmissDialog() {
		// Called from the request thread, so the visibility change is posted to the UI thread,
		// where views may be touched.
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					RelativeLayoutJiazai.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 请求网络数据
	 */
	private void requestData() {
		RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		// 启动网络请求
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Blocking network call, which is why it runs on this worker thread. A null or
					// empty result leaves the screen as it is.
					String result = BllHttpGet.sendccy("WeatherForecast");
					if (!TextUtils.isEmpty(result)) {
						final WeatherDayData weatherDayData = WeatherParse.parse(result);
						if (weatherDayData != null) {
							// Parsing has already happened on the worker thread; only the view
							// updates are posted to the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									initData(weatherDayData);
								}
							});
						}
					}
					// Posted after the render runnable, so the overlay is hidden only after the
					// new data is drawn. It is also hidden when no usable data came back.
					dissmissDialog();
				} catch (Exception e) {
					// On failure the overlay is still hidden, and whatever content is already on
					// screen stays.
					dissmissDialog();
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@SuppressLint("Range")
	private synchronized void initData(WeatherDayData weatherDayData) {
		if (weatherDayData != null) {
			try {
				weather_main_scroll.setVisibility(View.VISIBLE);
				// 当日小时的数据
				weather_hour_linearLayout.removeAllViews();
				// Rows are cleared before adding, so a cached render followed by a fresh one does
				// not stack two sets of rows.
				List<WeatherHourData> weatherHourDatas = weatherDayData.getWeatherHourDatas();
				for (int i = 0; i < weatherHourDatas.size(); i++) {
					WeatherHourView weatherHourView = new WeatherHourView(this);
					weatherHourView.setdata(weatherHourDatas.get(i));
					weather_hour_linearLayout.addView(weatherHourView);
				}
				
				String sunrise = "";
				String sunset = "";
				// 每日数据
				weather_daily_linearLayout.removeAllViews();
				List<WeatherDailyData> weatherDailyDatas = weatherDayData.getWeatherDailyDatas();
				for (int i = 0; i < weatherDailyDatas.size(); i++) {
					// The first daily entry is treated as today. Its sunrise and sunset feed the
					// header labels and the background choice.
					if (i == 0) {
						sunrise = weatherDailyDatas.get(i).getSunrise();
						sunset = weatherDailyDatas.get(i).getSunset();
					}
					WeatherDailyView weatherHourView = new WeatherDailyView(this);
					// Each row gets its position and the whole forecast, not just its own entry.
					weatherHourView.setData(weatherDailyDatas.get(i), i, weatherDayData);
					weather_daily_linearLayout.addView(weatherHourView);
				}
				// 图标
				weather_day_weather_image.setBackgroundResource(getResources()
						.getIdentifier("weather_img_top_" + weatherDayData.getImg(), "drawable", getPackageName()));
				// 天气现象
				weather_day_weather_text.setText(weatherDayData.getWeather());
				// 天气日期
				weather_day_weather_date.setText(weatherDayData.getDate());
				// 当前温度
				weather_curent_temp.setText(weatherDayData.getTemp());
				// 大气压
				weather_day_pressure_text.setText(weatherDayData.getPressure() + "hpa");
				// 湿度
				weather_day_humidity_text.setText(weatherDayData.getHumidity() + "%");
				// 风力
				weather_day_wind_text.setText(weatherDayData.getWindpower());
				// AQI
				WeatherAqiData weatherAqiData = weatherDayData.getWeatherAqiData();
				if (weatherAqiData != null) {
					// The quality text and the number are joined with no separator. For example,
					// quality Q and aqi "62" give "Q62".
					weather_day_aqi_text.setText(weatherAqiData.getQuality()+weatherAqiData.getAqi());
					weather_aqi_quality_text.setText(weatherAqiData.getQuality());
					weather_aqi_pm10_text.setText(weatherAqiData.getPm10());
					weather_aqi_pm25_text.setText(weatherAqiData.getPm2_5());
					weather_aqi_no2_text.setText(weatherAqiData.getNo2());
					weather_aqi_so2_text.setText(weatherAqiData.getSo2());
					weather_aqi_o3_text.setText(weatherAqiData.getO3());
					weather_aqi_co_text.setText(weatherAqiData.getCo());
					weather_aqi_num_text.setText(weatherAqiData.getAqi());
					try {
						// Integer.valueOf throws for non-numeric text. The catch below then leaves
						// the number in its current color.
						int aqi = Integer.valueOf(weatherAqiData.getAqi());
						String color = "";
						// Six bands are checked in ascending order, and the first match wins. For
						// example, 120 fails the 50 and 100 checks and matches 150, giving
						// "#fe7e00". Anything above 300 gets the last color.
						if (aqi <= 50) {
							color = "#04e300";
						} else if (aqi <= 100) {
							color = "#ffff01";
						} else if (aqi <= 150) {
							color = "#fe7e00";
						} else if (aqi <= 200) {
							color = "#fe0002";
						} else if (aqi <= 300) {
							color = "#98004d";
						} else {
							color = "#7e0123";
						}
						weather_aqi_num_text.setTextColor(Color.parseColor(color));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				String coldIndex = "";
				String dressIndex = "";
				String sportIndex = "";
				String carIndex = "";
				List<WeatherLifeIndexData> weatherLifeIndexDatas = weatherDayData.getWeatherLifeIndexDatas();
				// Entries are matched by name: the cold, sport, car-wash and dressing indexes.
				// Unknown names are ignored, and a later duplicate overwrites an earlier one. An
				// index that is absent stays empty, which clears its label.
				for (int i = 0; i < weatherLifeIndexDatas.size(); i++) {
					WeatherLifeIndexData stemp = weatherLifeIndexDatas.get(i);
					if ("感冒指数".equals(stemp.getIname())) {
						coldIndex = stemp.getIvalue();
					} else if ("运动指数".equals(stemp.getIname())) {
						sportIndex = stemp.getIvalue();
					} else if ("洗车指数".equals(stemp.getIname())) {
						carIndex = stemp.getIvalue();
					} else if ("穿衣指数".equals(stemp.getIname())) {
						dressIndex = stemp.getIvalue();
					}
				}
				weather_day_cold.setText(coldIndex);
				weather_day_sport.setText(sportIndex);
				weather_day_dress.setText(dressIndex);
				weather_day_car.setText(carIndex);
				// 日出
				weather_day_sunrise.setText(sunrise);
				// 日落
				weather_day_sunset.setText(sunset);
				setWeatherTopBG(weatherDayData.getWeather(), sunrise, sunset);
				// Reached only when every step above succeeded, so a render that throws never
				// replaces the cache.
				WeatherMainActivity.weatherDayData = weatherDayData;
			} catch (Exception e) {
				// An exception stops rendering midway. Fields already set keep their new values
				// and the rest keep their old ones.
				e.printStackTrace();
			}	
		}
	}
	
	/**
	 * 设置top背景
	 * @param weather
	 * @param sunrise
	 * @param sunset
	 */
	private void setWeatherTopBG(String weather, String sunrise, String sunset) {
		try {
			// Rain is checked before snow, so a description containing both characters gets the
			// rain background.
			if (weather.contains("雨")) {
				weather_day_relativelayout.setBackgroundResource(R.drawable.weather_bg_rain);
			} else if (weather.contains("雪")) {
				weather_day_relativelayout.setBackgroundResource(R.drawable.weather_bg_snow);
			} else {
				weather_day_relativelayout.setBackgroundResource(R.drawable.weather_bg_sun);
				// Zero-padded 24-hour text, so comparing strings follows time order.
				SimpleDateFormat   formatter   =   new   SimpleDateFormat( "HH:mm");
	            Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间  
	            String   str   =   formatter.format(curDate);  
	            // Example: at 05:30 with sunrise "06:12", "05:30" sorts first, so the sunrise
	            // background replaces the sun one. The same happens after sunset. This holds only
	            // when sunrise and sunset use the same HH:mm form.
	            if (str.compareToIgnoreCase(sunrise) < 0 || str.compareToIgnoreCase(sunset) > 0) {
	            	weather_day_relativelayout.setBackgroundResource(R.drawable.weather_bg_sunrise);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
