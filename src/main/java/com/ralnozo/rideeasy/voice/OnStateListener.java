/*
 * Callback for a numeric state code together with an info string.
 */
package com.ralnozo.rideeasy.voice;

public interface OnStateListener {
	public void onState(int code, String info);
}
