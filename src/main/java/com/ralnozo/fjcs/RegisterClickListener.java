package com.ralnozo.fjcs;

import android.view.View;

/**
 * The title bar's back button: back from the merchant form.
 */
class RegisterClickListener implements View.OnClickListener {
	private final FJCS_StoreRegister activity;

	RegisterClickListener(FJCS_StoreRegister activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
