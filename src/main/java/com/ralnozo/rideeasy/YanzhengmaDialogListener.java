package com.ralnozo.rideeasy;

import android.app.Activity;
import android.view.View;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "关闭" of the outcome: the dialog and the screen close, telling the opener that the code was
 * confirmed.
 */
class YanzhengmaDialogListener implements View.OnClickListener {
	private final Yanzhengma activity;
	private final CustomDialog dialog;

	YanzhengmaDialogListener(Yanzhengma activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
