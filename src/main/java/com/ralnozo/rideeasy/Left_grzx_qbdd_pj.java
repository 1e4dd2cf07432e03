/*
 * Opens the server's evaluation page for one order, identified by the PayID extra that the order
 * list screen puts in its Intent. When the page asks for the member, GetEvaluateMemID calls the
 * page's SubEvaluate script with the score and the member ID. The member ID therefore reaches the
 * page through a script call, not through the URL. The page can also open the full order list or
 * show a confirm prompt.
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
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.Conn;

/**
 * 订单评价
 */
public class Left_grzx_qbdd_pj extends BaseActivity {
	WebView webView;
	Button backButton;
	RelativeLayout navLayout;

	Handler handler = new EvaluateHandler(this);
	View.OnClickListener clickListener = new EvaluateClickListener(this);

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pj);

		// 接收传过来的PayID
		Bundle b = super.getIntent().getExtras();
		int PayID = b.getInt("PayID");

		// 标题栏按钮（返回）
		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(clickListener);

		// 导航栏
		navLayout = (RelativeLayout) findViewById(R.id.nav_layout);
		navLayout.setOnClickListener(new EvaluateNavListener(this));

		webView = (WebView) findViewById(R.id.web);
		webView.clearCache(true);
		webView.clearHistory();
		webView.setDrawingCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// Example: PayID 1001 appends Mall/Evaluate?PayID=1001 to Conn.CCY_URL; neither a login
		// check nor a token is involved here.
		webView.loadUrl(Conn.CCY_URL + "Mall/Evaluate?PayID=" + PayID);
		webView.addJavascriptInterface(this, "wbn");

		WebChromeClient ws = new EvaluateChromeClient(this);
		webView.setWebChromeClient(ws);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * 网页调用，带上会员ID提交评价
	 */
	@JavascriptInterface
	public void GetEvaluateMemID(final int intScore) {
		// Bridge calls arrive off the UI thread, where the WebView may not be called.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Example: a score of 5 for member 42 runs javascript: SubEvaluate(5,42) in the
				// page.
				webView.loadUrl("javascript: SubEvaluate(" + intScore + "," + AccountManager.getLoginUser().getMem_ID() + ")");
			}
		});
	}

	/** 
	 * 网页调用，打开全部订单页面
	 */
	@JavascriptInterface
	public void WholeOrderList() {
		// No extras are passed; the order list screen gets the member from AccountManager on its
		// own.
		Intent i = new Intent();
		i.setClass(Left_grzx_qbdd_pj.this, Left_grzx_qbdd.class);
		startActivity(i);
	}

	/** 
	 * 网页调用，提示框
	 */
	@JavascriptInterface
	public void Alert_QX_QR_A(String message) {
		Alert.Alert_QR(Left_grzx_qbdd_pj.this, message);
	}
}
