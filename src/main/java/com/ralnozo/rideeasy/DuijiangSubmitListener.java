package com.ralnozo.rideeasy;

import android.view.View;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * "关闭" after the redemption was sent: back to the winnings.
 */
class DuijiangSubmitListener implements View.OnClickListener {
	private final Left_grzx_zjxx_dj activity;
	private final CustomDialog dialog;

	DuijiangSubmitListener(Left_grzx_zjxx_dj activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}
}
