package com.ralnozo.rideeasy;

import android.view.View;

/**
 * The title bar's back button: back to the personal centre.
 */
class CustomServerBackClickListener implements View.OnClickListener {
	private final Left_grzx_custom_server activity;

	CustomServerBackClickListener(Left_grzx_custom_server activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
