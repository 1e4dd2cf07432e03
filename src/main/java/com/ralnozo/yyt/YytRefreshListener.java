package com.ralnozo.yyt;

import com.ralnozo.rideeasy.bll.view.PullToRefreshView;

/**
 * Pulled down, the business hall loads the member's account again.
 */
class YytRefreshListener implements PullToRefreshView.OnRefreshListener {
	private final FragmentYYT activity;

	YytRefreshListener(FragmentYYT activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		new Thread(new ReloadAfterResultRunnable(activity)).start();
	}
}
