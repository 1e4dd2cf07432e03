package com.ralnozo.rideeasy.bll.view.pullview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.MainActivity;

/**
 * The bottom bar of the main screen: one tab per page of the ViewPager, each an icon (and a
 * title when there are titles) that shows its selected state. A tab tap turns the pager; every
 * page change asks MainActivity.getPageSelected, which may send the pager back to the old page.
 */
public class TabContainerView extends LinearLayout implements ViewPager.OnPageChangeListener {

	private String[] titles;
	private int[][] iconsRes;
	private int[] colors;
	private boolean showTransitionColors;
	private MainActivity mainActivity;
	private int layoutId, iconId, textId, iconWidth, iconHeight;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener onPageChangeListener;

	public TabContainerView(Context context) {
		super(context);
	}

	public TabContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param titles the tab titles, or null for icons alone
	 * @param iconsRes per tab {unselected, selected} drawables
	 * @param colors the {unselected, selected} title colour resources
	 * @param showTransitionColors whether a title takes the selected colour
	 */
	public void initContainer(String[] titles, int[][] iconsRes, int[] colors, boolean showTransitionColors,
			MainActivity mainActivity) {
		this.titles = titles;
		this.iconsRes = iconsRes;
		this.colors = colors;
		this.showTransitionColors = showTransitionColors;
		this.mainActivity = mainActivity;
	}

	/** The layout of one tab, the ids of its icon and title (0: none) and the icon's size. */
	public void setContainerLayout(int layoutId, int iconId, int textId, int iconWidth, int iconHeight) {
		this.layoutId = layoutId;
		this.iconId = iconId;
		this.textId = textId;
		this.iconWidth = iconWidth;
		this.iconHeight = iconHeight;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		onPageChangeListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(this);
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < iconsRes.length; i++) {
			View tab = inflater.inflate(layoutId, this, false);
			ImageView icon = (ImageView) tab.findViewById(iconId);
			icon.getLayoutParams().width = iconWidth;
			icon.getLayoutParams().height = iconHeight;
			if (textId != 0 && titles != null) {
				((TextView) tab.findViewById(textId)).setText(titles[i]);
			}
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TabContainerView.this.viewPager.setCurrentItem(position, false);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		showSelected(viewPager.getCurrentItem());
	}

	private void showSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			int state = i == position ? 1 : 0;
			((ImageView) tab.findViewById(iconId)).setImageResource(iconsRes[i][state]);
			if (textId != 0 && titles != null && showTransitionColors) {
				((TextView) tab.findViewById(textId)).setTextColor(getResources().getColor(colors[state]));
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// getPageSelected turns the pager back itself when it refuses the page.
		if (mainActivity.getPageSelected(position)) {
			showSelected(position);
		}
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageScrollStateChanged(state);
		}
	}
}
