package com.ralnozo.sxsc;

import android.view.View;

/** The settlement's back button: back to the screen that opened it. */
class SettlementClickListener implements View.OnClickListener {
	private final SCSC_MallComByIDlist activity;

	SettlementClickListener(SCSC_MallComByIDlist activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
