package com.ralnozo.yyt;

import com.ralnozo.rideeasy.bll.PageCallListener;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "重新支付" when the member is asked how the payment went: the page pays again (its PayAgain(type)).
 */
class GivePayAgainClickListener extends PageCallListener {

	GivePayAgainClickListener(YytGiveFlows activity, int payType, CustomDialog dialog) {
		super(dialog, activity.webView, "javascript:PayAgain(" + payType + ")");
	}
}
