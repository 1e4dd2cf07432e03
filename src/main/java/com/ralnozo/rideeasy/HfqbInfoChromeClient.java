package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.PageChromeClient;

/**
 * The page's alerts go to the screen's handler, which shows them as the app's dialog.
 */
class HfqbInfoChromeClient extends PageChromeClient {

	HfqbInfoChromeClient(Left_grzx_hfqb_info activity) {
		super(activity.handler, NONE, 0);
	}
}
