/*
 * Shows the repair-or-return detail page for one order in a WebView. The URL is built from the
 * PayID, second id and balance ints passed in by Left_grzx_ReturnGoodsList.ReturnGoods. The page's
 * script can call back to open the full order list or show a confirmation alert. The back button
 * and loading overlay each have their own listener.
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
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.Conn;

public class Left_grzx_ReturnGoods extends BaseActivity {

	Button backButton;
	RelativeLayout loadingLayout;

	Handler resultHandler = new ReturnGoodsHandler(this);

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smrz_ie);

		// The keys match the ones written by Left_grzx_ReturnGoodsList.ReturnGoods. Bundle.getInt
		// returns 0 for any key that is absent.
		Bundle mbundle = this.getIntent().getExtras();
		int m = mbundle.getInt("PayID");
		int n = mbundle.getInt("");
		int g = mbundle.getInt("balance");

		backButton = (Button) this.findViewById(R.id.buttonBack);
		backButton.setOnClickListener(clickListener);

		loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setOnClickListener(new ReturnGoodsLoadingClickListener(this));

		WebView webView = (WebView) this.findViewById(R.id.webView);

		webView.getSettings().setJavaScriptEnabled(true);
		// 清除缓存数据
		webView.clearCache(true);
		webView.clearHistory();
		webView.setDrawingCacheEnabled(false);
		// 设置不使用缓存
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new WebChromeClient());
		// The cache mode set above makes this load go to the network rather than the cache.
		webView.loadUrl(Conn.CCY_URL
				+ "Mall/RepairOrReturnInfo?PayID=" + m + "" + n
				+ "&Balance=" + g);

		// 增加JS响应
		webView.addJavascriptInterface(this, "");

		// Replaces the plain WebChromeClient set before loading.
		webView.setWebChromeClient(new ReturnGoodsChromeClient(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/** 由js调用 */
	@JavascriptInterface
	public void WholeOrderList() {
		Intent intent = new Intent();
		intent.setClass(this, Left_grzx_qbdd.class);
		startActivity(intent);
	}

	/** 由js调用 */
	@JavascriptInterface
	public void Alert_QX_QR_A(String gd) {
		Alert.Alert_QR(this, gd);
	}

	View.OnClickListener clickListener = new ReturnGoodsBackClickListener(this);

}
