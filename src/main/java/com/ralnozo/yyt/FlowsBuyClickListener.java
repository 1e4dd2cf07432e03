package com.ralnozo.yyt;

import android.content.Intent;
import android.view.View;

/**
 * The title bar's buy button: the data packages' purchase.
 */
class FlowsBuyClickListener implements View.OnClickListener {
	private final YYT_liuliang activity;

	FlowsBuyClickListener(YYT_liuliang activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, YytBuyFlows.class));
	}
}
