package com.ralnozo.rideeasy;

/**
 * The app assistant's icon, as its text.
 */
class PopwindowFifthClickListener extends PopwindowFirstClickListener {

	PopwindowFifthClickListener(PopwindowLeftNew activity) {
		super(activity);
	}
}
