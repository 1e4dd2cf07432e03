package com.ralnozo.yyt;

import android.view.View;

/**
 * The order search icon: the business hall's page of the member's orders.
 */
class OrderIconClickListener implements View.OnClickListener {
	private final FragmentYYT activity;

	OrderIconClickListener(FragmentYYT activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openYytYYY("Orders");
	}
}
