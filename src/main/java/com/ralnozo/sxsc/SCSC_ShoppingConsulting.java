/*
 * Shows the mall's shopping consultation page in a WebView and exposes the activity itself to the
 * page's scripts as "wbn". The page is fetched with caching off and history cleared, so each visit
 * loads it fresh. The button, back layout, chrome client and handler are each wired to a helper
 * class that receives this activity.
 */
package com.ralnozo.sxsc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.Conn;

public class SCSC_ShoppingConsulting extends BaseActivity {

	WebView webView;
	Button serviceButton;
	RelativeLayout backLayout;
	
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.scsc_shoppoingconsulting);
		
		serviceButton = (Button) findViewById(R.id.btnFunction);	
		serviceButton.setOnClickListener(new ConsultingButtonClickListener(this));
		
		backLayout=(RelativeLayout)findViewById(R.id.BackLayout);
		backLayout.setOnClickListener(new ConsultingLayoutClickListener(this));
		
		webView = (WebView) this.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.clearCache(true);
		webView.clearHistory();
		webView.setDrawingCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// ConsultingChromeClient replaces this client four lines below, after loadUrl has been
		// issued.
		webView.setWebChromeClient(new WebChromeClient());
		
		webView.loadUrl(Conn.CCY_URL+"Mall/ShoppingConsulting");
		webView.addJavascriptInterface(this, "wbn");
		webView.setWebChromeClient(new ConsultingChromeClient(this));

	
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	/**
	 * Created with the instance, before onCreate runs.
	 */
	Handler consultHandler=new ConsultingHandler(this);
	
}
