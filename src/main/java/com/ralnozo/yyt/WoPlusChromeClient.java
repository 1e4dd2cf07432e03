package com.ralnozo.yyt;

import com.ralnozo.rideeasy.bll.PageChromeClient;

/**
 * The page loaded puts the loading layer away; its alerts are shown as the app's dialog.
 */
class WoPlusChromeClient extends PageChromeClient {

	WoPlusChromeClient(BuyFlowsByWoPlus activity) {
		super(activity.handler, 1, 3);
	}
}
