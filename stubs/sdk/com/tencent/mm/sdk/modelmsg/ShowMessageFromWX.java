/* Stand-in for the WeChat open SDK: the WeChat app asks the app to show one of its messages. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class ShowMessageFromWX {

	public static class Req extends BaseReq {
		@Override
		public int getType() {
			return 4;
		}
	}

	private ShowMessageFromWX() {
	}
}
