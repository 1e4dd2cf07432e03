package com.ralnozo.zxsc;

import com.ralnozo.rideeasy.bll.view.PullToRefreshView;

/** Pulling the mall home down loads its ads and products again. */
class RefreshListener implements PullToRefreshView.OnRefreshListener {
	private final FragmentZXSC activity;

	RefreshListener(FragmentZXSC activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		new Thread(new AdLoadTask(activity, false)).start();
		new Thread(new ProductLoadTask(activity, false)).start();
	}
}
