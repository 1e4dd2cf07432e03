package com.ralnozo.rideeasy;

import android.view.View;

/**
 * The "to pay" icon: the orders to pay.
 */
class GrzxPayClickListener implements View.OnClickListener {
	private final Left_grzx activity;

	GrzxPayClickListener(Left_grzx activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onczf(v);
	}
}
