/*
 * Shows the store registration rules page in a WebView and exposes the activity to page script as
 * "wbn". When the page calls StoreRegView, the sign-up form FJCS_StoreRegister opens on top of
 * this screen.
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
import com.ralnozo.rideeasy.bll.Conn;

public class FJCS_StoreRule extends BaseActivity
{
	Button backButton;
	RelativeLayout backLayout;
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regstorerule);
	    backButton = (Button) findViewById(R.id.btn_back);
	    backButton.setOnClickListener(clickListener);
	    backLayout = (RelativeLayout) findViewById(R.id.re_back);
	    backLayout.setOnClickListener(new RuleLayoutClickListener(this));
	     WebView webView = (WebView) findViewById(R.id.webview);
	     webView.getSettings().setJavaScriptEnabled(true); 
	     webView.setWebChromeClient(new WebChromeClient());
	     webView.loadUrl(Conn.CCY_URL + "Mall/StoreRegRule");
	     // Makes StoreRegView callable from page script as window.wbn.
	     webView.addJavascriptInterface(this, "wbn");
	     webView.clearCache(true);
	     webView.clearHistory();
	     webView.setDrawingCacheEnabled(false);
	     // Mode LOAD_NO_CACHE together with the cache clearing above makes each visit fetch the
	     // rules page from the network.
	     webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	     webView.setWebChromeClient(new RuleChromeClient(this));
	}
	
	Handler handler = new RuleHandler(this);
	View.OnClickListener clickListener = new RuleClickListener(this);
	/**
	 * 进入商户入驻页面
	 */
	@JavascriptInterface
	public void StoreRegView()
	{
	    try
	    {
	      Intent intent = new Intent();
	      // This screen is not finished, so pressing back on the form returns to the rules.
	      intent.setClass(this, FJCS_StoreRegister.class);
	      startActivity(intent);
	    }
	    catch (Exception e)
	    {
	      e.getMessage();
	    }
    }
}
