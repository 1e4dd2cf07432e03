package com.ralnozo.ygc;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 0: the page failed, the loading layer stays up; 1: the page is loaded, the layer goes.
 */
class YgcHandler extends Handler {
	private final Main_Ygc_WebView activity;

	YgcHandler(Main_Ygc_WebView activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.bottomLayout.setVisibility(msg.what == 1 ? View.GONE : View.VISIBLE);
	}
}
