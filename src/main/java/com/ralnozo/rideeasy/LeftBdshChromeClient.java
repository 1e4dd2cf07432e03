package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.PageChromeClient;

/** Tells local life's handler when its page has loaded. */
class LeftBdshChromeClient extends PageChromeClient {

	LeftBdshChromeClient(Left_bdsh activity) {
		super(activity.resultHandler, 0, NONE);
	}
}
