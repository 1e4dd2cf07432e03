package com.ralnozo.rideeasy.card;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The back button: closes the city page.
 */
class SmileClickListener extends CloseListener {

	SmileClickListener(SmileShenYang activity) {
		super(activity);
	}
}
