package com.ralnozo.yyt;

import com.ralnozo.rideeasy.bll.CloseListener;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "确认" after the page said the gift is done: back to the business hall, which loads the account again.
 */
class GiveOkClickListener extends CloseListener {

	GiveOkClickListener(YytGiveFlows activity, CustomDialog dialog) {
		super(dialog, activity, true);
	}
}
