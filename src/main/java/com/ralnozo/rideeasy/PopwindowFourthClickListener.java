package com.ralnozo.rideeasy;

/**
 * The menu's login row, as its login button.
 */
class PopwindowFourthClickListener extends PopwindowLoginClickListener {

	PopwindowFourthClickListener(PopwindowLeftNew activity) {
		super(activity);
	}
}
