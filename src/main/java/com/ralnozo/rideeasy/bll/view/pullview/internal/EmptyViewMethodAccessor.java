/*
 * Declares two ways to attach an empty-state View: a public setter and an internal variant.
 */
package com.ralnozo.rideeasy.bll.view.pullview.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	/**
	 * 
	 * Calls PullToRefreshBase.setEmptyView(View)
	 * 
	 */
	void setEmptyView(View emptyView);

	/**
	 * 
	 * Calls PullToRefreshBase.setEmptyViewInternal(View)
	 * 
	 */
	void setEmptyViewInternal(View emptyView);
}
