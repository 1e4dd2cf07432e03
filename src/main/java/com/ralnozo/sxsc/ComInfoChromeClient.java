package com.ralnozo.sxsc;

import com.ralnozo.rideeasy.bll.PageChromeClient;

/** Tells the product detail's handler when its page has loaded. */
class ComInfoChromeClient extends PageChromeClient {

	ComInfoChromeClient(SXSC_MallComInfo activity) {
		super(activity.handler, 0, NONE);
	}
}
