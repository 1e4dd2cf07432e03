package com.ralnozo.yyt;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back from giving data.
 */
class GiveFlowsActionBarClickListener extends CloseListener {

	GiveFlowsActionBarClickListener(YytGiveFlows activity) {
		super(activity);
	}
}
