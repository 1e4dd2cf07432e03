package com.ralnozo.rideeasy;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the menu beside its buttons closes it.
 */
class PopupTouchListener implements View.OnTouchListener {
	private final Main main;

	PopupTouchListener(Main main) {
		this.main = main;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (main.morePopup != null && main.morePopup.isShowing()) {
			main.morePopup.dismiss();
		}
		return false;
	}
}
