/*
 * Serves the face panel's ready-made page views to a ViewPager. Each page is added to the
 * container when needed and removed when the pager lets it go, and the view itself serves as the
 * page key, as isViewFromObject checks.
 */
package com.ralnozo.rideeasy.customserver.face;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of the face panel, one view (a face grid) each.
 */
public class FacePageAdeapter extends PagerAdapter {

	private List<View> views;

	public FacePageAdeapter(List<View> views) {
		this.views = views;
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
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
