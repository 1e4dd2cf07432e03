package com.ralnozo.sxsc;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** The shopping help's page has loaded: its loading cover goes. */
class ConsultingHandler extends Handler {
	private final SCSC_ShoppingConsulting activity;

	ConsultingHandler(SCSC_ShoppingConsulting activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.backLayout.setVisibility(View.GONE);
	}
}
