package com.ralnozo.yyt;

import android.view.View;

/**
 * The title bar's confirm button: the payment is sent with the code typed.
 */
class ConfirmClickListener implements View.OnClickListener {
	private final Yytyzm activity;

	ConfirmClickListener(Yytyzm activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onbntYYTTJ();
	}
}
