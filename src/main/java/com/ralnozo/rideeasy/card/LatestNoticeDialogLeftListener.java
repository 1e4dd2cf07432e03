package com.ralnozo.rideeasy.card;

import com.ralnozo.rideeasy.bll.CloseListener;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "关闭" of the page's question (Alert_QX_QR_B): the dialog closes, nothing else.
 */
class LatestNoticeDialogLeftListener extends CloseListener {

	LatestNoticeDialogLeftListener(LatestNotice activity, CustomDialog dialog) {
		super(dialog);
	}
}
