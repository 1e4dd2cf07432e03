package com.ralnozo.yyt;

import android.os.CountDownTimer;

/**
 * After a code is sent, "获取验证码" waits out the countdown before a code can be asked again.
 */
class SmsCountdownTimer extends CountDownTimer {
	private final Yytbanli activity;

	SmsCountdownTimer(Yytbanli activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.sendCodeView.setEnabled(false);
		activity.sendCodeView.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		activity.sendCodeView.setEnabled(true);
		activity.sendCodeView.setText("重新获取验证码");
	}
}
