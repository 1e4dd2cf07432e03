/* Stand-in for the Xiaomi push SDK: registration with the Xiaomi push service, which no device here has, so nothing is registered and no result comes back. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

	public static void registerPush(Context context, String appId, String appKey) {
	}

	public static void unregisterPush(Context context) {
	}
}
