package com.ralnozo.rideeasy;

import android.content.DialogInterface;
import android.view.View;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * The dialog's button: the member logs in again with the new password.
 */
class PasswordLoginConfirmListener implements View.OnClickListener {
	private final Left_grzx_password activity;
	private final CustomDialog dialog;

	PasswordLoginConfirmListener(Left_grzx_password activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.returnToLogin();
	}
}
