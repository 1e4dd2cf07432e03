/*
 * Asks the input method service to hide the keyboard, using the given view's window token, and
 * does nothing when the service is unavailable.
 */
package com.ralnozo.rideeasy.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputSofterUtil {

	/** Hides the soft keyboard that the view's window shows. */
	public static void hideInputSofte(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
