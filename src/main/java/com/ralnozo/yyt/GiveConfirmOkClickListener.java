package com.ralnozo.yyt;

import com.ralnozo.rideeasy.bll.PageCallListener;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "确认" to the page's question: the page goes on (its ConfirmOk()).
 */
class GiveConfirmOkClickListener extends PageCallListener {

	GiveConfirmOkClickListener(YytGiveFlows activity, CustomDialog dialog) {
		super(dialog, activity.webView, "javascript:ConfirmOk()");
	}
}
