package com.ralnozo.sxsc;

import android.os.Handler;
import android.os.Message;

/** Shows what the UnionPay plug-in told the settlement. */
class SettlementUploadHandler extends Handler {
	private final SCSC_MallComByIDlist activity;

	SettlementUploadHandler(SCSC_MallComByIDlist activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.Alert_QX_QR_A(String.valueOf(msg.obj));
	}
}
