package com.ralnozo.rideeasy.card;

import android.view.View;

/**
 * The home button: back to the main page.
 */
class RoadQueryMenuListener implements View.OnClickListener {
	private final RoadQuery activity;

	RoadQueryMenuListener(RoadQuery activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
