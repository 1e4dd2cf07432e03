package com.ralnozo.rideeasy;

import android.view.View;

/**
 * The title bar's back button: back to the page that opened the redemption.
 */
class DuijiangClickListener implements View.OnClickListener {
	private final Left_grzx_zjxx_dj activity;

	DuijiangClickListener(Left_grzx_zjxx_dj activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
