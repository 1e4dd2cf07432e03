package com.ralnozo.rideeasy.card;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * Back to the screen that opened the road query.
 */
class RoadQueryBackListener extends CloseListener {

	RoadQueryBackListener(RoadQuery activity) {
		super(activity);
	}
}
