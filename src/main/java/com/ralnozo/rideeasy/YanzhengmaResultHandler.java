package com.ralnozo.rideeasy;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * The server's answer to the submit ({Result, Tip}): a refusal (a wrong code...) shows its Tip and
 * the code may be typed again; an acceptance goes on to the outcome.
 */
class YanzhengmaResultHandler extends Handler {
	private final Yanzhengma activity;

	YanzhengmaResultHandler(Yanzhengma activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			JSONObject answer = new JSONObject((String) msg.obj);
			if ("Error".equals(answer.optString("Result"))) {
				Toast.makeText(activity, answer.optString("Tip"), Toast.LENGTH_SHORT).show();
			} else {
				activity.payHandler.obtainMessage(0, answer.optString("Tip", "验证成功")).sendToTarget();
			}
		} catch (Exception e) {
			Toast.makeText(activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}
}
