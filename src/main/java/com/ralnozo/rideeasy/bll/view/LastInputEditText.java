/*
 * An edit box that holds its caret at the end of the text: wherever a tap puts the caret,
 * onSelectionChanged moves it back after the last character.
 */
package com.ralnozo.rideeasy.bll.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class LastInputEditText extends EditText {

	public LastInputEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LastInputEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LastInputEditText(Context context) {
		super(context);
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		// Only a bare caret is moved; a range the user selects is left as it is.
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
