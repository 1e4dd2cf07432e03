package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.PageChromeClient;

/**
 * Tells the screen's handler when the page has loaded.
 */
class ReturnGoodsChromeClient extends PageChromeClient {

	ReturnGoodsChromeClient(Left_grzx_ReturnGoods activity) {
		super(activity.resultHandler, 1, NONE);
	}
}
