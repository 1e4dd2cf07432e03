package com.ralnozo.yyt;

import android.os.Handler;
import android.os.Message;

import com.ralnozo.bll.AppSession;

/**
 * A member who has not joined the business hall (0) is invited to apply; a token no longer good
 * (2) sends the member to log in again.
 */
class ExtraHandler extends Handler {
	private final FragmentYYT activity;

	ExtraHandler(FragmentYYT activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.balanceTitle.setText("您还未加入营业厅，点此申请加入");
			activity.balanceTitle.setOnClickListener(activity.extraClickListener);
		} else if (msg.what == 2) {
			AppSession.handleTokenError(activity);
		}
	}
}
