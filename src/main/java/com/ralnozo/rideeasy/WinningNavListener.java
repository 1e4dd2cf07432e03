package com.ralnozo.rideeasy;

import android.view.View;

/**
 * A tap on the title bar goes back as its back button does.
 */
class WinningNavListener implements View.OnClickListener {
	private final Left_grzx_zjxx activity;

	WinningNavListener(Left_grzx_zjxx activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
