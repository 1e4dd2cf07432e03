package com.ralnozo.yyt;

import android.view.View;

/**
 * The title bar's back button: back from buying data.
 */
class BuyFlowsActionBarClickListener implements View.OnClickListener {
	private final YytBuyFlows activity;

	BuyFlowsActionBarClickListener(YytBuyFlows activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
