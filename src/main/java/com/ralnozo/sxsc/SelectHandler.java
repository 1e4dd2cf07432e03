package com.ralnozo.sxsc;

import android.os.Handler;
import android.os.Message;

/** The categories have loaded: the picker lays them out. */
class SelectHandler extends Handler {
	private final SXSC_Select activity;

	SelectHandler(SXSC_Select activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.progressDialog.hide();
		activity.addButtons();
	}
}
