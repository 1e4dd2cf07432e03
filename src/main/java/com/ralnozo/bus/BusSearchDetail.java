/*
 * Shows the result of a bus line search as a server web page, built from the line, start station,
 * on-top flag and distance that the calling screen passes in the intent. The page talks back
 * through the activity, which is exposed to its script under the name "wbn": GetBusLineInfo opens
 * the line detail screen and GetNowPosition restarts location. A Baidu LocationClient is set up in
 * onCreate and started at once, then stopped in onDestroy before the WebView is destroyed.
 */
package com.ralnozo.bus;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;

/**
 * 公交线路查询结果
 */
public class BusSearchDetail extends BaseActivity
{
    Button backButton;
    WebView webView;
    RelativeLayout mapLayout;

    LocationClient locationClient;
    double currentLatitude = 0;//当前纬度
    double currentLongitude = 0;//当前经度

    /**
     * 位置变化监听
     */
    BusSearchDetailLocationListener locationListener = new BusSearchDetailLocationListener(BusSearchDetail.this);

    /**
     * Created while the activity object is being constructed, before onCreate has set the layout,
     * so it gets the activity but no views yet.
     */
    Handler handler = new BusSearchDetailHandler(this);

    View.OnClickListener clickListener = new BusSearchDetailBackClickListener(this);
    
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_search_detail);

        // Missing string extras come back as null, and a missing distance becomes 0.
        String lineName = getIntent().getStringExtra("lineName");
        String startStation = getIntent().getStringExtra("startStation");
        String onTop = getIntent().getStringExtra("onTop");
        int distance = getIntent().getIntExtra("distance", 0);

        TextView title = (TextView) findViewById(R.id.main_title_label);
        title.setText(lineName);
        
        //返回按钮
        backButton = (Button) findViewById(R.id.main_title_back);
        backButton.setOnClickListener(clickListener);

        //地图按钮
        mapLayout = (RelativeLayout) findViewById(R.id.main_title_map);
        mapLayout.setOnClickListener(new BusSearchDetailMapClickListener(this));

        // 载入网页
        webView = (WebView) findViewById(R.id.mainWebView);
        // JavaScript is turned on before the page loads, so the page script and its calls into
        // "wbn" can run.
        webView.getSettings().setJavaScriptEnabled(true);//设置WebView属性，能够执行Javascript脚本
        // Clearing the cache and history and using LOAD_NO_CACHE makes each opening fetch the page
        // from the server again, not from a stored copy.
        webView.clearCache(true);
        webView.clearHistory();
        webView.setDrawingCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Only the last client set is in effect, so this plain WebChromeClient is replaced by
        // BusSearchDetailChromeClient a few lines below.
        webView.setWebChromeClient(new WebChromeClient());
        
        // 加载需要显示的网页
        webView.loadUrl(AppSession.baseUrl + "/WoBus/WoBusByBusNum?BusName=" + Uri.encode(lineName) + "&StartStation=" + Uri.encode(startStation) + "&OnTop=" + Uri.encode(onTop) + "&Distance=" + distance);
        // Only the methods marked @JavascriptInterface are callable from the page as
        // wbn.GetBusLineInfo and wbn.GetNowPosition.
        webView.addJavascriptInterface(this, "wbn");
        
        webView.setWebChromeClient(new BusSearchDetailChromeClient(this));

        // 定位
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // The scan span is in milliseconds, so once started the client asks for a new fix every 30
        // seconds.
        option.setScanSpan(30000);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        locationClient.setLocOption(option);
        locationClient.start();
    }
    
    @Override
    protected void onDestroy()
    {
    	// The null checks cover an activity torn down before onCreate assigned these fields.
    	// Location is stopped first, so no update arrives while the page is being destroyed.
    	if (locationClient != null)
    		locationClient.stop();
    	if (webView != null)
    		webView.destroy();
        super.onDestroy();
    }
    
    @Override
    protected void onStart()
    {
    	super.onStart();
        AppSession.onActivityStart(this);
    }

    /**
     * 获取公交线路信息
     */
    @JavascriptInterface
    public void GetBusLineInfo(String searchInfo, String allName)
    {
        // Called from page script, which passes both strings on unchanged as extras to
        // BusLineDetail_Ys.
        Intent intent = new Intent(BusSearchDetail.this, BusLineDetail_Ys.class);
        intent.putExtra("searchInfo", searchInfo);
        intent.putExtra("allName", allName);

        startActivity(intent);
    }

    /**
     * 获取当前位置
     */
    @JavascriptInterface
    public void GetNowPosition()
    {
        // Calls start on the client set up in onCreate. Like the other bridge calls, it runs on
        // the WebView's bridge thread, not the UI thread.
        locationClient.start();
    }
}
