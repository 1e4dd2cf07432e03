package com.ralnozo.sxsc;

import com.ralnozo.rideeasy.bll.PageChromeClient;

/** Tells the product list's handler when its page has loaded. */
class ComListChromeClient extends PageChromeClient {

	ComListChromeClient(SXSC_ComList activity) {
		super(activity.handler, 0, NONE);
	}
}
