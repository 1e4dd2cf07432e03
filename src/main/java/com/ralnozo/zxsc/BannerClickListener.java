package com.ralnozo.zxsc;

import android.view.View;

import com.ralnozo.rideeasy.bll.HideLayerListener;

/** A tap on the mall home's loading cover takes it away. */
class BannerClickListener extends HideLayerListener {

	BannerClickListener(FragmentZXSC activity) {
		super(activity.bannerLayout, View.INVISIBLE);
	}
}
