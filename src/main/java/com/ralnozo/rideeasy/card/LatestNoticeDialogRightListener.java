package com.ralnozo.rideeasy.card;

import com.ralnozo.rideeasy.bll.PageCallListener;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "确认" of the page's question (Alert_QX_QR_B): the dialog closes and the notices load again, so
 * the page shows what was confirmed.
 */
class LatestNoticeDialogRightListener extends PageCallListener {

	LatestNoticeDialogRightListener(LatestNotice activity, CustomDialog dialog) {
		super(dialog, activity.webView, null);
	}
}
