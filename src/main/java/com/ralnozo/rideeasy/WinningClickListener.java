package com.ralnozo.rideeasy;

import android.view.View;

/**
 * The title bar's back button: back to the page that opened the winnings.
 */
class WinningClickListener implements View.OnClickListener {
	private final Left_grzx_zjxx activity;

	WinningClickListener(Left_grzx_zjxx activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
