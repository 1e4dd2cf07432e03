/*
 * Keeps the cursor of an auto-complete field at the end of its text by moving it back after the
 * last character whenever the selection collapses to a caret.
 */
package com.ralnozo.rideeasy.bll.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class LastInputAutoCompleteTextView extends AutoCompleteTextView {

	public LastInputAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LastInputAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LastInputAutoCompleteTextView(Context context) {
		super(context);
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		// Only a collapsed caret is moved, not a selected range, so the user can still select
		// text.
		if (selStart == selEnd) {
			try {
				// 强制再次设置光标的位置
				setSelection(getText().length());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
