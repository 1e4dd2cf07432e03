package com.ralnozo.rideeasy;

import android.view.View;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "否" to "确认要退出账户？": the member stays logged in.
 */
class CancelExitListener implements View.OnClickListener {
	private final CustomDialog dialog;

	CancelExitListener(Main main, CustomDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
