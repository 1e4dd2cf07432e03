package com.ralnozo.rideeasy;

import android.view.View;

/**
 * The title bar's back button: back to the page that opened the wallet notes.
 */
class HfqbInfoClickListener implements View.OnClickListener {
	private final Left_grzx_hfqb_info activity;

	HfqbInfoClickListener(Left_grzx_hfqb_info activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
