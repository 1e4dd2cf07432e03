package com.ralnozo.fjcs;

import android.view.View;

/**
 * The distance button: picks the distance of the nearby stores.
 */
class SelectClickListener implements View.OnClickListener {
	private final FJCS_Select activity;

	SelectClickListener(FJCS_Select activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onjuli(v);
	}
}
