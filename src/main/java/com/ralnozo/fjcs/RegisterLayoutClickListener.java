package com.ralnozo.fjcs;

import android.view.View;

/**
 * A tap on the title bar's back area goes back as its button does.
 */
class RegisterLayoutClickListener implements View.OnClickListener {
	private final FJCS_StoreRegister activity;

	RegisterLayoutClickListener(FJCS_StoreRegister activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
