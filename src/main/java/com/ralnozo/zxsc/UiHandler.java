package com.ralnozo.zxsc;

import android.os.Handler;
import android.os.Message;

/** Turns the mall home's banner to the picture the refresh task asks for (arg1). */
class UiHandler extends Handler {
	private final FragmentZXSC activity;

	UiHandler(FragmentZXSC activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.gallery != null) {
			activity.gallery.setSelection(msg.arg1);
		}
	}
}
