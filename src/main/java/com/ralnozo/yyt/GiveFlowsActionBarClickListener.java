package com.ralnozo.yyt;

import android.view.View;

/**
 * The title bar's back button: back from giving data.
 */
class GiveFlowsActionBarClickListener implements View.OnClickListener {
	private final YytGiveFlows activity;

	GiveFlowsActionBarClickListener(YytGiveFlows activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
