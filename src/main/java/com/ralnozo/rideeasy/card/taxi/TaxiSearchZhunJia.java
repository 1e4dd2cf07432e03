/*
 * Shows a web page at Conn.CCY_URL joined with a relative path from the launching intent, with
 * JavaScript on and caching off. The page calls back into the activity through the "wbn" bridge.
 * Its AppJumpURL call opens CardDetail with a url and title chosen by the page. The back button
 * and the top bar each get a listener object that holds this activity.
 */
package com.ralnozo.rideeasy.card.taxi;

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
import android.widget.TextView;

import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.card.CardDetail;
import com.ralnozo.rideeasy.bll.Conn;

/**
 * Shows a page at Conn.CCY_URL plus the relative path passed in the "url" extra.
 */
public class TaxiSearchZhunJia extends BaseActivity {

    Button confirmButton;

    RelativeLayout layoutTop;

    Handler handler = new ZhunJiaHandler(this);

    View.OnClickListener clickListener = new ZhunJiaClickListener(this);

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_takeaway_layout);

        WebView webView;

        Intent intent = getIntent();

        // Relative path that is joined to Conn.CCY_URL below. The caller supplies it in the "url"
        // extra.
        String str = intent.getStringExtra("url");


        confirmButton = (Button) findViewById(R.id.back_btn);
        confirmButton.setOnClickListener(clickListener);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("准驾证办理流程");
        layoutTop = (RelativeLayout) findViewById(R.id.layout_top);
        layoutTop.setOnClickListener(new ZhunJiaLayoutClickListener(this));
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Clearing cache and history and setting LOAD_NO_CACHE makes each visit fetch the page
        // again instead of showing a stored copy.
        webView.clearCache(true);
        webView.clearHistory();
        webView.setDrawingCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());
        // The base URL and the extra are joined directly, with no separator added. The extra must
        // therefore carry any slash the base lacks.
        webView.loadUrl((new StringBuilder(String.valueOf(Conn.CCY_URL))).append(str).toString());
        // Exposes this activity to page script as window.wbn. Only methods marked
        // @JavascriptInterface, such as AppJumpURL, can be called through it.
        webView.addJavascriptInterface(this, "wbn");
        // Replaces the plain WebChromeClient set above, because a WebView keeps only the last
        // chrome client given to it.
        webView.setWebChromeClient(new ZhunJiaChromeClient(this));
    }

    /**
     * Called from page JavaScript. It passes the page's url and title to CardDetail as the "url"
     * and "titleName" extras, and the url is sent as given, not joined with Conn.CCY_URL.
     */
    @JavascriptInterface
    public void AppJumpURL(String url, String titleName) {

        Intent intent = new Intent(this, CardDetail.class);
        intent.putExtra("url", url);
        intent.putExtra("titleName", titleName);
        startActivity(intent);
    }

}
