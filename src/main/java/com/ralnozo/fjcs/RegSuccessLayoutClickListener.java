package com.ralnozo.fjcs;

import android.view.View;

/**
 * A tap on the title bar's back area goes back as its button does.
 */
class RegSuccessLayoutClickListener implements View.OnClickListener {
	private final FJCS_StoreRegSuccess activity;

	RegSuccessLayoutClickListener(FJCS_StoreRegSuccess activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
