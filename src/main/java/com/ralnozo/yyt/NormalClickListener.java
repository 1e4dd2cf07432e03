package com.ralnozo.yyt;

import android.view.View;

/**
 * The normal recharge: the code typed is checked by the server.
 */
class NormalClickListener implements View.OnClickListener {
	private final Yytbanli activity;

	NormalClickListener(Yytbanli activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitCode(false);
	}
}
