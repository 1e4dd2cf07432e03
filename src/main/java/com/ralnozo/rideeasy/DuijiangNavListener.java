package com.ralnozo.rideeasy;

import android.view.View;

/**
 * A tap on the title bar goes back as its back button does.
 */
class DuijiangNavListener implements View.OnClickListener {
	private final Left_grzx_zjxx_dj activity;

	DuijiangNavListener(Left_grzx_zjxx_dj activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
