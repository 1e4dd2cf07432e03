/*
 * Shows the store-registration success page in a WebView and lets its script return to the home
 * screen through the "wbn" bridge. goIndex opens Main with an id of 3. The SINGLE_TOP and
 * CLEAR_TOP flags bring an existing Main in the task to the front and finish every activity above
 * it, including this screen.
 */
package com.ralnozo.fjcs;

import android.webkit.WebSettings;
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

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.Main;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.Conn;

public class FJCS_StoreRegSuccess extends BaseActivity
{
	Button backButton;
	RelativeLayout backLayout;
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regstoresuccess);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(clickListener);
		backLayout = (RelativeLayout) findViewById(R.id.re_back);
		backLayout.setOnClickListener(new RegSuccessLayoutClickListener(this));
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true); 
        webView.setWebChromeClient(new WebChromeClient());
		// The page loads before the bridge is added on the next line and before the caches are
		// cleared.
		webView.loadUrl(Conn.CCY_URL + "Mall/StoreRegisteSuccess");

		webView.addJavascriptInterface(this, "wbn");
		webView.clearCache(true);
        webView.clearHistory();
        webView.setDrawingCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Replaces the plain WebChromeClient set after the layout was inflated.
        webView.setWebChromeClient(new RegSuccessChromeClient(this));
		
	}
	Handler handler = new RegSuccessHandler(this);
	View.OnClickListener clickListener = new RegSuccessClickListener(this);
	/**
	 * 返回首页
	 */
	@JavascriptInterface
	public void goIndex() 
	{
		Bundle bundle = new Bundle();
		// Main reads this id from the extras; this screen always sends 3.
		bundle.putInt("id", 3);
		Intent intent = new Intent(this, Main.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
