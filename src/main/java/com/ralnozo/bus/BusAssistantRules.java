/*
 * Shows a policy page bundled in the app's assets in a WebView. The page's script can open card
 * detail screens through the wbn bridge, with or without a title.
 */
package com.ralnozo.bus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.card.CardDetail;

public class BusAssistantRules extends BaseActivity {
	Button backButton;
	RelativeLayout progressLayout;

	Handler handler = new RulesHandler(this);
	View.OnClickListener clickListener = new RulesClickListener(this);

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_assistant);
		AppSession.setCurrentActivity(this);

		backButton = (Button) findViewById(R.id.footer_back);
		backButton.setOnClickListener(clickListener);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("政策查询");

		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
		progressLayout.setVisibility(View.INVISIBLE);
		progressLayout.setOnClickListener(new RulesProgressListener(this));

		WebView myWebView = (WebView) findViewById(R.id.webView);
		myWebView.getSettings().setJavaScriptEnabled(true);// WebView添加支持JavaScript
		// Clearing the cache and history and turning off caching make each visit read the page
		// fresh.
		myWebView.clearCache(true);
		myWebView.clearHistory();
		myWebView.setDrawingCacheEnabled(false);
		// 不使用缓存加载内容
		myWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		myWebView.setWebChromeClient(new WebChromeClient());
		// The page comes from the APK's assets, not from AppSession.serverUrl.
		myWebView.loadUrl("file:///android_asset/buspolicy/PolicyView.html");

		// Set after loadUrl; it gives the charset used for pages that do not declare one.
		myWebView.getSettings().setDefaultTextEncodingName("GBK");
		// 向网页脚本暴露本页面对象，供js调用Android方法
		myWebView.addJavascriptInterface(this, "wbn");
		// Replaces the plain client set before loading; only the last client set is kept.
		myWebView.setWebChromeClient(new RulesChromeClient(this));
	}

	@JavascriptInterface
	public void AppJumpURL(final String aUrl) {
		Intent intent = new Intent(this, CardDetail.class);
		intent.putExtra("url", aUrl);
		this.startActivity(intent);
	}

	@JavascriptInterface
	public void JumpToDetail(final String aUrl, final String detailTitle) {
		Intent intent = new Intent(this, CardDetail.class);
		intent.putExtra("url", aUrl);
		intent.putExtra("titleName", detailTitle);
		this.startActivity(intent);
	}
}
