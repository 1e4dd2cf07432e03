package com.ralnozo.rideeasy;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The page has loaded: its loading layout goes.
 */
class ReturnGoodsHandler extends Handler {
	private final Left_grzx_ReturnGoods activity;

	ReturnGoodsHandler(Left_grzx_ReturnGoods activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadingLayout.setVisibility(View.INVISIBLE);
	}
}
