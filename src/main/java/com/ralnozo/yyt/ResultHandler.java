package com.ralnozo.yyt;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * The payment's answer (1 paid: the screen closes with a result when its message is put away).
 */
class ResultHandler extends Handler {
	private final Yytyzm activity;

	ResultHandler(Yytyzm activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.setResult(Activity.RESULT_OK);
		}
		activity.showMessageDialog(activity, activity.message);
	}
}
