package com.ralnozo.bll;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line ticker: the entries given ("k#" between them) scroll by, side by side, as a marquee.
 */
public class ScrollTextView extends TextView {

	public ScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	public void setScrollText(String text) {
		setText(text.replace("k#", "        "));
		setSelected(true);
	}
}
