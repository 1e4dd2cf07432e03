/*
 * Hosts a server page in a WebView and lets that page open native screens. The page is loaded from
 * AppSession.serverUrl plus a fixed path, with caching off. This activity is exposed to the page's
 * script under the name wbn. Each annotated method takes a URL from the script and opens a
 * different activity, passing that URL in the url extra.
 */
package com.ralnozo.bus;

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
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;

public class BusAssistant extends BaseActivity {
	Button backButton;
	RelativeLayout progressLayout;

	Handler handler = new AssistantHandler(this);
	View.OnClickListener clickListener = new AssistantClickListener(this);

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_assistant);
		// Registered as the current activity in onCreate rather than in onResume.
		AppSession.setCurrentActivity(this);

		backButton = (Button) findViewById(R.id.footer_back);
		backButton.setOnClickListener(clickListener);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("公交助手");

		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
		progressLayout.setOnClickListener(new AssistantProgressListener(this));

		WebView myWebView = (WebView) findViewById(R.id.webView);
		myWebView.getSettings().setJavaScriptEnabled(true);
		// The cache and history are cleared and caching is turned off, so each visit fetches the
		// page fresh.
		myWebView.clearCache(true);
		myWebView.clearHistory();
		myWebView.setDrawingCacheEnabled(false);
		myWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		myWebView.setWebChromeClient(new WebChromeClient());
		myWebView.loadUrl(AppSession.serverUrl + "Passenger/BusEncyclopedias");

		// On Android 4.2 and later, only the methods marked @JavascriptInterface can be called
		// from the page.
		myWebView.addJavascriptInterface(this, "wbn");
		// Replaces the plain WebChromeClient set above; only the last client set takes effect.
		myWebView.setWebChromeClient(new AssistantChromeClient(this));
	}
	
	@JavascriptInterface
	public void AppJumpBusGuideURL(final String aUrl){
		Intent intent = new Intent(this, BusAssistantGuide.class);
		intent.putExtra("url", aUrl);
		this.startActivity(intent);
	}
	
	@JavascriptInterface
	public void AppJumpCityCardURL(final String aUrl){
		Intent intent = new Intent(this, BusAssistantRechargeAddress.class);
		intent.putExtra("url", aUrl);
		this.startActivity(intent);
	}
	
	@JavascriptInterface
	public void AppJumpBusICRegulationsURL(final String aUrl){
		Intent intent = new Intent(this, BusAssistantRules.class);
		intent.putExtra("url", aUrl);
		this.startActivity(intent);
	}
	
	@JavascriptInterface
	public void AppJumpBusCompanyURL(final String aUrl){
		Intent intent = new Intent(this, BusAssistantSearchCompany.class);
		intent.putExtra("url", aUrl);
		this.startActivity(intent);
	}
}
