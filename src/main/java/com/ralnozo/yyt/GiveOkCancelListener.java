package com.ralnozo.yyt;

import com.ralnozo.rideeasy.bll.CloseListener;

/**
 * The gift-done message put away with the back key: back to the business hall, as "确认".
 */
class GiveOkCancelListener extends CloseListener {

	GiveOkCancelListener(YytGiveFlows activity) {
		super(null, activity, true);
	}
}
