package com.ralnozo.fjcs;

import android.view.View;

/**
 * The title bar's back button: back from the merchant registration result.
 */
class RegSuccessClickListener implements View.OnClickListener {
	private final FJCS_StoreRegSuccess activity;

	RegSuccessClickListener(FJCS_StoreRegSuccess activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
