package com.ralnozo.rideeasy;

import android.view.View;

/**
 * The "to receive" icon: the orders on their way.
 */
class GrzxReceiveClickListener implements View.OnClickListener {
	private final Left_grzx activity;

	GrzxReceiveClickListener(Left_grzx activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.ondsh(v);
	}
}
