package com.ralnozo.rideeasy.card;

import android.view.View;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "确认" of the page's question (Alert_QX_QR_B): the dialog closes and the notices load again, so
 * the page shows what was confirmed.
 */
class LatestNoticeDialogRightListener implements View.OnClickListener {
	private final LatestNotice activity;
	private final CustomDialog dialog;

	LatestNoticeDialogRightListener(LatestNotice activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.webView.reload();
	}
}
