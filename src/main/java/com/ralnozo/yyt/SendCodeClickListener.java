package com.ralnozo.yyt;

import android.view.View;

/**
 * "获取验证码": the server sends a code to the member's phone.
 */
class SendCodeClickListener implements View.OnClickListener {
	private final Yytbanli activity;

	SendCodeClickListener(Yytbanli activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestSmsCode();
	}
}
