/*
 * Pages a ViewPager through Views that the caller has already built. Each page is added to the
 * container when needed, removed again when the pager drops it, and used itself as the page key.
 */
package com.ralnozo.rideeasy.ccy.card.wantsay.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 投诉页面的ViewPager适配器，每页是一个已建好的View
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<View> list;

    public ViewPagerAdapter(List<View> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the View itself as the key, so plain identity decides whether a
        // key belongs to a view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(list.get(position));
        return list.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view to remove is looked up again by position, so the list must keep its order while
        // the pager is showing it.
        container.removeView(list.get(position));
    }
}
