package com.ralnozo.rideeasy;

import android.view.View;

/**
 * The title bar's back button: back to the orders.
 */
class ReturnGoodsBackClickListener implements View.OnClickListener {
	private final Left_grzx_ReturnGoods activity;

	ReturnGoodsBackClickListener(Left_grzx_ReturnGoods activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
