package com.ralnozo.dzhy;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 1: the results are loaded, the loading layer goes; 2: the page's message is shown.
 */
class ComListHandler extends Handler {
	private final DZHY_ComList activity;

	ComListHandler(DZHY_ComList activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.resultLayout.setVisibility(View.INVISIBLE);
		} else if (msg.what == 2) {
			activity.Alert_QX_QR_A(String.valueOf(msg.obj));
		}
	}
}
