package com.ralnozo.zxsc;

import android.view.View;

/** A tap on the mall home's loading cover takes it away. */
class BannerClickListener implements View.OnClickListener {
	private final FragmentZXSC activity;

	BannerClickListener(FragmentZXSC activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.bannerLayout.setVisibility(View.INVISIBLE);
	}
}
