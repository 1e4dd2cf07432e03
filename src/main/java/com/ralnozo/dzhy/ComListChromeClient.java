package com.ralnozo.dzhy;

import com.ralnozo.rideeasy.bll.PageChromeClient;

/**
 * The results page loaded puts the loading layer away; its alerts are shown as the app's dialog.
 */
class ComListChromeClient extends PageChromeClient {

	ComListChromeClient(DZHY_ComList activity) {
		super(activity.handler, 1, 2);
	}
}
