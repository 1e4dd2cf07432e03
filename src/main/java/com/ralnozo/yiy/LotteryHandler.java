package com.ralnozo.yiy;

import android.os.Handler;
import android.os.Message;

import com.ralnozo.bll.AppSession;
import com.ralnozo.rideeasy.bll.Alert;

/**
 * 0: the wheel moves on one sector; 1: it stopped on the prize drawn, which is shown;
 * 2: the server drew nothing (its message is shown).
 */
class LotteryHandler extends Handler {
	private final FragmentYIY activity;

	LotteryHandler(FragmentYIY activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.spinView.step();
			return;
		}
		activity.canSpin = true;
		if (msg.what == 1 && !activity.winText.isEmpty()) {
			activity.showWinDialog(activity.winText);
		} else if (msg.what == 1) {
			activity.showLoseDialog(activity.loseText);
		} else if ("TokenError".equals(msg.obj)) {
			AppSession.handleTokenError(activity);
		} else {
			Alert.Alert_QR(activity, String.valueOf(msg.obj));
		}
	}
}
