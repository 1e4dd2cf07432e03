package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.PageCallListener;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "支付成功": the orders are loaded again, to show the order's new state.
 */
class OrderPayCancelListener extends PageCallListener {

	OrderPayCancelListener(Left_grzx_qbdd activity, CustomDialog dialog) {
		super(dialog, activity.webView, null);
	}
}
