package com.ralnozo.yyt;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back from buying data.
 */
class BuyFlowsActionBarClickListener extends CloseListener {

	BuyFlowsActionBarClickListener(YytBuyFlows activity) {
		super(activity);
	}
}
