package com.ralnozo.sxsc;

import android.content.Context;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BllHttpGet;

/** Sends the cart as the product detail left it to the server, which keeps when each product came in. */
class InsertCartRunnable implements Runnable {
	private final SXSC_MallComInfo activity;

	InsertCartRunnable(SXSC_MallComInfo activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String items = activity.getSharedPreferences("test", Context.MODE_PRIVATE).getString("gwc_text", "");
		String result = BllHttpGet.sendccy("InsertScart?MemID=" + AccountManager.getLoginUser().getMem_ID() + "&MemToken="
				+ AccountManager.getLoginUser().getMem_token() + "&Items=" + items);
		activity.messageHandler.sendEmptyMessage(result.contains("\"flag\":true") ? 1 : 0);
	}
}
