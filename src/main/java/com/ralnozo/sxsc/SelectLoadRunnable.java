/*
 * Runs off the UI thread. It fetches the categories for activity.busId, refills the shared
 * SelectItemCache list, then messages the activity's handler to lay out the buttons.
 */
package com.ralnozo.sxsc;

import com.ralnozo.bll.SelectItemCache;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

/** Loads the shop's product categories (ccy MallComTypeList) into the picker's cache. */
class SelectLoadRunnable implements Runnable {
	private final SXSC_Select activity;

	SelectLoadRunnable(SXSC_Select activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			JSONArray options = new JSONObject(BllHttpGet.sendccy("MallComTypeList?BusID=" + activity.busId)).getJSONArray("options");
			// A reader that also locks the list never sees it half filled.
			synchronized (SelectItemCache.items) {
				SelectItemCache.items.clear();
				for (int i = 0; i < options.length(); i++) {
					JSONObject option = options.getJSONObject(i);
					SelectItemCache.items.add(new SelectItemCache.Item(option.getInt("ID"), option.getString("Name")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is sent even after a failure, so the progress dialog still hides. A failure before
		// clear keeps the old items.
		activity.handler.sendEmptyMessage(0);
	}
}
