package com.ralnozo.rideeasy;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** Local life's page has loaded: its loading cover goes. */
class LeftBdshHandler extends Handler {
	private final Left_bdsh activity;

	LeftBdshHandler(Left_bdsh activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadingLayout.setVisibility(View.GONE);
	}
}
