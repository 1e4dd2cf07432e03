/* Stand-in for Baidu's map SDK entry point: the stand-ins need nothing loaded. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
