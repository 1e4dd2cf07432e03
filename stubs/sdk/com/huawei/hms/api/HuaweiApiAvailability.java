/* Stand-in for Huawei HMS: whether a connection error can be mended by the user (installing HMS); no device here has HMS to install, so none can. */
package com.huawei.hms.api;

import android.app.Activity;

public class HuaweiApiAvailability {

	private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

	public static HuaweiApiAvailability getInstance() {
		return INSTANCE;
	}

	public boolean isUserResolvableError(int errorCode) {
		return false;
	}

	public void resolveError(Activity activity, int errorCode, int requestCode) {
	}
}
