package com.ralnozo.sxsc;

import android.view.View;

/** The shopping help's back button: back to the screen that opened it. */
class ConsultingButtonClickListener implements View.OnClickListener {
	private final SCSC_ShoppingConsulting activity;

	ConsultingButtonClickListener(SCSC_ShoppingConsulting activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
