package com.ralnozo.rideeasy;

import android.os.Handler;
import android.os.Message;

/**
 * The counts came again after an order changed: the personal centre shows them.
 */
class GrzxUpdateHandler extends Handler {
	private final Left_grzx activity;

	GrzxUpdateHandler(Left_grzx activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.refreshUserInfo();
	}
}
