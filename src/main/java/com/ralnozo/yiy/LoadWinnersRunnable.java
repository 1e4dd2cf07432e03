/*
 * Runs off the UI thread. It fetches the winners, builds one WinnerRecord per entry, stores the
 * list in WinnerStore and sets session flag 2 to "1". It then refreshes the ticker on the UI
 * thread.
 */
package com.ralnozo.yiy;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.WinnerStore;
import com.ralnozo.model.WinnerRecord;
import com.ralnozo.rideeasy.bll.BllHttpGet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the lottery's winners from the server (Yiy/Winners) once, then has the ticker show them.
 */
class LoadWinnersRunnable implements Runnable {
	private final FragmentYYY activity;

	LoadWinnersRunnable(FragmentYYY activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			JSONArray options = new JSONObject(BllHttpGet.sendccy("Yiy/Winners")).getJSONArray("options");
			List<WinnerRecord> winners = new ArrayList<WinnerRecord>();
			for (int i = 0; i < options.length(); i++) {
				WinnerRecord winner = new WinnerRecord();
				winner.setTime(options.getJSONObject(i).getString("Time"));
				winner.setUserName(options.getJSONObject(i).getString("UserName"));
				winner.setPrize(options.getJSONObject(i).getString("Prize"));
				winners.add(winner);
			}
			// The store and the flag change only after every entry has parsed, so a failure leaves
			// both as they were.
			WinnerStore.setWinners(winners);
			AppSession.getFlags().set(2, "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs even after a failure, so the ticker redraws from whatever WinnerStore already
		// holds.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.refreshScrollText();
			}
		});
	}
}
