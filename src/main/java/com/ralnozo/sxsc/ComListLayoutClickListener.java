package com.ralnozo.sxsc;

import android.view.View;

/** A tap on the product list's loading cover takes it away. */
class ComListLayoutClickListener implements View.OnClickListener {
	private final SXSC_ComList activity;

	ComListLayoutClickListener(SXSC_ComList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.loadingLayout.setVisibility(View.GONE);
	}
}
