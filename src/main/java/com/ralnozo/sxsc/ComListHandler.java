package com.ralnozo.sxsc;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** The product list's page has loaded: its loading cover goes. */
class ComListHandler extends Handler {
	private final SXSC_ComList activity;

	ComListHandler(SXSC_ComList activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadingLayout.setVisibility(View.GONE);
	}
}
