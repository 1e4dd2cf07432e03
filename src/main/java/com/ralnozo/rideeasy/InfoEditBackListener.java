package com.ralnozo.rideeasy;

import android.view.View;

/**
 * The title bar's back button: back to the personal centre.
 */
class InfoEditBackListener implements View.OnClickListener {
	private final Left_grzx_info_edit activity;

	InfoEditBackListener(Left_grzx_info_edit activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
