/*
 * Hosts the store sign-up form page in a WebView and answers its bridge calls under the name
 * "wbn". The page calls getValue to receive coordinates through its own setValue function,
 * StoreRegSuccess to move on to FJCS_StoreRegSuccess, and Alert_QX_QR_A to show a native alert. A
 * global-layout listener on the root layout hands each layout change to
 * RegisterGlobalLayoutListener together with that root view.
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
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.Conn;

public class FJCS_StoreRegister extends BaseActivity 
{
	Button backButton;
	WebView webView;
	Handler handler = new RegisterHandler(this);
	View.OnClickListener clickListener = new RegisterClickListener(this);
	RelativeLayout backLayout;
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regstore);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(clickListener);
		
		backLayout = (RelativeLayout) findViewById(R.id.re_back);
		backLayout.setOnClickListener(new RegisterLayoutClickListener(this));
		
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true); 
        webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(Conn.CCY_URL + "Mall/StoreFillRegister");
		// Makes getValue, StoreRegSuccess and Alert_QX_QR_A callable from page script as
		// window.wbn.
		webView.addJavascriptInterface(this, "wbn");
        webView.clearCache(true);
        webView.clearHistory();
        webView.setDrawingCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new RegisterChromeClient(this));

		 // rl_main must be a RelativeLayout in the regstore layout, or this cast throws.
		 RelativeLayout activityRootView = (RelativeLayout) findViewById(R.id.rl_main);
	        // 监听主布局的改变
	        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new RegisterGlobalLayoutListener(this,activityRootView));

		
	}
	/**
	 * 调用网页的setValue方法传值
	 */
	@JavascriptInterface
	public void getValue()
	{
		// Bridge calls arrive off the UI thread, where the WebView may not be called.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Builds a call such as setValue(116.4,39.9,'Android'): longitude first, then
				// latitude, then a fixed platform tag.
				webView.loadUrl("javascript: setValue(" + longitude
						+ "," + latitude + ",'Android'" + ")");
			}
		});
	}
	/**
	 * 进入注册成功页面
	 */
	@JavascriptInterface
	public void StoreRegSuccess()
	{
	    try
	    {
	    	// Opens the success screen without finishing this form, so it stays below it on the
	    	// back stack.
	    	Intent intent = new Intent();
	    	intent.setClass(this, FJCS_StoreRegSuccess.class);
	    	startActivity(intent);
	    }
	    catch (Exception e)
	    {
	        e.getMessage();
	    }
	}
	
	@JavascriptInterface
	public void Alert_QX_QR_A(String msg) {
		Alert.Alert_QR(this,msg);
	}
}
