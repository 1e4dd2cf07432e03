/*
 * Serves fragments from the given list by position. The list is kept, not copied, so its order is
 * the page order and its size is the page count.
 */
package com.ralnozo.rideeasy;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the member's own tabs (Left_Fragment_main), in tab order.
 */
class LeftFragmentPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> pages;

	LeftFragmentPagerAdapter(FragmentManager manager, List<Fragment> pages) {
		super(manager);
		this.pages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}
}
