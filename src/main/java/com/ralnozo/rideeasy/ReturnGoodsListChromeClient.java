package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.PageChromeClient;

/**
 * Tells the screen's handler when the page has loaded.
 */
class ReturnGoodsListChromeClient extends PageChromeClient {

	ReturnGoodsListChromeClient(Left_grzx_ReturnGoodsList activity) {
		super(activity.resultHandler, 1, NONE);
	}
}
