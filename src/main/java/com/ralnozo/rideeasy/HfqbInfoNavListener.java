package com.ralnozo.rideeasy;

import android.view.View;

/**
 * A tap on the title bar goes back as its back button does.
 */
class HfqbInfoNavListener implements View.OnClickListener {
	private final Left_grzx_hfqb_info activity;

	HfqbInfoNavListener(Left_grzx_hfqb_info activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
