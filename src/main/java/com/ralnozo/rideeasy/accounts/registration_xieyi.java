/*
 * Shows the registration rules page in a WebView and lets that page accept them. The page loads
 * from Conn.CCY_URL with caching off and JavaScript on. The activity is exposed to scripts as
 * "wbn", so a page call to AgreeProtocol returns RESULT_OK and closes the screen. A loading
 * overlay is hidden through the handler when progress reaches 100, or when the user taps it.
 */
package com.ralnozo.rideeasy.accounts;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class registration_xieyi extends BaseActivity {
	ImageView btn_left;

	private RelativeLayout RelativeLayoutJiazai;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_xieyi);
		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);

		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});

		WebView webview = (WebView) findViewById(R.id.webView1);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.clearCache(true);
		webview.clearHistory();
		webview.setDrawingCacheEnabled(false);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.setWebChromeClient(new WebChromeClient());
		webview.loadUrl(Conn.CCY_URL + "Mall/RegisterRule");
		// On API 17 and later, only methods marked @JavascriptInterface, here AgreeProtocol, can
		// be called from the page.
		webview.addJavascriptInterface(this, "wbn");
		// Replaces the client set just above, so only this one is active and reports progress.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	/**
	 * 点击左上角返回上一级
	 */
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// What 0 shows, 1 hides; this class only ever sends 1, from the progress callback.
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					break;
				case 1:
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@JavascriptInterface
	public void AgreeProtocol() {
		// Bridge calls arrive on a background thread, so setting the result and finishing are
		// posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The caller gets RESULT_OK only through this path; leaving with the back
					// button gives the default cancelled result.
					registration_xieyi.this.setResult(RESULT_OK);
					registration_xieyi.this.finish();
				} catch (Exception ex) {
					ex.getMessage();
				}
			}
		});
	}
}
