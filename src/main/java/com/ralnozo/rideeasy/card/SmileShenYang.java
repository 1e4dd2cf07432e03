/*
 * Shows one remote web page in the shared webview layout, loaded from Conn.CCY_URL plus a fixed
 * path, under the title 我的沈阳. onCreate wires the back button and the home area to listeners that
 * receive this activity. It turns on JavaScript and clears the cache and history so each load
 * comes from the network. It then exposes the activity to page scripts as wbn and installs
 * SmileChromeClient.
 */
package com.ralnozo.rideeasy.card;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.Conn;

public class SmileShenYang extends BaseActivity {
	RelativeLayout homeLayout;
	Button backButton;
	Handler refreshHandler = new SmileHandler(this);
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" }) 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		
		
		backButton = (Button) findViewById(R.id.btn_navigation_back);
		// buttonClickListener is declared further down, but Java runs field initializers before
		// the constructor body, so it is already set when onCreate runs.
		backButton.setOnClickListener(buttonClickListener);
		((TextView) findViewById(R.id.activity_title)).setText("我的沈阳");
		
		homeLayout = (RelativeLayout) findViewById(R.id.btn_navigation_home);
		homeLayout.setOnClickListener(new SmileHomeClickListener(this));
		
        final WebView webView = (WebView) findViewById(R.id.webView);	
		WebSettings webSettings = webView.getSettings();  
		webSettings.setJavaScriptEnabled(true);
		// Clearing the cache and history, together with LOAD_NO_CACHE below, makes the page come
		// from the server each time and start with no back history.
		webView.clearCache(true);
		webView.clearHistory();
		webView.setDrawingCacheEnabled(false);
		
		// 设置web视图缓存模式  
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        
		// This plain client is only temporary: the SmileChromeClient set below replaces it and
		// stays in effect.
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(Conn.CCY_URL + "Passenger/ShenYangView");

		// Page scripts reach this activity's public methods through the global wbn; on newer
		// platform versions, only methods annotated @JavascriptInterface are exposed.
		webView.addJavascriptInterface(this, "wbn");  
		webView.setWebChromeClient(new SmileChromeClient(SmileShenYang.this));
	}
	
	View.OnClickListener buttonClickListener = new SmileClickListener(this);
}
