package com.ralnozo.rideeasy.bll;

import android.content.Context;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * A message with one "关闭" button.
 */
public class Alert {

	public static void Alert_QR(Context context, String text) {
		try {
			CustomDialog customDialog = new CustomDialog(context, text, "关闭", "");
			customDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
