/*
 * Cancels the gift page's question: only its dialog goes to CloseListener, so no page script runs.
 */
package com.ralnozo.yyt;

import com.ralnozo.rideeasy.bll.CloseListener;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "取消" to the page's question.
 */
class GiveConfirmCancelClickListener extends CloseListener {

	GiveConfirmCancelClickListener(YytGiveFlows activity, CustomDialog dialog) {
		super(dialog);
	}
}
