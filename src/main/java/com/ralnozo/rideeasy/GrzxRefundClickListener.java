package com.ralnozo.rideeasy;

import android.view.View;

/**
 * The "returns" icon: all orders, whose returns open from each order.
 */
class GrzxRefundClickListener implements View.OnClickListener {
	private final Left_grzx activity;

	GrzxRefundClickListener(Left_grzx activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onqbdd(v);
	}
}
