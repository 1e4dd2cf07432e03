package com.ralnozo.yyt;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The gift-done message put away with the back key: back to the business hall, as "确认".
 */
class GiveOkCancelListener implements DialogInterface.OnCancelListener {
	private final YytGiveFlows activity;

	GiveOkCancelListener(YytGiveFlows activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
