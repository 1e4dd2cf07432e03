package com.ralnozo.yyt;

import android.net.Uri;
import android.os.Message;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BllHttpGet;

import org.json.JSONObject;

/**
 * Asks the server to send the payment's code to the member's phone (Yyt/SendSmsCode); a code not
 * sent is told (ResendHandler).
 */
class SendCodeTask implements Runnable {
	private final Yytyzm activity;

	SendCodeTask(Yytyzm activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.resendHandler.sendMessage(send(activity.resendHandler.obtainMessage()));
	}

	/** Sends the code; the message's what is 1 when it was sent, its obj the server's words. */
	static Message send(Message message) {
		LoginUser member = AccountManager.getLoginUser();
		try {
			JSONObject answer = new JSONObject(BllHttpGet.sendccy("Yyt/SendSmsCode?MemID=" + member.getMem_ID()
					+ "&MemToken=" + Uri.encode(member.getMem_token())));
			message.what = answer.getBoolean("flag") ? 1 : 0;
			message.obj = answer.getString("msg");
		} catch (Exception e) {
			message.what = 0;
			message.obj = "网络异常，请稍后再试";
		}
		return message;
	}
}
