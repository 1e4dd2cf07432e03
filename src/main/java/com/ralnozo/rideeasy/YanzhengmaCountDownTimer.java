package com.ralnozo.rideeasy;

import android.os.CountDownTimer;

/**
 * The wait before another code may be asked for: each second and the end go to the countdown
 * handler.
 */
class YanzhengmaCountDownTimer extends CountDownTimer {
	private final Yanzhengma activity;

	YanzhengmaCountDownTimer(Yanzhengma activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.countHandler.obtainMessage(YanzhengmaCountHandler.TICK, (int) (millisUntilFinished / 1000), 0).sendToTarget();
	}

	@Override
	public void onFinish() {
		activity.countHandler.sendEmptyMessage(YanzhengmaCountHandler.SEND_AGAIN);
	}
}
