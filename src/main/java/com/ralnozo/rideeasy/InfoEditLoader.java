/*
 * Runs off the main thread: reads the profile from the IM server, then checks the male button for
 * gender 1 and the female button for any other value.
 */
package com.ralnozo.rideeasy;

import com.ralnozo.rideeasy.bll.BllHttpGet;

import org.json.JSONObject;

/**
 * Loads the member's profile and checks its gender.
 */
class InfoEditLoader implements Runnable {
	private final Left_grzx_info_edit activity;

	InfoEditLoader(Left_grzx_info_edit activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			JSONObject profile = new JSONObject(BllHttpGet.sendIMUrl("Admin/GetInfo?userid=" + activity.userInfo.getID()))
					.getJSONObject("options");
			final int gender = profile.getInt("Gender");
			activity.runOnUiThread(new Runnable() {
				public void run() {
					(gender == 1 ? activity.maleButton : activity.femaleButton).setChecked(true);
					// Checking a button fires the gender listener, which sets changed. Clearing it
					// here keeps the loaded value from counting as an edit, so save just closes.
					activity.changed = false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
