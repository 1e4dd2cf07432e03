package com.ralnozo.rideeasy.card;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The home button: back to the main page that opened the notices.
 */
class LatestNoticeMenuListener extends CloseListener {

	LatestNoticeMenuListener(LatestNotice activity) {
		super(activity);
	}
}
