/*
 * Creates and shows a dialog, so it has to be run on the UI thread. Only the right button, 进入,
 * gets a listener here: it closes the dialog and opens customer service.
 */
package com.ralnozo.rideeasy;

import android.content.Intent;
import android.view.View;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * Online customer service: asks before opening it.
 */
class GrzxServiceDialogTask implements Runnable {
	private final Left_grzx activity;

	GrzxServiceDialogTask(Left_grzx activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final CustomDialog dialog = new CustomDialog(activity, "进入在线客服？", "取消", "进入");
		dialog.setRightOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// The nickname is read when 进入 is tapped, not when the dialog is built.
				activity.startActivity(new Intent(activity, Left_grzx_custom_server.class)
						.putExtra("nickName", AccountManager.getLoginUser().getNickName()));
			}
		});
		dialog.show();
	}
}
