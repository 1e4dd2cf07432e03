package com.ralnozo.rideeasy.bll;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * When the keyboard closes over a form (the part of the window it covered shrinks by more than 50
 * pixels), the form is scrolled back to its lower fields.
 */
public class KeyboardScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final View layout;
	private int previousHeightDifference = 0;

	public KeyboardScrollListener(View layout) {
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
