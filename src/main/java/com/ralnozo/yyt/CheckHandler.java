package com.ralnozo.yyt;

import android.os.Handler;
import android.os.Message;

/**
 * The code was not taken (or the server not reached): the screen says so, to type it again.
 */
class CheckHandler extends Handler {
	private final Yytyzm activity;

	CheckHandler(Yytyzm activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.showMessageDialog(activity, activity.message);
	}
}
