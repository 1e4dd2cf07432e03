package com.ralnozo.fjcs;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * When the keyboard closes over the merchant form, the form is scrolled back to its lower fields.
 */
class RegisterGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final View layout;
	private int previousHeightDifference = 0;

	RegisterGlobalLayoutListener(FJCS_StoreRegister activity, View layout) {
		this.layout = layout;
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		layout.getWindowVisibleDisplayFrame(r);
		int heightDifference = layout.getRootView().getHeight() - (r.bottom - r.top);
		if (previousHeightDifference - heightDifference > 50) {
			layout.getRootView().scrollTo(0, 640);
		}
		previousHeightDifference = heightDifference;
	}
}
