package com.ralnozo.yiy;

import android.view.View;

/**
 * The title bar's back button: back from the winners page.
 */
class WinnersActionBarClickListener implements View.OnClickListener {
	private final FragmentYYY activity;

	WinnersActionBarClickListener(FragmentYYY activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
