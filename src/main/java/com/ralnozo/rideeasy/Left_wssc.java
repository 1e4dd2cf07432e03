/*
 * Shows the mall home page in a WebView and turns the page's list requests into native navigation.
 * onCreate uses the mall_list layout, disables caching, loads the page and registers the activity
 * as the script object "wbn". Page script calls MallComList with a business id, type, sort order
 * and industry, which are packed into a Bundle and passed on to SXSC_ComList.
 */
package com.ralnozo.rideeasy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.sxsc.SXSC_ComList;
import com.ralnozo.rideeasy.bll.Conn;

public class Left_wssc extends BaseActivity {
	RelativeLayout backLayout;
	Button backButton;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_list);

		backButton = (Button) findViewById(R.id.button1);
		// This listener's body is empty; only backLayout closes the screen.
		backButton.setOnClickListener(clickListener);
		backLayout = (RelativeLayout) findViewById(R.id.leftlayout);
		backLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		WebView myWebView = (WebView) findViewById(R.id.webView1);

		myWebView.getSettings().setJavaScriptEnabled(true);// 如果访问的页面中有Javascript，则webview必须设置支持Javascript

		myWebView.clearCache(true);
		myWebView.clearHistory();
		myWebView.setDrawingCacheEnabled(false);
		// LOAD_NO_CACHE together with the cleared cache means the page is fetched from the server
		// on each visit.
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		myWebView.setWebChromeClient(new WebChromeClient());
		myWebView.loadUrl(Conn.CCY_URL + "Mall/EshopIndex");

		// 添加JS访问接口
		myWebView.addJavascriptInterface(this, "wbn");
		// This client replaces the one set above; its alert handler keeps the default behaviour.
		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@JavascriptInterface
	public void MallComList(int BusId, int Type, String Order, String Industry) {

		try {
			Bundle b = new Bundle();
			b.putInt("BusID", BusId);
			b.putInt("Type", Type);
			b.putString("Order", Order);
			b.putString("Industry", Industry);
			Intent mainIntent = new Intent();
			mainIntent.setClass(this, SXSC_ComList.class);
			mainIntent.putExtras(b);
			this.startActivity(mainIntent);
		} catch (Exception e) {
			e.getMessage();
		}

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		}
	};

	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
		}
	};

}
