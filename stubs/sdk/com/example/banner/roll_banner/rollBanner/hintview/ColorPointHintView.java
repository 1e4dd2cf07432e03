/* Stand-in for the roll-banner library: round marks in two colours (current page, other pages). */
package com.example.banner.roll_banner.rollBanner.hintview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.example.banner.roll_banner.rollBanner.HintView;

public class ColorPointHintView extends LinearLayout implements HintView {
	private final int focusColor;
	private final int normalColor;

	public ColorPointHintView(Context context, int focusColor, int normalColor) {
		super(context);
		this.focusColor = focusColor;
		this.normalColor = normalColor;
		setOrientation(HORIZONTAL);
	}

	@Override
	public void initView(int length, int gravity) {
		removeAllViews();
		setGravity(gravity);
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < length; i++) {
			View point = new View(getContext());
			LayoutParams params = new LayoutParams(size, size);
			params.setMargins(size / 2, size / 2, size / 2, size / 2);
			addView(point, params);
		}
		setCurrent(0);
	}

	@Override
	public void setCurrent(int current) {
		for (int i = 0; i < getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == current ? focusColor : normalColor);
			getChildAt(i).setBackground(dot);
		}
	}
}
