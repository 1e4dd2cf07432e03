package com.ralnozo.yiy;

import android.view.View;

/**
 * The start button: the wheel spins, unless it is spinning already.
 */
class StartSpinClickListener implements View.OnClickListener {
	private final FragmentYIY activity;

	StartSpinClickListener(FragmentYIY activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.canSpin) {
			activity.startSpin();
		}
	}
}
