package com.ralnozo.rideeasy.card;

import android.view.View;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "关闭" of the page's question (Alert_QX_QR_B): the dialog closes, nothing else.
 */
class LatestNoticeDialogLeftListener implements View.OnClickListener {
	private final CustomDialog dialog;

	LatestNoticeDialogLeftListener(LatestNotice activity, CustomDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
