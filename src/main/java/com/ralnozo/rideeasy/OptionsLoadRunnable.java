package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.BllHttpGet;

import org.json.JSONObject;

/**
 * Loads the home data of the page from the ccy server: its options (HomeOptions: the guide
 * pictures) and the weather of today and the coming days (HomeWeather), which the header shows.
 */
class OptionsLoadRunnable implements Runnable {
	private final Main main;

	OptionsLoadRunnable(Main main) {
		this.main = main;
	}

	@Override
	public void run() {
		main.parseOptions(BllHttpGet.sendccy("HomeOptions"));
		try {
			main.parseWeather(new JSONObject(BllHttpGet.sendccy("HomeWeather")));
			main.uiHandler.sendEmptyMessage(UiHandler.WEATHER);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
