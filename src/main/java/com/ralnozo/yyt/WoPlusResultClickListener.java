package com.ralnozo.yyt;

import com.ralnozo.rideeasy.bll.CloseListener;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "关闭" after Wo+ answered: back to the page that asked for the payment.
 */
class WoPlusResultClickListener extends CloseListener {

	WoPlusResultClickListener(BuyFlowsByWoPlus activity, CustomDialog dialog) {
		super(dialog, activity, false);
	}
}
