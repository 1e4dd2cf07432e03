/*
 * Hosts a designated-driving web page in a WebView and runs Baidu location tracking while the
 * screen is alive. onCreate configures the WebView with JavaScript, no caching, a script bridge
 * named wbn, and the Traffic chrome and page clients. It then builds a LocationClient, registers
 * LocationReceiver on it, and starts it with one-second high-accuracy updates. onDestroy stops the
 * client. The hardware back key steps back through the page history before leaving the screen.
 */
package com.ralnozo.rideeasy.card;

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
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.R;

public class TrafficAssistantDesignatedDriving extends BaseActivity {
	Button backButton;
	WebView webView;
	RelativeLayout homeLayout;

	//定位信息
	double latitude = 0;
	double longitude = 0;
	/**
	 * Built at construction with this activity; onCreate registers it with locationClient before
	 * starting, so no fix is delivered without it.
	 */
	LocationReceiver locationReceiver = new LocationReceiver(this);
	LocationClient locationClient;
	
	Handler handler = new TrafficHandler(this);
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" }) 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		
		
		backButton = (Button) findViewById(R.id.btn_navigation_back);
		// clickListener is a field initializer declared lower in the class, and it has already run
		// by the time onCreate executes.
		backButton.setOnClickListener(clickListener);
		((TextView) findViewById(R.id.activity_title)).setText("代驾");
		
		homeLayout = (RelativeLayout) findViewById(R.id.btn_navigation_home);
		homeLayout.setOnClickListener(new TrafficHomeClickListener(this));
		
		webView = (WebView) findViewById(R.id.webView);	
		WebSettings webSettings = webView.getSettings();  
		webSettings.setJavaScriptEnabled(true);
		webView.clearCache(true);
		webView.clearHistory();
		webView.setDrawingCacheEnabled(false);
		
		// 设置web视图缓存模式  
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);  
		// Temporary; TrafficChromeClient replaces it a few lines below.
		webView.setWebChromeClient(new WebChromeClient());
		
		// Exposes this activity's public methods to page scripts as the global wbn.
		webView.addJavascriptInterface(this, "wbn");  
		webView.setWebChromeClient(new TrafficChromeClient(this));
		// Page navigation events go to TrafficWebViewClient, which receives this activity.
		webView.setWebViewClient(new TrafficWebViewClient(this));
		
		//定位模块
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationReceiver);
	    LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//打开gps   
		// bd09ll requests latitude and longitude in Baidu's BD-09 coordinate system rather than
		// raw GPS WGS-84 values.
		option.setCoorType("bd09ll");  
		// Requests a new fix every 1000 ms, so updates keep arriving until stop is called in
		// onDestroy.
		option.setScanSpan(1000);
	    option.setIsNeedAddress(true);  
	    option.setNeedDeviceDirect(true);
		option.setLocationMode(LocationMode.Hight_Accuracy); //高精度模式 
		locationClient.setLocOption(option);
		// Starts only after the options are set, so the first request already uses GPS, high
		// accuracy and address lookup.
		locationClient.start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping ends the one-second updates. The null check covers an onCreate that threw
		// before the client was built.
		if (locationClient != null) locationClient.stop();
	}
	
	/** 
	 * 拦截硬件返回键 
	 */  
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event)  
	{  
	    // Back first pops the WebView's own history. Only when there is no earlier page does the
	    // key fall through to the default handling, which closes the activity; every other key
	    // falls through unchanged.
	    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {   
	    	webView.goBack();   //goBack()表示返回WebView的上一页面  
	        return true;  
	    }  
	    return super.onKeyDown(keyCode, event);  
	}  
	
	View.OnClickListener clickListener = new TrafficClickListener(this);
}
