package com.ralnozo.yiy;

import android.content.Intent;
import android.view.View;

/**
 * The floating prize icon opens the lottery wheel.
 */
class WinnerIconClickListener implements View.OnClickListener {
	private final FragmentYYY activity;

	WinnerIconClickListener(FragmentYYY activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, FragmentYIY.class));
	}
}
