/* Stand-in for Huawei HMS: the callback of an HMS call. */
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
	void onResult(R result);
}
