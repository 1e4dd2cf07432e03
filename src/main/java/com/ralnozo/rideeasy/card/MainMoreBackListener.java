package com.ralnozo.rideeasy.card;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * Back to the main page.
 */
class MainMoreBackListener extends CloseListener {

	MainMoreBackListener(MainMore activity) {
		super(activity);
	}
}
