/* Stand-in for Huawei HMS: why a connection to HMS failed. */
package com.huawei.hms.api;

public class ConnectionResult {

	/** HMS is not on the device. */
	public static final int SERVICE_MISSING = 1;

	private int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
