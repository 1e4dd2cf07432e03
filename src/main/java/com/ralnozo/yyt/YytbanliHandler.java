package com.ralnozo.yyt;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 1: the code was sent, the countdown to sending again starts; 0: it was not; 2: the server's
 * answer to the recharge (arg1 1: the code was right). Each shows the server's words.
 */
class YytbanliHandler extends Handler {
	private final Yytbanli activity;

	YytbanliHandler(Yytbanli activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.smsTimer.start();
		} else if (msg.what == 2) {
			activity.requesting = false;
			activity.verified = msg.arg1 == 1;
		}
		Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
	}
}
