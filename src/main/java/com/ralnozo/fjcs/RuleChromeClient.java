package com.ralnozo.fjcs;

import com.ralnozo.rideeasy.bll.PageChromeClient;

/**
 * The page's alerts go to the screen's handler, which shows them as the app's dialog.
 */
class RuleChromeClient extends PageChromeClient {

	RuleChromeClient(FJCS_StoreRule activity) {
		super(activity.handler, NONE, 0);
	}
}
