package com.ralnozo.yyt;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralnozo.rideeasy.bll.Alert;

/**
 * 0/1: the loading layer shows / goes; 2: WeChat pay is asked for the order read; 3: a message.
 */
class BuyFlowsHandler extends Handler {
	private final YytBuyFlows activity;

	BuyFlowsHandler(YytBuyFlows activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 || msg.what == 1) {
			activity.flowLayout.setVisibility(msg.what == 0 ? View.VISIBLE : View.GONE);
		} else if (msg.what == 2) {
			activity.wxPayHelper.pay(activity.payInfo);
		} else {
			Alert.Alert_QR(activity, String.valueOf(msg.obj));
		}
	}
}
