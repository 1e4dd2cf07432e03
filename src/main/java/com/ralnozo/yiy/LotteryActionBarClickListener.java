package com.ralnozo.yiy;

import android.view.View;

/**
 * The title bar's back button: back from the lottery.
 */
class LotteryActionBarClickListener implements View.OnClickListener {
	private final FragmentYIY activity;

	LotteryActionBarClickListener(FragmentYIY activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
