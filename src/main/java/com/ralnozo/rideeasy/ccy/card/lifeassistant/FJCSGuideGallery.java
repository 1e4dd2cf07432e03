/*
 * Ties BannerGallery's pause and resume to a FragmentFJCS screen: pause clears
 * timeTaks.timeCondition, resume clears timeFlag, and both do nothing until setImageActivity has
 * been called.
 */
package com.ralnozo.rideeasy.ccy.card.lifeassistant;

import android.content.Context;

/**
 * The banner gallery of the nearby shops screen.
 */
public class FJCSGuideGallery extends BannerGallery {
	private FragmentFJCS imageActivity;

	public FJCSGuideGallery(Context context) {
		super(context);
	}

	public void setImageActivity(FragmentFJCS imageActivity) {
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
