package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.PageChromeClient;

/**
 * The page's alerts go to the screen's handler, which shows them as the app's dialog.
 */
class DuijiangChromeClient extends PageChromeClient {

	DuijiangChromeClient(Left_grzx_zjxx_dj activity) {
		super(activity.handler, NONE, 0);
	}
}
