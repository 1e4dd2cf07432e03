package com.ralnozo.zxsc;

import android.view.View;

/** The mall home's back button: back to the screen that opened it. */
class BackClickListener implements View.OnClickListener {
	private final FragmentZXSC activity;

	BackClickListener(FragmentZXSC activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
