package com.ralnozo.sxsc;

import android.view.View;

/** A tap on the product detail's loading cover takes it away. */
class ComInfoLayoutClickListener implements View.OnClickListener {
	private final SXSC_MallComInfo activity;

	ComInfoLayoutClickListener(SXSC_MallComInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.backLayout.setVisibility(View.GONE);
	}
}
