package com.ralnozo.fjcs;

import android.view.View;

/**
 * The bar that shows the distance picked: picks another.
 */
class SelectLayoutClickListener implements View.OnClickListener {
	private final FJCS_Select activity;

	SelectLayoutClickListener(FJCS_Select activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onjuli(v);
	}
}
