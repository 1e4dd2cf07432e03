/*
 * Shows a short toast on the product detail screen: a message with what equal to 1 reports
 * success, and any other value reports failure.
 */
package com.ralnozo.sxsc;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/** Tells whether the product went into the cart. */
class ComInfoMessageHandler extends Handler {
	private final SXSC_MallComInfo activity;

	ComInfoMessageHandler(SXSC_MallComInfo activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Toast.makeText(activity, msg.what == 1 ? "加入购物车成功" : "加入购物车失败！", Toast.LENGTH_SHORT).show();
	}
}
