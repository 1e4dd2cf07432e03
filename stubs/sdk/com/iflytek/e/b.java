/*
 * Plain stand-in of the speech SDK's recognizer dialog (com.iflytek.*, a vendor SDK that no
 * registry serves), under the obfuscated names the yellow pages (dzhy.DZHY_ComList) call: it takes
 * the engine and rate it is set to, and show() reports, on the screen's thread, the text a run has
 * set (setSpokenText) as the whole of what was said. Nothing is recorded or recognized here.
 */
package com.iflytek.e;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.d.c;

public class b {

	/** What the dialog reports: the text heard, and whether it is the last part. */
	public interface Listener {
		void onResult(String text, boolean last);
	}

	private static String spokenText = "";

	private Listener listener;

	/** Sets what the user says the next time a dialog is shown. */
	public static void setSpokenText(String text) {
		spokenText = text;
	}

	public b(Context context, String params) {
	}

	/** The engine (e.g. "sms", free dictation) with its parameters and grammar. */
	public void a(String engine, String params, String grammar) {
	}

	public void a(c rate) {
	}

	public void a(Listener listener) {
		this.listener = listener;
	}

	public void show() {
		final String text = spokenText;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onResult(text, true);
				}
			}
		});
	}
}
