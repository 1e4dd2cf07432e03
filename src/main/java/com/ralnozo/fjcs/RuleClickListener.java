package com.ralnozo.fjcs;

import android.view.View;

/**
 * The title bar's back button: back from the merchant rules.
 */
class RuleClickListener implements View.OnClickListener {
	private final FJCS_StoreRule activity;

	RuleClickListener(FJCS_StoreRule activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
