package com.ralnozo.yyt;

import android.view.View;

/**
 * The title bar's back button: back from the Wo+ payment, unpaid.
 */
class WoPlusActionBarClickListener implements View.OnClickListener {
	private final BuyFlowsByWoPlus activity;

	WoPlusActionBarClickListener(BuyFlowsByWoPlus activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
