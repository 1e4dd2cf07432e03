package com.ralnozo.sxsc;

import android.view.View;

/** A tap on the settlement's loading cover takes it away. */
class SettlementLayoutClickListener implements View.OnClickListener {
	private final SCSC_MallComByIDlist activity;

	SettlementLayoutClickListener(SCSC_MallComByIDlist activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.backLayout.setVisibility(View.GONE);
	}
}
