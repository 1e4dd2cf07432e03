package com.ralnozo.rideeasy.card;

import android.view.View;

/**
 * The home button: back to the main page.
 */
class SmileHomeClickListener implements View.OnClickListener {
	private final SmileShenYang activity;

	SmileHomeClickListener(SmileShenYang activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
