package com.ralnozo.rideeasy;

import android.view.View;

/**
 * The title bar's back button: back to the page that opened the personal centre.
 */
class GrzxBackClickListener implements View.OnClickListener {
	private final Left_grzx activity;

	GrzxBackClickListener(Left_grzx activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
