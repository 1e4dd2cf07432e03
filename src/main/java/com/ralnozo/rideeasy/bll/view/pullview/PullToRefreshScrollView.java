/*
 * The refreshable view is a ScrollView whose scroll changes go, as the new top offset, to the
 * listener set through setOnScrollLostener.
 */
package com.ralnozo.rideeasy.bll.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that can be pulled down to refresh and tells a listener of its scroll position.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public interface OnScrollListener {
		void onScroll(int y);
	}

	private OnScrollListener onScrollListener;

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollLostener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// An anonymous ScrollView so its onScrollChanged can pass t, the new vertical offset; the
		// listener field is read on each change, so it may be set later or stay null.
		return new ScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				if (onScrollListener != null) {
					onScrollListener.onScroll(t);
				}
			}
		};
	}

	@Override
	protected boolean isReadyForPullStart() {
		// A pull may start only when the scroll offset is exactly 0, the very top.
		return getRefreshableView().getScrollY() == 0;
	}
}
