package com.ralnozo.zxsc;

import android.content.Context;
import com.ralnozo.rideeasy.ccy.card.lifeassistant.BannerGallery;

/** The mall home's banner: a fling moves one picture; while it is held the banner stops turning, and it goes on once let go. */
class AdGallery extends BannerGallery {
	private FragmentZXSC imageActivity;

	AdGallery(Context context) {
		super(context);
	}

	public void setImageActivity(FragmentZXSC imageActivity) {
		this.imageActivity = imageActivity;
	}

	@Override
	protected void pauseTurning() {
		if (imageActivity != null && imageActivity.refreshTask != null) {
			imageActivity.refreshTask.running = false;
		}
	}

	@Override
	protected void resumeTurning() {
		if (imageActivity != null && imageActivity.refreshTask != null) {
			imageActivity.firstLoad = false;
		}
	}
}
