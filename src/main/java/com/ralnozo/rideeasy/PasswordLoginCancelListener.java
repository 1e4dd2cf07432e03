/*
 * Handles the dialog being cancelled the same way PasswordLoginConfirmListener handles its button:
 * it dismisses the dialog, then calls returnToLogin.
 */
package com.ralnozo.rideeasy;

import android.content.DialogInterface;
import android.view.View;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * The dialog cancelled: the member logs in again all the same.
 */
class PasswordLoginCancelListener implements DialogInterface.OnCancelListener {
	private final Left_grzx_password activity;
	private final CustomDialog dialog;

	PasswordLoginCancelListener(Left_grzx_password activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// This is the dialog the framework passes in, which is the one being cancelled.
		dialog.dismiss();
		activity.returnToLogin();
	}
}
