package com.ralnozo.rideeasy;

import android.view.View;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "是" to "确认要退出账户？": the member logs out, as with the menu's logout.
 */
class ConfirmExitListener extends LogoutClickListener {
	private final CustomDialog dialog;

	ConfirmExitListener(Main main, CustomDialog dialog) {
		super(main);
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		super.onClick(v);
	}
}
