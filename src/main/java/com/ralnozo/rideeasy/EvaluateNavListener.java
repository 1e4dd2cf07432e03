package com.ralnozo.rideeasy;

import android.view.View;

/**
 * A tap on the title bar goes back as its back button does.
 */
class EvaluateNavListener implements View.OnClickListener {
	private final Left_grzx_qbdd_pj activity;

	EvaluateNavListener(Left_grzx_qbdd_pj activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
