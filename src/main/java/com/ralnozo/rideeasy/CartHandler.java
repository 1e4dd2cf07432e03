package com.ralnozo.rideeasy;

import android.os.Handler;
import android.os.Message;

/** The cart's products have loaded: the cart lists them. */
class CartHandler extends Handler {
	private final Left_gwc activity;

	CartHandler(Left_gwc activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadingDialog.hide();
		activity.initCartList();
		activity.updateSettleCount();
	}
}
