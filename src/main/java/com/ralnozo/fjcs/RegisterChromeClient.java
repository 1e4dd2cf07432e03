package com.ralnozo.fjcs;

import com.ralnozo.rideeasy.bll.PageChromeClient;

/**
 * The page's alerts go to the screen's handler, which shows them as the app's dialog.
 */
class RegisterChromeClient extends PageChromeClient {

	RegisterChromeClient(FJCS_StoreRegister activity) {
		super(activity.handler, NONE, 0);
	}
}
