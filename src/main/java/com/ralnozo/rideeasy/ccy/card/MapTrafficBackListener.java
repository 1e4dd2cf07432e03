package com.ralnozo.rideeasy.ccy.card;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The back button of the road traffic map.
 */
class MapTrafficBackListener extends CloseListener {

	MapTrafficBackListener(MapTraffic activity) {
		super(activity);
	}
}
