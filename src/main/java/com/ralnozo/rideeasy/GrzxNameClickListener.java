package com.ralnozo.rideeasy;

import android.view.View;
import android.content.Intent;

/**
 * A member without a nickname taps the name: the nickname is set in the profile editor.
 */
class GrzxNameClickListener implements View.OnClickListener {
	private final Left_grzx activity;

	GrzxNameClickListener(Left_grzx activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, Left_grzx_info_edit.class));
	}
}
