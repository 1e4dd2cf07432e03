package com.ralnozo.rideeasy.card;

import android.view.View;

/**
 * Back to the screen that opened the road query.
 */
class RoadQueryBackListener implements View.OnClickListener {
	private final RoadQuery activity;

	RoadQueryBackListener(RoadQuery activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
