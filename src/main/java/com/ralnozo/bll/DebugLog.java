package com.ralnozo.bll;

import android.util.Log;

import com.ralnozo.rideeasy.bll.Conn;

/**
 * The other version's debug lines (the screens it enters), logged only when the app prints its
 * log (Conn.isPrintLog), as the main program's LogUtil does.
 */
public class DebugLog {

	public static void log(String text) {
		if (Conn.isPrintLog) {
			Log.d("rideeasy", text);
		}
	}
}
