package com.ralnozo.rideeasy;

import android.content.Intent;
import android.view.View;

import com.ralnozo.rideeasy.personal.PersonalInformationSetting;

/**
 * The logged-in member's avatar in the menu: the menu closes and the member's profile opens.
 */
class AvatarClickListener implements View.OnClickListener {
	private final Main main;

	AvatarClickListener(Main main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		if (main.morePopup != null) {
			main.morePopup.dismiss();
		}
		main.startActivity(new Intent(main, PersonalInformationSetting.class));
	}
}
