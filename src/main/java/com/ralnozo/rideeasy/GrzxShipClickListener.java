package com.ralnozo.rideeasy;

import android.view.View;

/**
 * The "shipped" icon: all orders, with their state.
 */
class GrzxShipClickListener implements View.OnClickListener {
	private final Left_grzx activity;

	GrzxShipClickListener(Left_grzx activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onqbdd(v);
	}
}
