/*
 * Sends the join application on a worker thread and acts on its JSON answer on the UI thread: a
 * token error is handled by AppSession, otherwise the server's msg is toasted and a true flag
 * closes the screen.
 */
package com.ralnozo.yyt;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.ralnozo.bll.AppSession;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BllHttpGet;

import org.json.JSONObject;

/**
 * The title bar's join button: the member applies to join the business hall (Yyt/ApplyToJoin);
 * the server's answer is shown, and an application made closes the screen.
 */
class JoinClickListener implements View.OnClickListener {
	private final YYT_ApplyToJoin activity;

	JoinClickListener(YYT_ApplyToJoin activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new Thread(new Runnable() {
			public void run() {
				LoginUser member = AccountManager.getLoginUser();
				JSONObject answer;
				try {
					answer = new JSONObject(BllHttpGet.sendccy("Yyt/ApplyToJoin?MemID=" + member.getMem_ID() + "&MemToken="
							+ Uri.encode(member.getMem_token())));
				} catch (Exception e) {
					// Any failure, unparseable text included, leaves an empty object, so
					// TokenError and flag read false and the fallback message is toasted.
					answer = new JSONObject();
				}
				final JSONObject result = answer;
				// Toast and finish() have to run on the UI thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (result.optBoolean("TokenError")) {
							AppSession.handleTokenError(activity);
							return;
						}
						Toast.makeText(activity, result.optString("msg", "网络异常，请稍后再试"), Toast.LENGTH_SHORT).show();
						if (result.optBoolean("flag")) {
							activity.finish();
						}
					}
				});
			}
		}).start();
	}
}
