package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.PageChromeClient;

/**
 * The page's alerts go to the screen's handler, which shows them as the app's dialog.
 */
class PasswordChromeClient extends PageChromeClient {

	PasswordChromeClient(Left_grzx_password activity) {
		super(activity.handler, NONE, 0);
	}
}
