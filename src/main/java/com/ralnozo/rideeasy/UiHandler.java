package com.ralnozo.rideeasy;

import android.os.Handler;
import android.os.Message;

import com.ralnozo.weather.WeatherInfo;
import com.ralnozo.weather.WeatherStore;

/**
 * The page's changes on the UI thread: the next guide picture, and today's weather in the header
 * (weather and temperatures, the date and weekday).
 */
class UiHandler extends Handler {
	static final int NEXT_PICTURE = 0;
	static final int WEATHER = 1;

	private final Main main;

	UiHandler(Main main) {
		this.main = main;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == NEXT_PICTURE) {
			main.guideGallery.setSelection(main.guideGallery.getSelectedItemPosition() + 1);
		} else if (msg.what == WEATHER && !WeatherStore.weatherList.isEmpty()) {
			WeatherInfo today = WeatherStore.weatherList.get(0);
			main.weatherText.setText(today.getType() + " " + today.getCurTemp() + "℃ (" + today.getLowTemp() + "~"
					+ today.getHighTemp() + "℃)");
			main.dateText.setText(today.getDate() + " " + today.getWeek());
		}
	}
}
