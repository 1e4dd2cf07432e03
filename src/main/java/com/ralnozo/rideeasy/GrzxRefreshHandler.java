package com.ralnozo.rideeasy;

import android.os.Handler;
import android.os.Message;

/**
 * The counts came: the personal centre shows them.
 */
class GrzxRefreshHandler extends Handler {
	private final Left_grzx activity;

	GrzxRefreshHandler(Left_grzx activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.refreshUserInfo();
	}
}
