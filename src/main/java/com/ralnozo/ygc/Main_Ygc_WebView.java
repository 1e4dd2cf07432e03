/*
 * Shows a web page for the charter-booking feature inside a WebView. The loading mask stays
 * visible at first, and tapping it triggers a reload listener. The page URL is
 * AppSession.ygcPageUrl followed by the logged-in user's login name. JavaScript is enabled, and
 * the activity is exposed to the page as the object "wbn". The back key walks back through the
 * page history before leaving the activity.
 */
package com.ralnozo.ygc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;

public class Main_Ygc_WebView extends Activity {
	WebView webView;
	RelativeLayout bottomLayout;
	Button backButton;

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		// 设置标题栏
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(clickListener);
		TextView caption = (TextView) findViewById(R.id.caption);
		caption.setText("订制包车");

		// 加载遮罩层
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		// The mask is shown until the page clients hide it.
		bottomLayout.setVisibility(View.VISIBLE);
		bottomLayout.setOnClickListener(new YgcReloadClickListener(this));

		// 加载页面
		webView = (WebView) findViewById(R.id.web_view);
		// The cache and history are cleared and no-cache mode is set, so every visit fetches the
		// page again.
		webView.clearCache(true);
		webView.clearHistory();
		webView.setDrawingCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// Needs a logged-in user, since getLoginUser() is dereferenced directly.
		webView.loadUrl(AppSession.ygcPageUrl + AccountManager.getLoginUser().getLoginName());
		// Page scripts can call this activity's public methods through "wbn".
		webView.addJavascriptInterface(this, "wbn");
		// This replaces the plain WebChromeClient set a few lines above.
		webView.setWebChromeClient(new YgcChromeClient(this));
		webView.setWebViewClient(new YgcWebViewClient(this));
	}

	Handler uiHandler = new YgcHandler(this);

	/**
	 * 按钮点击事件监听器
	 */
	View.OnClickListener clickListener = new YgcBackClickListener(this);

	/**
	 * 按下物理键的响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back goes to the previous page while the WebView has history. Only when there is none
		// does the activity handle the key itself.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
