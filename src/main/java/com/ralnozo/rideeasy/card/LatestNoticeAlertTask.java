package com.ralnozo.rideeasy.card;

import com.ralnozo.rideeasy.bll.Alert;

/**
 * A message the notices page asks for (Alert_QX_QR_A), shown with one close button.
 */
class LatestNoticeAlertTask implements Runnable {
	private final LatestNotice activity;
	private final String info;

	LatestNoticeAlertTask(LatestNotice activity, String info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void run() {
		Alert.Alert_QR(activity, info);
	}
}
