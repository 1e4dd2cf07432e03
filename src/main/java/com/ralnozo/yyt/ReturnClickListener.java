package com.ralnozo.yyt;

import android.view.View;

/**
 * The back button: back from the payment, unpaid.
 */
class ReturnClickListener implements View.OnClickListener {
	private final Yytyzm activity;

	ReturnClickListener(Yytyzm activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
