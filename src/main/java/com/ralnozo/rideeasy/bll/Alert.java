package com.ralnozo.rideeasy.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralnozo.rideeasy.util.dialog.CustomDialog;

/**
 * A message with one "关闭" button. Pages call it from their bridge thread; off the UI thread the
 * dialog is posted to it.
 */
public class Alert {

	public static void Alert_QR(final Context context, final String text) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Alert_QR(context, text);
				}
			});
			return;
		}
		try {
			CustomDialog customDialog = new CustomDialog(context, text, "关闭", "");
			customDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
