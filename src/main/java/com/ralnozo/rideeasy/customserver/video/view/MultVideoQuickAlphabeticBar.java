/*
 * A letter bar for the member picker that adds nothing to QuickAlphabeticBar. Its three
 * constructors pass straight through, so it can be built in code or inflated from layouts.
 */
package com.ralnozo.rideeasy.customserver.video.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralnozo.rideeasy.contacts.view.QuickAlphabeticBar;

/**
 * 字母索引条（成员选择）
 */
public class MultVideoQuickAlphabeticBar extends QuickAlphabeticBar {
	public MultVideoQuickAlphabeticBar(Context context) {
		super(context);
	}

	public MultVideoQuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultVideoQuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
