package com.ralnozo.rideeasy;

/**
 * The menu's login row, as its login button.
 */
class PopwindowLoginRowClickListener extends PopwindowLoginClickListener {

	PopwindowLoginRowClickListener(PopwindowLeftNew activity) {
		super(activity);
	}
}
