package com.ralnozo.yyt;

import com.ralnozo.rideeasy.bll.CloseListener;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * The payment-made message put away with the back key: back to the business hall, as "确认".
 */
class PaySuccessCancelListener extends CloseListener {

	PaySuccessCancelListener(YytBuyFlows activity, CustomDialog dialog) {
		super(dialog, activity, true);
	}
}
