package com.ralnozo.rideeasy;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The checkout icon: a shop owner is called at the phone given; a member goes to the orders to pay.
 */
class CustomServerCheckoutClickListener implements View.OnClickListener {
	private final Left_grzx_custom_server activity;
	private final boolean isBoss;
	private final String bossPhone;
	private final String nickName;

	CustomServerCheckoutClickListener(Left_grzx_custom_server activity, boolean isBoss, String bossPhone, String nickName) {
		this.activity = activity;
		this.isBoss = isBoss;
		this.bossPhone = bossPhone;
		this.nickName = nickName;
	}

	@Override
	public void onClick(View v) {
		if (isBoss) {
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bossPhone)));
		} else {
			activity.startActivity(new Intent(activity, Left_grzx_dfk.class).putExtra("nickName", nickName));
		}
	}
}
