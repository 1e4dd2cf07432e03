/*
 * Shows a server page in a WebView, with the path taken from the url extra, and lets the page open
 * a card detail screen through the wbn bridge.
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

public class BusAssistantGuide extends BaseActivity {

	Button backButton;
	RelativeLayout progressLayout;

	Handler handler = new GuideHandler(this);
	View.OnClickListener clickListener = new GuideClickListener(this);

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the assistant layout, so the same webView and progress_layout ids are found.
		setContentView(R.layout.bus_assistant);
		// If the extra is missing, url is null and the loaded address ends in the text null,
		// because string concatenation turns null into that text.
		String url = this.getIntent().getStringExtra("url");
		AppSession.setCurrentActivity(this);

		backButton = (Button) findViewById(R.id.footer_back);
		backButton.setOnClickListener(clickListener);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("公交指南");

		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
		progressLayout.setOnClickListener(new GuideProgressListener(this));

		WebView myWebView = (WebView) findViewById(R.id.webView);
		myWebView.getSettings().setJavaScriptEnabled(true);// WebView添加支持JavaScript
		myWebView.clearCache(true);
		myWebView.clearHistory();
		myWebView.setDrawingCacheEnabled(false);
		// 不使用缓存加载内容
		myWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		// This client is replaced by GuideChromeClient once loading has started.
		myWebView.setWebChromeClient(new WebChromeClient());
		myWebView.loadUrl(AppSession.serverUrl + url);
		// 向网页脚本暴露本页面对象，供js调用Android方法
		myWebView.addJavascriptInterface(this, "wbn");
		myWebView.setWebChromeClient(new GuideChromeClient(this));
	}

	@JavascriptInterface
	public void AppJumpURL(final String aUrl) {
		Intent intent = new Intent(this, CardDetail.class);
		intent.putExtra("url", aUrl);
		this.startActivity(intent);
	}
}
