/*
 * Declares the setters that style a pull-to-refresh loading header or footer: its icon, its
 * typeface and its label text for each refresh stage.
 */
package com.ralnozo.rideeasy.bll.view.pullview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	void setLoadingDrawable(Drawable drawable);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setTextTypeface(Typeface tf);

	void setLastUpdatedLabel(CharSequence label);
}
