/*
 * Ties BannerGallery's pause and resume to a FragmentWFF screen: pause clears
 * timeTaks.timeCondition, resume clears timeFlag, and both are skipped while no screen has been
 * set.
 */
package com.ralnozo.rideeasy.ccy.card.lifeassistant;

import android.content.Context;

/**
 * The banner gallery of the life hall.
 */
public class GuideGallery extends BannerGallery {
	private FragmentWFF imageActivity;

	public GuideGallery(Context context) {
		super(context);
	}

	public void setImageActivity(FragmentWFF imageActivity) {
		this.imageActivity = imageActivity;
	}

	@Override
	protected void pauseTurning() {
		if (imageActivity != null && imageActivity.timeTaks != null) {
			imageActivity.timeTaks.timeCondition = false;
		}
	}

	@Override
	protected void resumeTurning() {
		if (imageActivity != null) {
			imageActivity.timeFlag = false;
		}
	}
}
