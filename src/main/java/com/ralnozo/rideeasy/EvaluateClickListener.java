package com.ralnozo.rideeasy;

import android.view.View;

/**
 * The title bar's back button: back to the page that opened the evaluation.
 */
class EvaluateClickListener implements View.OnClickListener {
	private final Left_grzx_qbdd_pj activity;

	EvaluateClickListener(Left_grzx_qbdd_pj activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
