/*
 * Shows a web page at AppSession.baseUrl plus the relative path from the "url" extra, with
 * JavaScript on and caching off so the page is fetched fresh each time. The activity itself is
 * exposed to the page as a JavaScript interface. IntroductionChromeClient replaces the plain
 * WebChromeClient that was set just before loading. Back clicks and messages go to the
 * IntroductionClickListener and IntroductionHandler created with the activity.
 */
package com.ralnozo.rideeasy.card.taxi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;

public class TaxiSearchCalcIntroduction extends BaseActivity {

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@SuppressWarnings({ "deprecation", "static-access" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_search_calc_introduction);

		Intent intent = getIntent();
		url=intent.getStringExtra("url");
		AppSession.initActivity(this);

		backButton = (Button)findViewById(R.id.btnBack);
    	backButton.setOnClickListener(clickListener);
    	((TextView)findViewById(R.id.textHeadCaption)).setText("");

    	backLayout = (RelativeLayout)findViewById(R.id.layoutMainProgress);
    	backLayout.setOnClickListener(new IntroductionBackLayoutListener(this));

		webView = (WebView)findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
        // Cache and history are cleared before loading, so no earlier page or back entry carries
        // over.
        webView.clearCache(true);
        webView.clearHistory();

        webView.setDrawingCacheEnabled(false);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //关闭webview中缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());
	    webView.loadUrl(AppSession.baseUrl+url);

	    webView.addJavascriptInterface(this,"");

	    // Set after loadUrl; the plain client is active only until this line.
	    webView.setWebChromeClient(new IntroductionChromeClient(this));

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	WebView webView;
	String url;
	RelativeLayout backLayout;


	View.OnClickListener clickListener = new IntroductionClickListener(this);
	Button backButton;
	Handler handler = new IntroductionHandler(this);

}
