package com.ralnozo.yyt;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * When the keyboard closes over the gift form, the form is scrolled back to its lower fields.
 */
class GiveFlowsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final View layout;
	private int previousHeightDifference = 0;

	GiveFlowsLayoutListener(YytGiveFlows activity, View layout) {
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
