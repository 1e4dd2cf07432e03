package com.ralnozo.rideeasy;

import android.os.Handler;
import android.os.Message;

/**
 * The confirmed request's outcome: shown in the screen's dialog, whose closing ends the screen.
 */
class YanzhengmaPayHandler extends Handler {
	private final Yanzhengma activity;

	YanzhengmaPayHandler(Yanzhengma activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.showDialog(activity, (String) msg.obj);
	}
}
