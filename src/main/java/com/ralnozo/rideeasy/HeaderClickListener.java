package com.ralnozo.rideeasy;

import android.content.Intent;
import android.view.View;

import com.ralnozo.rideeasy.weather.WeatherMainActivity;

/**
 * The header's weather and date: the detailed weather screen.
 */
class HeaderClickListener implements View.OnClickListener {
	private final Main main;

	HeaderClickListener(Main main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		main.startActivity(new Intent(main, WeatherMainActivity.class));
	}
}
