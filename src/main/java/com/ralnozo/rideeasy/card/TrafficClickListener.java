package com.ralnozo.rideeasy.card;

import android.view.View;

/**
 * The back button: a page back in the designated-driving page's history, else closes the screen.
 */
class TrafficClickListener implements View.OnClickListener {
	private final TrafficAssistantDesignatedDriving activity;

	TrafficClickListener(TrafficAssistantDesignatedDriving activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView.canGoBack()) {
			activity.webView.goBack();
		} else {
			activity.finish();
		}
	}
}
