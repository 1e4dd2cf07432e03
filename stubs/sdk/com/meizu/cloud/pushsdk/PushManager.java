/* Stand-in for the Meizu push SDK: registration with the Meizu push service, which no device here has, so nothing is registered and no status comes back. */
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {

	public static void register(Context context, String appId, String appKey) {
	}

	public static void unRegister(Context context, String appId, String appKey) {
	}
}
