/* Stand-in for Huawei HMS push: the push API handle and its token request (answered with an empty result: no HMS here). */
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public class HuaweiPush {

	public static final Object PUSH_API = new Object();

	public static class HuaweiPushApi {
		public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
			return new PendingResult<TokenResult>(new TokenResult());
		}
	}
}
