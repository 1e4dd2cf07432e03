/* Stand-in for the WeChat open SDK: a request the app sends to the WeChat app. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	/** The command: 1 = sign in (SendAuth), 4 = show a message from WeChat. */
	public abstract int getType();
}
