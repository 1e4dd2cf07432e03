/*
 * Shows the local mall page from Conn.CCY_URL in a WebView with JavaScript on and caching off. It
 * exposes this activity to the page so the page's script can call MallComList, which packs four
 * values into a Bundle and opens SXSC_ComList with them.
 */
package com.ralnozo.rideeasy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.sxsc.SXSC_ComList;
import com.ralnozo.rideeasy.bll.Conn;

public class Left_bdsh extends BaseActivity {

	Button backButton;
	RelativeLayout loadingLayout;

	Handler resultHandler = new LeftBdshHandler(this);

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_left_bdsh);
		backButton = (Button) this.findViewById(R.id.buttonBack);
		backButton.setOnClickListener(clickListener);

		loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setOnClickListener(new LeftBdshLoadingClickListener(this));

		WebView webView = (WebView) this.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(Conn.CCY_URL + "Mall/LocalIndex");
		// 增加JS响应
		webView.addJavascriptInterface(this, "");
		// 清除缓存数据
		webView.clearCache(true);
		webView.clearHistory();
		webView.setDrawingCacheEnabled(false);
		// 设置不使用缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Replaces the plain WebChromeClient set above, so LeftBdshChromeClient is the one in
		// effect.
		webView.setWebChromeClient(new LeftBdshChromeClient(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/** 由js调用 */
	@JavascriptInterface
	public void MallComList(int v, int p, String b, String t) {

		try {
			Bundle mbundle = new Bundle();
			mbundle.putInt("BusID", v);
			mbundle.putInt("Type", p);
			mbundle.putString("Order", b);
			mbundle.putString("Industry", t);
			Intent intent = new Intent();
			intent.setClass(this, SXSC_ComList.class);
			intent.putExtras(mbundle);
			startActivity(intent);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	View.OnClickListener clickListener = new LeftBdshBackClickListener(this);

}
