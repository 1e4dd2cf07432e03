package com.ralnozo.fjcs;

import android.os.Handler;
import android.os.Message;

import com.ralnozo.rideeasy.bll.Alert;

/**
 * Shows what the page told the screen (its alerts, through the chrome client).
 */
class RegSuccessHandler extends Handler {
	private final FJCS_StoreRegSuccess activity;

	RegSuccessHandler(FJCS_StoreRegSuccess activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Alert.Alert_QR(activity, String.valueOf(msg.obj));
	}
}
