package com.ralnozo.yyt;

import android.view.View;

/**
 * A tap on the loading layer puts it away.
 */
class GiveFlowsLayoutClickListener implements View.OnClickListener {
	private final YytGiveFlows activity;

	GiveFlowsLayoutClickListener(YytGiveFlows activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.flowLayout.setVisibility(View.GONE);
	}
}
