package com.ralnozo.yyt;

import com.ralnozo.rideeasy.bll.CloseListener;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "关闭" after a payment that failed: the page stays, the order unpaid.
 */
class PayFailCloseClickListener extends CloseListener {

	PayFailCloseClickListener(YytBuyFlows activity, CustomDialog dialog) {
		super(dialog);
	}
}
