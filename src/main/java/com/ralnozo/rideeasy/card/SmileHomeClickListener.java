package com.ralnozo.rideeasy.card;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The home button: back to the main page.
 */
class SmileHomeClickListener extends CloseListener {

	SmileHomeClickListener(SmileShenYang activity) {
		super(activity);
	}
}
