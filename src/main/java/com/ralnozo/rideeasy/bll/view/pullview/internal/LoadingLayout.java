/*
 * Lays out a horizontal row: an image, then a vertical column holding the main label and a sub
 * label. The three state methods only swap the main label among the pull, release and refreshing
 * texts. The label setters store new texts without changing what is shown, so a new text appears
 * at the next state call. The constructor ends in the pull state.
 */
package com.ralnozo.rideeasy.bll.view.pullview.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.bll.view.pullview.ILoadingLayout;

/**
 * The header shown while a PullToRefreshBase is pulled: an optional image, the state's label and
 * the last-updated label.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final ImageView image;
	private final TextView label;
	private final TextView subLabel;
	private CharSequence pullLabel = "下拉刷新";
	private CharSequence refreshingLabel = "正在刷新...";
	private CharSequence releaseLabel = "松开刷新";

	public LoadingLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		image = new ImageView(context);
		addView(image);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		label = new TextView(context);
		label.setTextColor(Color.DKGRAY);
		subLabel = new TextView(context);
		subLabel.setTextColor(Color.GRAY);
		// Hidden, so it takes no space until setLastUpdatedLabel gives it text.
		subLabel.setVisibility(GONE);
		texts.addView(label);
		texts.addView(subLabel);
		addView(texts);
		pullToRefresh();
	}

	public void pullToRefresh() {
		label.setText(pullLabel);
	}

	public void releaseToRefresh() {
		label.setText(releaseLabel);
	}

	public void refreshing() {
		label.setText(refreshingLabel);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		image.setImageDrawable(drawable);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		this.pullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		// Only the main label takes the typeface; the sub label keeps its own.
		label.setTypeface(tf);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence lastUpdated) {
		subLabel.setText(lastUpdated);
		// Null hides the line again; any other text, even an empty one, shows it.
		subLabel.setVisibility(lastUpdated == null ? GONE : VISIBLE);
	}
}
