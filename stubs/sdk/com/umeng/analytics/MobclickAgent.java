/*
 * Stand-in for the Umeng analytics SDK: the app tells it of page visits and of the process
 * ending. There is no analytics service here; it keeps nothing and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void openActivityDurationTrack(boolean open) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/** Called before the app ends its own process. */
	public static void onKillProcess(Context context) {
	}
}
