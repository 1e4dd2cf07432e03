package com.ralnozo.yyt;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralnozo.rideeasy.bll.Alert;

/**
 * 0/1: the loading layer shows / goes; 3: the page's message.
 */
class GiveFlowsHandler extends Handler {
	private final YytGiveFlows activity;

	GiveFlowsHandler(YytGiveFlows activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 || msg.what == 1) {
			activity.flowLayout.setVisibility(msg.what == 0 ? View.VISIBLE : View.GONE);
		} else {
			Alert.Alert_QR(activity, String.valueOf(msg.obj));
		}
	}
}
