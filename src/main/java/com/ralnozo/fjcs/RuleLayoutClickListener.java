package com.ralnozo.fjcs;

import android.view.View;

/**
 * A tap on the title bar's back area goes back as its button does.
 */
class RuleLayoutClickListener implements View.OnClickListener {
	private final FJCS_StoreRule activity;

	RuleLayoutClickListener(FJCS_StoreRule activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
