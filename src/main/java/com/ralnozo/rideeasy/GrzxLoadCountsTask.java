package com.ralnozo.rideeasy;

import android.text.TextUtils;

import com.ralnozo.bll.AppSession;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BllHttpGet;

import org.json.JSONObject;

/**
 * Asks the server how many of the member's orders are to pay and to receive (AppSession.orderCounts),
 * then has the personal centre show them.
 */
class GrzxLoadCountsTask implements Runnable {
	private final Left_grzx activity;

	GrzxLoadCountsTask(Left_grzx activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		load();
		activity.refreshHandler.sendEmptyMessage(1);
	}

	static void load() {
		LoginUser member = AccountManager.getLoginUser();
		if (!AccountManager.isLogin()) {
			return;
		}
		String result = BllHttpGet.sendccy("GetOrderCount?MemID=" + member.getMem_ID() + "&MemToken=" + member.getMem_token());
		try {
			if (!TextUtils.isEmpty(result)) {
				JSONObject counts = new JSONObject(result);
				AppSession.orderCounts[0] = String.valueOf(counts.getInt("Obligation"));
				AppSession.orderCounts[1] = String.valueOf(counts.getInt("WaitGoods"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
