package com.ralnozo.rideeasy.card;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The home button: back to the main page.
 */
class RoadQueryMenuListener extends CloseListener {

	RoadQueryMenuListener(RoadQuery activity) {
		super(activity);
	}
}
