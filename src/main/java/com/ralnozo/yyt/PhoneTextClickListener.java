package com.ralnozo.yyt;

import android.view.View;

/**
 * The member's number: the business hall's page of the number.
 */
class PhoneTextClickListener implements View.OnClickListener {
	private final FragmentYYT activity;

	PhoneTextClickListener(FragmentYYT activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openYytYYY("Phone");
	}
}
