package com.ralnozo.rideeasy.card;

import android.widget.TextView;

import com.ralnozo.rideeasy.R;

/**
 * Shows the loaded services in the list under the icons, or that none could be loaded.
 */
class MainMoreRefreshTask implements Runnable {
	private final MainMore activity;

	MainMoreRefreshTask(MainMore activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String services = MainMoreLoadTask.services;
		((TextView) activity.findViewById(R.id.more_tv_menu)).setText(services.isEmpty() ? "暂无更多服务" : services);
	}
}
