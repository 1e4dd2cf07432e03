package com.ralnozo.yyt;

import android.view.View;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "关闭" of the screen's message.
 */
class MessageDialogListener implements View.OnClickListener {
	private final Yytyzm activity;
	private final CustomDialog dialog;

	MessageDialogListener(Yytyzm activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
