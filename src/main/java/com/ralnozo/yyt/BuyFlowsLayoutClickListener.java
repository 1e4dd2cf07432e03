package com.ralnozo.yyt;

import android.view.View;

/**
 * A tap on the loading layer puts it away.
 */
class BuyFlowsLayoutClickListener implements View.OnClickListener {
	private final YytBuyFlows activity;

	BuyFlowsLayoutClickListener(YytBuyFlows activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.flowLayout.setVisibility(View.GONE);
	}
}
