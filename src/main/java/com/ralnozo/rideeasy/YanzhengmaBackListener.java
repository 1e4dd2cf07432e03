package com.ralnozo.rideeasy;

import android.view.View;

/**
 * Back to the screen that asked for the code; nothing is confirmed.
 */
class YanzhengmaBackListener implements View.OnClickListener {
	private final Yanzhengma activity;

	YanzhengmaBackListener(Yanzhengma activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
