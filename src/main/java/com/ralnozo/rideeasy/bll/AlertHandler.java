package com.ralnozo.rideeasy.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Shows each message's text (obj) as the app's dialog over its screen: what the screen's page told
 * it, through its chrome client.
 */
public class AlertHandler extends Handler {
	private final Context context;

	public AlertHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		Alert.Alert_QR(context, String.valueOf(msg.obj));
	}
}
