package com.ralnozo.rideeasy.card;

import com.ralnozo.rideeasy.bll.BllHttpGet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the more services the server offers (ccy MoreIcons, as the More page of the main program
 * does) and has the screen show their names.
 */
class MainMoreLoadTask implements Runnable {
	/** The services' names as last loaded, one a line ("" until then or when none came). */
	static String services = "";

	private final MainMore activity;

	MainMoreLoadTask(MainMore activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		StringBuilder names = new StringBuilder();
		try {
			JSONArray list = new JSONObject(BllHttpGet.sendccy("MoreIcons")).getJSONArray("List");
			for (int i = 0; i < list.length(); i++) {
				names.append(names.length() == 0 ? "" : "\n").append(list.getJSONObject(i).getString("Title"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		services = names.toString();
		activity.refreshUi();
	}
}
