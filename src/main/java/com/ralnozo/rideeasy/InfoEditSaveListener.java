/*
 * Saves the picked gender the same way the nickname is saved, but closes the editor afterwards.
 * With nothing changed, it closes at once and sends no request. Only a Success reply stores the
 * gender, closes the editor and saves the login; a failure keeps the editor open and shows a
 * toast.
 */
package com.ralnozo.rideeasy;

import android.view.View;
import android.widget.Toast;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BllHttpGet;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Saves the gender picked, then goes back.
 */
class InfoEditSaveListener implements View.OnClickListener {
	private final Left_grzx_info_edit activity;

	InfoEditSaveListener(Left_grzx_info_edit activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.changed) {
			activity.finish();
			return;
		}
		// Captured on the UI thread, so a pick made during the request is not sent; choosing
		// female sends gender=0.
		final String value = String.valueOf(activity.selectedIndex);
		new Thread(new Runnable() {
			public void run() {
				try {
					final JSONObject answer = new JSONObject(BllHttpGet.sendIMUrl("Home/EditTuser?id="
							+ activity.userInfo.getID() + "&gender=" + URLEncoder.encode(value, "UTF-8")));
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(activity, answer.optString("msg"), Toast.LENGTH_SHORT).show();
							if ("Success".equals(answer.optString("options"))) {
								activity.userInfo.setGender(Integer.parseInt(value));
								// finish only asks for the close, and the login is saved right
								// after with the activity still usable as context.
								activity.finish();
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
