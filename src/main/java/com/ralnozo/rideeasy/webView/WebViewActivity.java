/*
 * Shows one web page under a title bar with a loading layer. onCreate sets the title, wires the
 * back arrow to onBackPressed and, if the url extra is empty, finishes before any WebView setup.
 * Otherwise it turns on JavaScript and DOM storage, turns off the cache, hides the loading layer
 * when progress reaches 100, and loads the address. Back steps through the page's history first
 * and closes the screen only when there is none.
 */
package com.ralnozo.rideeasy.webView;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;

/**
 * A plain web page: extras "title" and "url". Addresses of other hosts are reached through the
 * server setting.
 */
public class WebViewActivity extends BaseActivity {

	private WebView webview;
	private RelativeLayout RelativeLayoutJiazai;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);

		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		ImageView btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);

		// The title and back arrow are set up before this check, so they are wired even when the
		// screen closes at once.
		String url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		// webview is assigned only past the empty-url check; it stays null on a finishing screen,
		// which onBackPressed allows for.
		webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		// With LOAD_NO_CACHE each load fetches the page from the network rather than from the
		// WebView's cache.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to a
		// browser app.
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					// The layer is hidden and never shown again here, so later navigations within
					// the page load without it.
					RelativeLayoutJiazai.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// For example, an address that starts with Conn.getServer() loads unchanged, and any other
		// address is passed through Conn.toServer first.
		webview.loadUrl(url.startsWith(Conn.getServer()) ? url : Conn.toServer(url));
	}

	@Override
	public void onBackPressed() {
		if (webview != null && webview.canGoBack()) {
			webview.goBack();
		} else {
			finish();
		}
	}
}
