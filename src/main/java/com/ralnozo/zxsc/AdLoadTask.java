package com.ralnozo.zxsc;

import com.ralnozo.rideeasy.bll.BllHttpGet;

/** Loads the mall home's ads (ccy TopPicByPositionList, position 3) for the first load or a refresh. */
class AdLoadTask implements Runnable {
	private final FragmentZXSC activity;
	private final boolean first;

	AdLoadTask(FragmentZXSC activity, boolean first) {
		this.activity = activity;
		this.first = first;
	}

	@Override
	public void run() {
		activity.optionsJson = BllHttpGet.sendccy("TopPicByPositionList?Position=3");
		(first ? activity.lock : activity.updateHandler).sendEmptyMessage(0);
	}
}
