package com.ralnozo.yyt;

import android.view.View;

/**
 * A tap on the loading layer puts it away.
 */
class WoPlusLayoutClickListener implements View.OnClickListener {
	private final BuyFlowsByWoPlus activity;

	WoPlusLayoutClickListener(BuyFlowsByWoPlus activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.flowLayout.setVisibility(View.GONE);
	}
}
