/*
 * Keeps the tabs in step with swipes. Position 0 maps to the first tab, 1 to the second, and every
 * other position to the third. The text style is reset on all tabs before the new tab gets the
 * selected colour and bold.
 */
package com.ralnozo.rideeasy;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

/**
 * A page swiped to checks its tab (which moves the cursor) and marks the tab's text.
 */
class LeftPageChangeListener implements ViewPager.OnPageChangeListener {
	private final Left_Fragment_main activity;

	LeftPageChangeListener(Left_Fragment_main activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// Any position above 1 falls to the third tab, so a fourth page would also mark it.
		RadioButton tab = position == 0 ? activity.firstTab : position == 1 ? activity.secondTab : activity.thirdTab;
		tab.setChecked(true);
		activity.resetTabTextStyle();
		tab.setTextColor(activity.getResources().getColor(R.color.tab_text_selected));
		tab.getPaint().setFakeBoldText(true);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
