package com.ralnozo.fjcs;

import android.os.Handler;
import android.os.Message;

import com.ralnozo.rideeasy.bll.Alert;

/**
 * Shows what the page told the screen (its alerts, through the chrome client).
 */
class RegisterHandler extends Handler {
	private final FJCS_StoreRegister activity;

	RegisterHandler(FJCS_StoreRegister activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Alert.Alert_QR(activity, String.valueOf(msg.obj));
	}
}
