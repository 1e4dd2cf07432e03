package com.ralnozo.ygc;

import com.ralnozo.rideeasy.bll.PageChromeClient;

/**
 * The page loaded puts the loading layer away.
 */
class YgcChromeClient extends PageChromeClient {

	YgcChromeClient(Main_Ygc_WebView activity) {
		super(activity.uiHandler, 1, NONE);
	}
}
