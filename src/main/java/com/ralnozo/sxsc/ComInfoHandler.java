package com.ralnozo.sxsc;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** The product detail's page has loaded: its loading cover goes. */
class ComInfoHandler extends Handler {
	private final SXSC_MallComInfo activity;

	ComInfoHandler(SXSC_MallComInfo activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.backLayout.setVisibility(View.GONE);
	}
}
