package com.ralnozo.rideeasy;

import android.widget.RadioGroup;

/**
 * A gender picked: 1 male, 0 female, as the member's profile keeps it; saved with the save button.
 */
class InfoEditGenderListener implements RadioGroup.OnCheckedChangeListener {
	private final Left_grzx_info_edit activity;

	InfoEditGenderListener(Left_grzx_info_edit activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.selectedIndex = checkedId == R.id.radio_male ? 1 : 0;
		activity.changed = true;
	}
}
