package com.ralnozo.sxsc;

import android.os.Handler;
import android.os.Message;

/** A payment of the settlement could not start: it failed. */
class SettlementPayHandler extends Handler {
	private final SCSC_MallComByIDlist activity;

	SettlementPayHandler(SCSC_MallComByIDlist activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.showPayFailDialog();
	}
}
