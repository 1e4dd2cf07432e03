/*
 * Displays one store's map as a web page. onCreate reads the store id from the launching intent,
 * wires the back button and a loading overlay, and sets up the WebView with JavaScript on and
 * caching off. onResume then loads the map URL built from that id and the inherited longitude and
 * latitude. The overlay is hidden when the page reports 100 percent progress, through the handler,
 * or when the user taps it.
 */
package com.ralnozo.rideeasy.ccy.card.lifeassistant;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;

/**
 * 店铺地图
 */
public class FJCS_StoreMap extends BaseActivity {

	WebView webview;

	int id;

	Button btn_left;

	private RelativeLayout RelativeLayoutJiazai;

	/**
	 * Runs on the main thread. what 0 shows the loading overlay, what 1 hides it, and other codes
	 * are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					break;

				case 1:
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
					break;
				}
			}
			super.handleMessage(msg);
		}

	};

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout3_fjcs_storemap);
		// Bundle.getInt returns 0 when the id key is absent, so the page would then be requested
		// with id=0.
		id = this.getIntent().getExtras().getInt("id");
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);

		RelativeLayoutJiazai = (RelativeLayout) this
				.findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		webview = (WebView) findViewById(R.id.webView1);

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.setWebChromeClient(new WebChromeClient());
		// Page scripts can call this activity's exposed methods under the JavaScript name wbn.
		webview.addJavascriptInterface(this, "wbn");

		webview.clearCache(true);
		webview.clearHistory();
		webview.setDrawingCacheEnabled(false);

		// 清除缓存网页
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 监视加载进度
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {

				if (progress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}

		});

	}

	Button.OnClickListener btn_leftbnt = new View.OnClickListener() { // 设置返回按钮被单击时的操作代码
		@Override
		public void onClick(View v) {
			finish();

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Loading here rather than in onCreate reloads the page each time the activity returns
			// to the foreground. For example, id 12 gives CCY_URL +
			// "Mall/StoreMap?id=12&longitude=...&latitude=...".
			webview.loadUrl(Conn.CCY_URL + "Mall/StoreMap?id=" + id
					+ "&longitude=" + longitude + "&latitude=" + latitude);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
