package com.ralnozo.rideeasy.card;

import android.view.View;

/**
 * The back button: closes the city page.
 */
class SmileClickListener implements View.OnClickListener {
	private final SmileShenYang activity;

	SmileClickListener(SmileShenYang activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
