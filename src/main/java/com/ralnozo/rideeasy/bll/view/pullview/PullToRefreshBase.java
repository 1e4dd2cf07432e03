/*
 * Subclasses create the view of type T and say when it is at its top; the base puts a zero-height
 * LoadingLayout header above it and handles the pull. A downward move past the touch slop while
 * isReadyForPullStart holds is intercepted, and the header then grows to half the drag, its label
 * switching between pull and release at 60 dp. Releasing past that height keeps the header open at
 * 60 dp, sets refreshing and calls the listener. No touch is taken while refreshing, until
 * onRefreshComplete resets the label and closes the header.
 */
package com.ralnozo.rideeasy.bll.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnozo.rideeasy.bll.view.pullview.internal.LoadingLayout;

/**
 * A view of type T that can be pulled down at its top to refresh. The children given in the
 * layout go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final LoadingLayout header;
	private final T refreshableView;
	private final int touchSlop;
	private final int refreshHeight;
	private OnRefreshListener<T> onRefreshListener;
	private float downY;
	private boolean dragging;
	private boolean refreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = new LoadingLayout(context);
		// super.addView is needed here: this class's addView sends children into refreshableView,
		// which is still null at this point, so it would throw UnsupportedOperationException.
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// createRefreshableView runs inside this constructor, before a subclass's own field
		// initializers, so an override must not rely on them being set yet.
		refreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 makes the refreshable view fill whatever height the header
		// leaves.
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view is at its top, where a pull starts. */
	protected abstract boolean isReadyForPullStart();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.pullToRefresh();
		setHeaderHeight(0);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup");
		}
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
			if (ev.getY() - downY > touchSlop && isReadyForPullStart()) {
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
			int height = (int) Math.max(0, (ev.getY() - downY) / 2);
			setHeaderHeight(height);
			if (height >= refreshHeight) {
				header.releaseToRefresh();
			} else {
				header.pullToRefresh();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// The header height comes from the last move; at density 3 the threshold is 180 px,
			// reached by a 360 px drag.
			if (header.getLayoutParams().height >= refreshHeight && onRefreshListener != null) {
				refreshing = true;
				setHeaderHeight(refreshHeight);
				header.refreshing();
				onRefreshListener.onRefresh(this);
			} else {
				setHeaderHeight(0);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = header.getLayoutParams();
		params.height = height;
		header.setLayoutParams(params);
	}
}
