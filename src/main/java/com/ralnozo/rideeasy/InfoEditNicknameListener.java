/*
 * Sends the typed nickname to the IM server on a new thread and shows the server's msg in a toast
 * on the UI thread. Only when options is Success does it update the member's nickname, the
 * original-nickname label and the saved login. Any exception, network or JSON, shows a retry toast
 * instead.
 */
package com.ralnozo.rideeasy;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BllHttpGet;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Saves the nickname typed.
 */
class InfoEditNicknameListener implements View.OnClickListener {
	private final Left_grzx_info_edit activity;
	private final EditText nicknameContent;

	InfoEditNicknameListener(Left_grzx_info_edit activity, EditText nicknameContent) {
		this.activity = activity;
		this.nicknameContent = nicknameContent;
	}

	@Override
	public void onClick(View v) {
		// Read on the UI thread before the worker starts, so typing during the request does not
		// change what is sent.
		final String value = nicknameContent.getText().toString();
		new Thread(new Runnable() {
			public void run() {
				try {
					// The value is URL-encoded, so a nickname like a&b is sent as a%26b and cannot
					// add a query parameter.
					final JSONObject answer = new JSONObject(BllHttpGet.sendIMUrl("Home/EditTuser?id="
							+ activity.userInfo.getID() + "&nickname=" + URLEncoder.encode(value, "UTF-8")));
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity, answer.optString("msg"), Toast.LENGTH_SHORT).show();
							if ("Success".equals(answer.optString("options"))) {
								activity.userInfo.setNickName(value);
								((TextView) activity.findViewById(R.id.orginal_nickname)).setText("您的原昵称为:" + value);
								AccountManager.saveLoginUserToSharedPreferences(activity);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity, "保存失败，请重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
}
