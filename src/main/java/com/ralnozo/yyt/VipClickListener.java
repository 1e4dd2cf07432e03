package com.ralnozo.yyt;

import android.view.View;

/**
 * The VIP recharge: the code typed is checked by the server.
 */
class VipClickListener implements View.OnClickListener {
	private final Yytbanli activity;

	VipClickListener(Yytbanli activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitCode(true);
	}
}
