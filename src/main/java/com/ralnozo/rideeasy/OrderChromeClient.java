package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.PageChromeClient;

/**
 * The page's alerts go to the screen's handler, which shows them as the app's dialog.
 */
class OrderChromeClient extends PageChromeClient {

	OrderChromeClient(Left_grzx_qbdd activity) {
		super(activity.handler, NONE, 0);
	}
}
