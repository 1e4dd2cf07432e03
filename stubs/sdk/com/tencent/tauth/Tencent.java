/*
 * Stand-in for the QQ connect SDK. It also plays the QQ app of the device: login answers the
 * listener with the grant of the QQ user signed in there ({ret, openid, access_token, expires_in}),
 * the one the run set with setSignedIn (the access token the QQ server issued for that user).
 * Without one, there is no QQ app and login reports an error. A share to QQ or Qzone is taken by
 * the QQ app when it has a title and a target address, and answered {ret:0}.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

public class Tencent {

	/** How long a QQ access token lasts, in seconds. */
	private static final long EXPIRES_IN = 7776000;

	private static String signedInOpenId;
	private static String signedInAccessToken;

	private final String appId;
	private String openId;
	private String accessToken;
	private long expiresAt;

	/** The QQ user signed in to the QQ app, and the access token the QQ server granted it; null: no QQ app. */
	public static void setSignedIn(String openId, String accessToken) {
		signedInOpenId = openId;
		signedInAccessToken = accessToken;
	}

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)
				&& System.currentTimeMillis() < expiresAt;
	}

	public void logout(Context context) {
		openId = null;
		accessToken = null;
		expiresAt = 0;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		if (TextUtils.isEmpty(appId) || signedInOpenId == null || signedInAccessToken == null) {
			listener.onError(new UiError(-6, "QQ is not installed", null));
			return -1;
		}
		try {
			JSONObject grant = new JSONObject().put("ret", 0).put("openid", signedInOpenId)
					.put("access_token", signedInAccessToken).put("expires_in", String.valueOf(EXPIRES_IN));
			listener.onComplete(grant);
			return 0;
		} catch (Exception e) {
			listener.onError(new UiError(-4, e.getMessage(), null));
			return -1;
		}
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	private void share(Bundle params, IUiListener listener) {
		if (TextUtils.isEmpty(appId) || signedInOpenId == null) {
			listener.onError(new UiError(-6, "QQ is not installed", null));
		} else if (TextUtils.isEmpty(params.getString("title")) || TextUtils.isEmpty(params.getString("targetUrl"))) {
			listener.onError(new UiError(-5, "title and targetUrl are needed", null));
		} else {
			try {
				listener.onComplete(new JSONObject().put("ret", 0));
			} catch (Exception e) {
				listener.onError(new UiError(-4, e.getMessage(), null));
			}
		}
	}

	/** Shares and login answer at once, so no result of the QQ app is ever pending here. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** Login answers at once, so no result of the QQ app is ever pending here. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}
}
