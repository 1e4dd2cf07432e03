/*
 * Handles the refresh messages sent by the ad and product load threads. When parseData returns
 * true and the list exists, the banner gets a new adapter built from each ad's image address and
 * the product list one built from buildItems.
 */
package com.ralnozo.zxsc;

import android.os.Handler;
import android.os.Message;
import com.ralnozo.bll.MallData;
import java.util.ArrayList;
import java.util.List;

/** A refresh: once ads and products have both come, the banner and the list show them. */
class UpdateHandler extends Handler {
	private final FragmentZXSC activity;

	UpdateHandler(FragmentZXSC activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (activity.parseData() && activity.listView != null) {
				List intros = new ArrayList();
				for (int i = 0; i < MallData.getAds().size(); i++) {
					intros.add(MallData.getAds().get(i).getAdd());
				}
				// A new ImageAdapter shares the screen's imageCache, so pictures already fetched
				// are reused after a refresh.
				activity.gallery.setAdapter(new ImageAdapter(intros, activity, activity.imageCache));
				activity.items = activity.buildItems();
				activity.listView.setAdapter(new ProductListAdapter(activity, activity.items, activity.listView));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (activity.pullRefreshView != null) {
			// This runs after the try, so the pull indicator stops even when parsing throws or
			// parseData returns false.
			activity.pullRefreshView.onRefreshComplete();
		}
	}
}
