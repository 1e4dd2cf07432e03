/*
 * A zero-height header TextView is put above the content as child 0. A downward move past the
 * touch slop while the content cannot scroll up is intercepted; onTouchEvent then sizes the header
 * to half the drag and sets its label. A release at or past 60 dp keeps the header open, sets
 * refreshing and calls the listener. While refreshing, the layout takes no touches until
 * onRefreshComplete clears the flag and closes the header.
 */
package com.ralnozo.rideeasy.bll.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout whose content (the child given in the layout) can be pulled down when it is
 * at its top; released far enough, it refreshes until onRefreshComplete().
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private TextView header;
	private OnRefreshListener onRefreshListener;
	private float downY;
	private boolean dragging;
	private boolean refreshing;
	private final int touchSlop;
	private final int refreshHeight;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels; at density 2 the header must reach 120 px, which takes a 240 px drag.
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(Color.DKGRAY);
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		setHeaderHeight(0);
	}

	/**
	 * The content is child 1, after the header; it is null while only the header is there.
	 */
	private View content() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			View content = content();
			// canScrollVertically(-1) is true while the content can still scroll up, so the pull
			// is taken only at its top.
			if (ev.getY() - downY > touchSlop && (content == null || !content.canScrollVertically(-1))) {
				dragging = true;
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Header height is half the finger travel from the down point and never below 0; a 150
			// px drag gives 75 px.
			int height = (int) Math.max(0, (ev.getY() - downY) / 2);
			setHeaderHeight(height);
			header.setText(height >= refreshHeight ? "松开刷新" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// The height set by the last move decides; below the threshold, or with no listener,
			// the header snaps shut.
			if (header.getLayoutParams().height >= refreshHeight && onRefreshListener != null) {
				refreshing = true;
				setHeaderHeight(refreshHeight);
				header.setText("正在刷新...");
				onRefreshListener.onRefresh();
			} else {
				setHeaderHeight(0);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.height = height;
		header.setLayoutParams(params);
	}
}
