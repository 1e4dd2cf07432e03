package com.ralnozo.rideeasy;

import android.view.Gravity;
import android.view.View;

/**
 * The header's menu button: opens the slide-out menu at the left, or closes it when it is open.
 */
class MenuButtonClickListener implements View.OnClickListener {
	private final Main main;

	MenuButtonClickListener(Main main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		boolean open = main.morePopup != null && main.morePopup.isShowing();
		main.toggleMorePopup();
		if (!open) {
			main.morePopup.showAtLocation(v, Gravity.LEFT | Gravity.TOP, 0, 0);
		}
	}
}
