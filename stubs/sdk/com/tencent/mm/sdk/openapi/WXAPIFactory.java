/*
 * Stand-in for the WeChat open SDK: makes the app's IWXAPI. It also plays the WeChat app of the
 * device: a sign-in request (SendAuth.Req) is answered, as the WeChat app does, by starting the
 * app's <package>.wxapi.WXEntryActivity with a SendAuth.Resp carrying the authorization code the
 * run set with setAuthCode (the code the WeChat server issued for the signed-in WeChat user).
 * Without one, there is no WeChat app and sendReq answers false. A share (SendMessageToWX.Req)
 * is taken by the WeChat app when it has a message with a shareable object; lastShare is the last
 * one it took (what the WeChat app then shows its user).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WXAPIFactory {

	private static String authCode;
	private static SendMessageToWX.Req lastShare;

	/** The code the WeChat app hands back when its user agrees to sign in; null: no WeChat app. */
	public static void setAuthCode(String code) {
		authCode = code;
	}

	/** The last share the WeChat app took; null: none. */
	public static SendMessageToWX.Req lastShare() {
		return lastShare;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context);
	}

	private static class Api implements IWXAPI {
		private final Context context;
		private String appId;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return !TextUtils.isEmpty(appId);
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (authCode == null || appId == null) {
				return false;
			}
			if (req instanceof SendMessageToWX.Req) {
				WXMediaMessage message = ((SendMessageToWX.Req) req).message;
				if (message == null || message.mediaObject == null || !message.mediaObject.checkArgs()) {
					return false;
				}
				lastShare = (SendMessageToWX.Req) req;
				return true;
			}
			if (!(req instanceof SendAuth.Req)) {
				return false;
			}
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = 0;
			resp.transaction = req.transaction;
			resp.code = authCode;
			resp.state = ((SendAuth.Req) req).state;
			Bundle extras = new Bundle();
			resp.toBundle(extras);
			String pkg = context.getPackageName();
			Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity").putExtras(extras)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent == null ? null : intent.getExtras();
			if (extras == null || handler == null) {
				return false;
			}
			switch (extras.getInt("_wxapi_command_type")) {
			case 1:
				handler.onResp(new SendAuth.Resp(extras));
				return true;
			default:
				return false;
			}
		}
	}
}
