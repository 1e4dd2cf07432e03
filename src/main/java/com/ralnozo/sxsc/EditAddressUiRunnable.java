package com.ralnozo.sxsc;

import android.view.View;

/** The settlement looks up the default address: its loading cover shows. */
class EditAddressUiRunnable implements Runnable {
	private final SCSC_MallComByIDlist activity;

	EditAddressUiRunnable(SCSC_MallComByIDlist activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.backLayout.setVisibility(View.VISIBLE);
	}
}
