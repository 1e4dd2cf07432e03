package com.ralnozo.yyt;

import android.content.Intent;
import android.view.View;

/**
 * The data shop icon: the data packages, to buy from.
 */
class ShopIconClickListener implements View.OnClickListener {
	private final FragmentYYT activity;

	ShopIconClickListener(FragmentYYT activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, YYT_liuliang.class));
	}
}
