package com.ralnozo.yyt;

import com.ralnozo.rideeasy.bll.PageChromeClient;

/**
 * The page loaded puts the loading layer away; its alerts are shown as the app's dialog.
 */
class GiveFlowsChromeClient extends PageChromeClient {

	GiveFlowsChromeClient(YytGiveFlows activity) {
		super(activity.handler, 1, 3);
	}
}
