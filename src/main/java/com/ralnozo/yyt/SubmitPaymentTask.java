package com.ralnozo.yyt;

import android.net.Uri;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BllHttpGet;

import org.json.JSONObject;

/**
 * Pays the order (payID) from the phone bill with the code typed (Yyt/PhonePay): a wrong code
 * goes to CheckHandler, the payment's answer to ResultHandler (1 paid).
 */
class SubmitPaymentTask implements Runnable {
	private final Yytyzm activity;

	SubmitPaymentTask(Yytyzm activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LoginUser member = AccountManager.getLoginUser();
		activity.smsCode = activity.codeInput.getText().toString();
		try {
			JSONObject answer = new JSONObject(BllHttpGet.sendccy("Yyt/PhonePay?MemID=" + member.getMem_ID() + "&MemToken="
					+ Uri.encode(member.getMem_token()) + "&PayID=" + Uri.encode(activity.payId) + "&Code="
					+ Uri.encode(activity.smsCode)));
			activity.message = answer.getString("msg");
			if (answer.optBoolean("Check")) {
				activity.resultHandler.sendEmptyMessage(answer.getBoolean("flag") ? 1 : 0);
			} else {
				activity.checkHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			activity.message = "网络异常，请稍后再试";
			activity.checkHandler.sendEmptyMessage(0);
		}
	}
}
