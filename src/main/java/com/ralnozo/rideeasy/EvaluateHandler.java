package com.ralnozo.rideeasy;

import android.os.Handler;
import android.os.Message;

import com.ralnozo.rideeasy.bll.Alert;

/**
 * Shows what the page told the screen (its alerts, through the chrome client).
 */
class EvaluateHandler extends Handler {
	private final Left_grzx_qbdd_pj activity;

	EvaluateHandler(Left_grzx_qbdd_pj activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Alert.Alert_QR(activity, String.valueOf(msg.obj));
	}
}
