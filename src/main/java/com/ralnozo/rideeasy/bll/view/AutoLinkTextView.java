package com.ralnozo.rideeasy.bll.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that makes the web addresses and phone numbers in its text tappable, keeping the
 * spans the text already has (emoji images).
 */
public class AutoLinkTextView extends TextView {

	public AutoLinkTextView(Context context) {
		super(context);
	}

	public AutoLinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoLinkTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text == null) {
			super.setText(text, type);
			return;
		}
		Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
		if (Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS)) {
			setMovementMethod(LinkMovementMethod.getInstance());
			super.setText(spannable, BufferType.SPANNABLE);
		} else {
			super.setText(text, type);
		}
	}
}
