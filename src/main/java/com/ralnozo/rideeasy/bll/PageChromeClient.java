package com.ralnozo.rideeasy.bll;

import android.os.Handler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A web page's chrome client that tells its screen's handler what the page does: the page loaded
 * (progress 100) sends the loaded code; an alert sends the alert code with its message, which the
 * handler shows as the app's dialog, and is answered. NONE leaves that event as a browser has it.
 */
public class PageChromeClient extends WebChromeClient {
	public static final int NONE = -1;

	private final Handler handler;
	private final int loaded;
	private final int alert;

	public PageChromeClient(Handler handler, int loaded, int alert) {
		this.handler = handler;
		this.loaded = loaded;
		this.alert = alert;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100 && loaded != NONE) {
			handler.sendEmptyMessage(loaded);
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		if (alert == NONE) {
			return super.onJsAlert(view, url, message, result);
		}
		handler.obtainMessage(alert, message).sendToTarget();
		result.confirm();
		return true;
	}
}
