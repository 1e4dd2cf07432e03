package com.ralnozo.sxsc;

import android.view.View;

/** A tap on the shopping help's loading cover takes it away. */
class ConsultingLayoutClickListener implements View.OnClickListener {
	private final SCSC_ShoppingConsulting activity;

	ConsultingLayoutClickListener(SCSC_ShoppingConsulting activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.backLayout.setVisibility(View.GONE);
	}
}
