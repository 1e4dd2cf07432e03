/*
 * Shows the server's wallet explanation page in a WebView, and lets that page report an invalid
 * token back to the app. onCreate attaches the back button and the nav bar to listener objects
 * that hold this activity. It then turns caching off and JavaScript on, loads the page, and
 * exposes this activity to page scripts as "wbn". The handler and click listener fields are built
 * when the activity is constructed, before onCreate runs.
 */
package com.ralnozo.rideeasy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralnozo.bll.AppSession;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;

/**
 * 钱包说明
 *
 */
public class Left_grzx_hfqb_info extends BaseActivity {
	Button backButton;
	RelativeLayout navLayout;

	Handler handler = new HfqbInfoHandler(this);
	View.OnClickListener clickListener = new HfqbInfoClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		// 标题栏按钮（返回）
		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(clickListener);

		// 导航栏
		navLayout = (RelativeLayout) findViewById(R.id.nav_layout);
		navLayout.setOnClickListener(new HfqbInfoNavListener(this));

		WebView wb = (WebView) findViewById(R.id.web);
		// The cache and history are cleared and the cache mode set to no-cache, so each opening
		// fetches the page fresh instead of showing an earlier copy.
		wb.clearCache(true);
		wb.clearHistory();
		wb.setDrawingCacheEnabled(false);
		wb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wb.getSettings().setJavaScriptEnabled(true);
		wb.setWebChromeClient(new WebChromeClient());
		wb.loadUrl(Conn.CCY_URL + "Mall/WalletExplain");
		// Page scripts reach the @JavascriptInterface methods, such as TokenError, through the
		// global object "wbn".
		wb.addJavascriptInterface(this, "wbn");

		// This replaces the plain chrome client set above. A WebView keeps only the last client
		// given to it, so this one is the one in effect.
		WebChromeClient ws = new HfqbInfoChromeClient(this);
		wb.setWebChromeClient(ws);
	}

	@Override
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void onStart() {
		super.onStart();

	}

	/**
	 * 网页调用，令牌失效时的处理
	 */
	@JavascriptInterface
	public void TokenError() {
		// Hands this activity to the shared session helper as the context for dealing with the
		// rejected token.
		AppSession.handleTokenError(Left_grzx_hfqb_info.this);
	}
}
