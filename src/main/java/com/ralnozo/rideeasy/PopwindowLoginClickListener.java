package com.ralnozo.rideeasy;

/**
 * The menu's login: the login screen.
 */
class PopwindowLoginClickListener extends GrzxLoginClickListener {

	PopwindowLoginClickListener(PopwindowLeftNew activity) {
		super(activity);
	}
}
