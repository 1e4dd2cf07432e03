package com.ralnozo.rideeasy;

import android.view.View;

/**
 * The title bar's back button: back to the page that opened the orders.
 */
class OrderClickListener implements View.OnClickListener {
	private final Left_grzx_qbdd activity;

	OrderClickListener(Left_grzx_qbdd activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
