package com.ralnozo.rideeasy;

import android.app.Activity;
import android.content.DialogInterface;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * The outcome dialog cancelled (back): the screen closes as with "关闭", the code being confirmed.
 */
class YanzhengmaDialogCancelListener implements DialogInterface.OnCancelListener {
	private final Yanzhengma activity;

	YanzhengmaDialogCancelListener(Yanzhengma activity, CustomDialog dialog) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
