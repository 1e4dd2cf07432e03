package com.ralnozo.yyt;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * The code was sent (1: the server's words as a toast) or not (0: as the screen's message).
 */
class ResendHandler extends Handler {
	private final Yytyzm activity;

	ResendHandler(Yytyzm activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.message = String.valueOf(msg.obj);
		if (msg.what == 1) {
			Toast.makeText(activity, activity.message, Toast.LENGTH_SHORT).show();
		} else {
			activity.showMessageDialog(activity, activity.message);
		}
	}
}
