/*
 * Pages through a fixed, caller-owned list of views. Each view is added to the pager when needed
 * and removed when dropped.
 */
package com.ralnozo.rideeasy.load;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The guide pages of the start screen: one view per page, with its title.
 */
public class MyPagerAdapter extends PagerAdapter {
	private List<View> views;
	private List<String> titles;

	public MyPagerAdapter(List<View> views, List<String> titles) {
		this.views = views;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	/**
	 * The view itself serves as the page's key, which is why isViewFromObject compares by
	 * identity. titles must have an entry for every page whose title is read.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}
}
