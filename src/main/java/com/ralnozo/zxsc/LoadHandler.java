package com.ralnozo.zxsc;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import com.ralnozo.bll.AppSession;

/** The first load: once ads and products have both come, the mall's data count as loaded and the home is built. */
class LoadHandler extends Handler {
	private final FragmentZXSC activity;

	LoadHandler(FragmentZXSC activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (activity.parseData()) {
				AppSession.getFlags().set(0, "1");
				activity.bannerLayout.setVisibility(View.INVISIBLE);
				activity.initList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
