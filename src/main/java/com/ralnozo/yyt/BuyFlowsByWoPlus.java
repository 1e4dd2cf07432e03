/*
 * Hosts a web payment page. After a login check, it reads the phone number, pay ID and flows ID
 * from the launching intent; the IDs default to 0. These values go into the query string of the
 * page it loads. The page can call BuyFlowsResult through the "wbn" bridge to show the result in a
 * dialog.
 */
package com.ralnozo.yyt;

import android.net.Uri;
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
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;
import com.ralnozo.rideeasy.bll.Conn;

public class BuyFlowsByWoPlus extends BaseActivity {

	Button actionButton;
	RelativeLayout flowLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yyt_buy_flows_woplus);
		if (!checkLogin()) {
			finish();
			return;
		}
		
		String phoneNumber=getIntent().getStringExtra("flowPhone");
		int payID=getIntent().getIntExtra("payID", 0);
		int flowsID=getIntent().getIntExtra("flowsID", 0);
		
		actionButton = (Button) findViewById(R.id.actionbar_button);
		actionButton.setOnClickListener(actionClickListener);

		flowLayout=(RelativeLayout)findViewById(R.id.sj_item8);
		flowLayout.setOnClickListener(new WoPlusLayoutClickListener(this));
		
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// The cache is cleared and LOAD_NO_CACHE is set, so each visit fetches the page from the
		// server.
		webView.clearCache(true);
		webView.clearHistory();
		webView.setDrawingCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new WebChromeClient());
		
		// The page reaches this activity as "wbn"; on API 17 and later, only methods annotated
		// @JavascriptInterface are callable.
		webView.addJavascriptInterface(this, "wbn");
		
		
		// The phone is escaped with Uri.encode; for example, payID 3 and flowsID 5 end the URL
		// with "&PayID=3&FlowsID=5".
		String url=Conn.CCY_URL+"Mall/BuyFlowsByWoPlus?Phone="+Uri.encode(phoneNumber)
				+"&PayID="+payID
				+"&FlowsID="+flowsID;
		webView.loadUrl( url);
		// This replaces the plain WebChromeClient set above; only the last client set is active.
		webView.setWebChromeClient(new WoPlusChromeClient(this));
		
	}

	View.OnClickListener actionClickListener = new WoPlusActionBarClickListener(this);

	Handler handler = new WoPlusHandler(this);

	@JavascriptInterface
	public void BuyFlowsResult(final String result) {
		// Bridge methods run on a WebView background thread, so the dialog is built on the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					CustomDialog confirmView = new CustomDialog(BuyFlowsByWoPlus.this,
							result, "关闭", "支付成功");
					confirmView
							.setLeftOnClickListener(new WoPlusResultClickListener(BuyFlowsByWoPlus.this, confirmView));
					confirmView.show();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
}
