/*
 * Gives the audio member-pick screen its own QuickAlphabeticBar type without adding anything; each
 * of its three constructors only passes on to the parent's, so layouts can inflate it.
 */
package com.ralnozo.rideeasy.customserver.audio.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralnozo.rideeasy.contacts.view.QuickAlphabeticBar;

/**
 * 字母索引条（成员选择）
 */
public class MultAudioQuickAlphabeticBar extends QuickAlphabeticBar {
	public MultAudioQuickAlphabeticBar(Context context) {
		super(context);
	}

	public MultAudioQuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultAudioQuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
