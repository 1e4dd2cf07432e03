package com.ralnozo.ygc;

import android.view.View;

/**
 * The title bar's back button: back from the charter page.
 */
class YgcBackClickListener implements View.OnClickListener {
	private final Main_Ygc_WebView activity;

	YgcBackClickListener(Main_Ygc_WebView activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
