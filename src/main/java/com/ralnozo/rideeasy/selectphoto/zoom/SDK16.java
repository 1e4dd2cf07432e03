/*
 * Wraps View.postOnAnimation, available from API level 16, which runs the Runnable on the next
 * animation frame. The annotation only silences lint, so callers must check the SDK version first.
 */
package com.ralnozo.rideeasy.selectphoto.zoom;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * SDK16 Build.VERSION_CODES.JELLY_BEAN
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}


}
