/*
 * Gives the member-pick screen its own QuickAlphabeticBar type without adding anything; each
 * constructor only passes on to the parent's, so layouts can inflate it.
 */
package com.ralnozo.rideeasy.customserver.allchat.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralnozo.rideeasy.contacts.view.QuickAlphabeticBar;

/**
 * 字母索引条（成员选择）
 */
public class MultAllQuickAlphabeticBar extends QuickAlphabeticBar {
	public MultAllQuickAlphabeticBar(Context context) {
		super(context);
	}

	public MultAllQuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultAllQuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
