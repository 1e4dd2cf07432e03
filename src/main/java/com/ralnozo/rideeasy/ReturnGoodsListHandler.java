package com.ralnozo.rideeasy;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The page has loaded: its loading layout goes.
 */
class ReturnGoodsListHandler extends Handler {
	private final Left_grzx_ReturnGoodsList activity;

	ReturnGoodsListHandler(Left_grzx_ReturnGoodsList activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadingLayout.setVisibility(View.INVISIBLE);
	}
}
