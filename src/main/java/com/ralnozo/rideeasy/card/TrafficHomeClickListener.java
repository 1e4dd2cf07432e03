package com.ralnozo.rideeasy.card;

import android.view.View;

/**
 * The home button: back to the main page.
 */
class TrafficHomeClickListener implements View.OnClickListener {
	private final TrafficAssistantDesignatedDriving activity;

	TrafficHomeClickListener(TrafficAssistantDesignatedDriving activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
