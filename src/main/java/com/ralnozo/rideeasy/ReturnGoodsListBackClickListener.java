package com.ralnozo.rideeasy;

import android.view.View;

/**
 * The title bar's back button: back to the orders.
 */
class ReturnGoodsListBackClickListener implements View.OnClickListener {
	private final Left_grzx_ReturnGoodsList activity;

	ReturnGoodsListBackClickListener(Left_grzx_ReturnGoodsList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
