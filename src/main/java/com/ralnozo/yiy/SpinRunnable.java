/*
 * Runs on a worker thread. It asks the server to draw, puts the prize names on the wheel and
 * stores the win or lose text and the target on the activity. It then posts one step message per
 * sector and a final message 1. A refused draw or any exception ends instead with message 2 and a
 * text.
 */
package com.ralnozo.yiy;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BllHttpGet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server to draw (Yiy/Draw), then turns the wheel sector by sector, two rounds and on to
 * the prize drawn, slowing down, and has the result shown (LotteryHandler).
 */
class SpinRunnable implements Runnable {
	private final FragmentYIY activity;

	SpinRunnable(FragmentYIY activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LoginUser member = AccountManager.getLoginUser();
		String result = BllHttpGet.sendccy("Yiy/Draw?MemID=" + member.getMem_ID() + "&MemToken=" + member.getMem_token());
		try {
			JSONObject draw = new JSONObject(result);
			if (!draw.getBoolean("flag")) {
				activity.resultHandler.obtainMessage(2, draw.getString("msg")).sendToTarget();
				return;
			}
			JSONArray prizes = draw.getJSONArray("Prizes");
			String[] names = new String[prizes.length()];
			for (int i = 0; i < names.length; i++) {
				names[i] = prizes.getString(i);
			}
			activity.spinView.setPrizes(names);
			boolean win = draw.getBoolean("Win");
			// An empty winText is how LotteryHandler knows the draw was a loss.
			activity.winText = win ? draw.getString("msg") : "";
			activity.loseText = win ? "" : draw.getString("msg");
			activity.spinTarget = draw.getInt("Index");
			// Two full rounds plus the forward distance to the target. With 8 sectors, the wheel
			// at 5 and target 2, that is 16 + (2 - 5 + 8) % 8 = 21.
			activity.spinSteps = 2 * names.length + (activity.spinTarget - activity.spinView.getSelected() + names.length) % names.length;
			for (activity.spinCount = 0; activity.spinCount < activity.spinSteps; activity.spinCount++) {
				// The pause grows by 4 ms each step, so step 21 (count 20) waits 20 + 80 = 100 ms.
				Thread.sleep(20 + 4 * activity.spinCount);
				activity.resultHandler.sendEmptyMessage(0);
			}
			activity.resultHandler.sendEmptyMessage(1);
		} catch (Exception e) {
			activity.resultHandler.obtainMessage(2, "网络异常，请稍后再试").sendToTarget();
		}
	}
}
