package com.ralnozo.rideeasy;

import android.view.View;

/**
 * Cancel: back without saving the gender.
 */
class InfoEditCancelListener implements View.OnClickListener {
	private final Left_grzx_info_edit activity;

	InfoEditCancelListener(Left_grzx_info_edit activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
