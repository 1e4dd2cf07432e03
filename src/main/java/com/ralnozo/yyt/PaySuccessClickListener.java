package com.ralnozo.yyt;

import com.ralnozo.rideeasy.bll.CloseListener;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "确认" after a payment made: back to the business hall, which loads the account again.
 */
class PaySuccessClickListener extends CloseListener {

	PaySuccessClickListener(YytBuyFlows activity, CustomDialog dialog) {
		super(dialog, activity, true);
	}
}
