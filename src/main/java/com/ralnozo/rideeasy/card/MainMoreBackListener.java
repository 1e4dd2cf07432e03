package com.ralnozo.rideeasy.card;

import android.view.View;

/**
 * Back to the main page.
 */
class MainMoreBackListener implements View.OnClickListener {
	private final MainMore activity;

	MainMoreBackListener(MainMore activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
