package com.ralnozo.yyt;

import android.os.CountDownTimer;
import android.view.View;

/**
 * After a code is sent, the countdown shows in place of "获取验证码", which comes back at its end.
 */
class CodeCountdownTimer extends CountDownTimer {
	private final Yytyzm activity;

	CodeCountdownTimer(Yytyzm activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.resendButton.setText(millisUntilFinished / 1000 + "秒后重发");
	}

	@Override
	public void onFinish() {
		activity.resendButton.setVisibility(View.GONE);
		activity.confirmButton.setVisibility(View.VISIBLE);
	}
}
