/*
 * Stand-in for the roll-banner library: a banner pager that turns to the next page every
 * play delay, with a hint view of marks at its bottom; taps on a page go to the item listener.
 */
package com.example.banner.roll_banner.rollBanner;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.banner.roll_banner.rollBanner.adapter.LoopPagerAdapter;

public class RollPagerView extends RelativeLayout {
	private final ViewPager pager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private HintView hintView;
	private HintView.OnItemClickListener itemClickListener;
	private int delay = 3000;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = pager.getAdapter();
			if (adapter != null && adapter.getCount() > 1 && isShown()) {
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			}
			handler.postDelayed(this, delay);
		}
	};

	public RollPagerView(Context context) {
		this(context, null);
	}

	public RollPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.setId(View.generateViewId());
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (hintView != null) {
					hintView.setCurrent(realPosition(position));
				}
			}
		});
	}

	public ViewPager getViewPager() {
		return pager;
	}

	/** Milliseconds between two turns. */
	public void setPlayDelay(int delay) {
		this.delay = delay;
		handler.removeCallbacks(turn);
		handler.postDelayed(turn, delay);
	}

	public void setHintView(HintView hintView) {
		if (this.hintView instanceof View) {
			removeView((View) this.hintView);
		}
		this.hintView = hintView;
		if (hintView instanceof View) {
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(ALIGN_PARENT_BOTTOM);
			addView((View) hintView, params);
		}
		initHint();
	}

	public void setAdapter(PagerAdapter adapter) {
		pager.setAdapter(adapter);
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				initHint();
			}
		});
		initHint();
	}

	public void setOnItemClickListener(HintView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	/** Called by the adapter when its page at the given real position is tapped. */
	public void onItemClick(int position) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(position);
		}
	}

	private int realCount() {
		PagerAdapter adapter = pager.getAdapter();
		if (adapter instanceof LoopPagerAdapter) {
			return ((LoopPagerAdapter) adapter).getRealCount();
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	private int realPosition(int position) {
		int count = realCount();
		return count == 0 ? 0 : position % count;
	}

	private void initHint() {
		if (hintView != null) {
			hintView.initView(realCount(), Gravity.CENTER_HORIZONTAL);
			hintView.setCurrent(realPosition(pager.getCurrentItem()));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(turn);
		super.onDetachedFromWindow();
	}
}
