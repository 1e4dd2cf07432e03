package com.ralnozo.yyt;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The title bar's back button: back from the Wo+ payment, unpaid.
 */
class WoPlusActionBarClickListener extends CloseListener {

	WoPlusActionBarClickListener(BuyFlowsByWoPlus activity) {
		super(activity);
	}
}
