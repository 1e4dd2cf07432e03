package com.ralnozo.sxsc;

import android.view.View;

/** A tap beside the categories closes the picker. */
class SelectLayoutClickListener implements View.OnClickListener {
	private final SXSC_Select activity;

	SelectLayoutClickListener(SXSC_Select activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
