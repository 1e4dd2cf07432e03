package com.ralnozo.zxsc;

import com.ralnozo.rideeasy.bll.BllHttpGet;

/** Loads the mall home's products (ccy IndexComByIndustryList, the e-shop's) for the first load or a refresh. */
class ProductLoadTask implements Runnable {
	private final FragmentZXSC activity;
	private final boolean first;

	ProductLoadTask(FragmentZXSC activity, boolean first) {
		this.activity = activity;
		this.first = first;
	}

	@Override
	public void run() {
		activity.bannerJson = BllHttpGet.sendccy("IndexComByIndustryList?Industry=2");
		(first ? activity.lock : activity.updateHandler).sendEmptyMessage(0);
	}
}
