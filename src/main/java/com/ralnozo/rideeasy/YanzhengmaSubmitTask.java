package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.BllHttpGet;

import java.net.URLEncoder;

/**
 * Sends the request the code confirms (the extra "velzc", on the ccy base) with the SendID of the
 * code and the code typed; the server's answer goes to the result handler.
 */
class YanzhengmaSubmitTask implements Runnable {
	private final Yanzhengma activity;

	YanzhengmaSubmitTask(Yanzhengma activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String answer = "";
		try {
			answer = BllHttpGet.sendccy(activity.verifyCodeSent + "&sendId=" + URLEncoder.encode(activity.verifyCode, "UTF-8")
					+ "&sendCode=" + URLEncoder.encode(activity.codeInput.getText().toString(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.resultHandler.obtainMessage(0, answer).sendToTarget();
	}
}
