package com.ralnozo.bll;

import android.content.Context;

import com.ralnozo.rideeasy.accounts.AccountManager;

/**
 * What the other version's main page sets up once for the app: when it opens as the first screen,
 * the member saved on the device is read back (the main program's MainActivity does the same when
 * it starts); a member the app already holds stays.
 */
public class AppInitializer {
	private static final AppInitializer instance = new AppInitializer();
	private boolean done;

	public static AppInitializer getInstance() {
		return instance;
	}

	public synchronized void init(Context context) {
		if (!done) {
			done = true;
			if (!AccountManager.isLogin()) {
				AccountManager.getLoginUserFromSharedPreferences(context);
			}
		}
	}
}
