package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The menu's back button: back to the screen that opened it.
 */
class PopupBackClickListener extends CloseListener {

	PopupBackClickListener(PopwindowLeftNew activity) {
		super(activity);
	}
}
