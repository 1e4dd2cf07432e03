/* Stand-in for the WeChat open SDK: the app's handle on the WeChat app. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** Hands the request to the WeChat app; false when there is none on the device. */
	boolean sendReq(BaseReq req);

	/** Reads the WeChat app's answer from the intent it started the app's entry activity with. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
