/*
 * Hosts a web page for calling a taxi and runs a Baidu location client for as long as the screen
 * exists. The WebView gets JavaScript and DOM storage, no caching, a "wbn" bridge to this
 * activity, and custom chrome and view clients that hold this activity. Location fixes go to
 * TaxiLocationListener. The client is started in onCreate and stopped in onDestroy. The latitude
 * and longitude fields start at 0, and the Back key steps back through the page history before
 * leaving the screen.
 */
package com.ralnozo.rideeasy.ccy.card.taxi;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;

public class TaxiSearchTakeTaxi extends BaseActivity {

    private Button backButton;
    double latitude = 0;
    double longitude = 0;

    RelativeLayout layoutTop;

    LocationClient locationClient;
    TaxiLocationListener locationListener = new TaxiLocationListener(this);

    WebView webView;

    Handler handler = new TaxiHandler(this);

    View.OnClickListener clickListener = new TaxiClickListener(this);

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_takeaway_layout);

        backButton = (Button) findViewById(R.id.back_btn);
        backButton.setOnClickListener(clickListener);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("我要打车");
        layoutTop = (RelativeLayout) findViewById(R.id.layout_top);
        layoutTop.setOnClickListener(new TaxiLayoutClickListener(this));
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // DOM storage lets the page use localStorage, which a WebView has off by default.
        webSettings.setDomStorageEnabled(true);
        webView.clearCache(true);
        webView.clearHistory();
        webView.setDrawingCacheEnabled(false);
        // Together with clearing the cache, this makes each visit fetch fresh content.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());
        // Exposes this activity to page script as window.wbn. Only its @JavascriptInterface
        // methods are callable.
        webView.addJavascriptInterface(this, "wbn");
        // Replaces the plain chrome client set just above, because a WebView keeps only the last
        // one.
        webView.setWebChromeClient(new TaxiChromeClient(this));
        // With a WebViewClient set, links followed in the page load inside this WebView rather
        // than in an outside browser. That keeps the page history that onKeyDown walks.
        webView.setWebViewClient(new TaxiWebViewClient(this));

        // 声明定位客户端
        locationClient = new LocationClient(this);
        // 注册位置监听器
        locationClient.registerLocationListener(locationListener);
        // 定位参数
        LocationClientOption option = new LocationClientOption();
        // 打开gps
        option.setOpenGps(true);
        // 配置参数
        option.setCoorType("bd09ll");
        // 配置扫描间隔
        option.setScanSpan(1000);
        // 配置地址数据
        option.setIsNeedAddress(true);
        // 配置是否返回方向信息
        option.setNeedDeviceDirect(true);
        // 配置定位模式: 高精度
        option.setLocationMode(LocationMode.Hight_Accuracy);
        // 应用参数
        locationClient.setLocOption(option);
        // 启动定位
        locationClient.start();
    }

    /**
     * Stops the repeating location requests started in onCreate, so fixes do not keep arriving
     * after the screen is gone. The null check covers a client that was never built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * Back moves to the previous page while the WebView has history and consumes the key. Only
     * when no history is left does Back go to the superclass. The history starts with this visit
     * because onCreate clears it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;

    }

}
