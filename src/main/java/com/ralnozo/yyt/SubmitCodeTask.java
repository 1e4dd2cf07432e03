package com.ralnozo.yyt;

import android.net.Uri;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BllHttpGet;

import org.json.JSONObject;

/**
 * Sends the recharge, normal or VIP, with the code typed (Yyt/Recharge); the server checks the
 * code. YytbanliHandler 2 shows its answer (arg1 1 when the code was right).
 */
class SubmitCodeTask implements Runnable {
	private final Yytbanli activity;
	private final boolean vip;

	SubmitCodeTask(Yytbanli activity, boolean vip) {
		this.activity = activity;
		this.vip = vip;
	}

	@Override
	public void run() {
		LoginUser member = AccountManager.getLoginUser();
		String code = activity.codeInput.getText().toString();
		try {
			JSONObject answer = new JSONObject(BllHttpGet.sendccy("Yyt/Recharge?MemID=" + member.getMem_ID() + "&MemToken="
					+ Uri.encode(member.getMem_token()) + "&Code=" + Uri.encode(code) + "&Vip=" + (vip ? 1 : 0)));
			activity.handler.obtainMessage(2, answer.getBoolean("flag") ? 1 : 0, 0, answer.getString("msg")).sendToTarget();
		} catch (Exception e) {
			activity.handler.obtainMessage(2, 0, 0, "网络异常，请稍后再试").sendToTarget();
		}
	}
}
