/*
 * Opens a WebView screen for one store, whose id arrives under "id" in the intent extras, while a
 * Baidu LocationClient reports the device position. The client asks for GPS, bd09ll coordinates,
 * address and direction in high-accuracy mode, with a new fix every 1000 ms. It keeps running
 * until onDestroy unregisters the listener and stops it. The activity is exposed to page script as
 * "wbn".
 */
package com.ralnozo.fjcs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;

public class FJCS_StoreMap extends BaseActivity
{
	Button backButton;
	WebView webView;
	RelativeLayout backLayout;
	int storeId;
	LocationClient locationClient;
	/**
	 * The same instance is registered in onCreate and unregistered in onDestroy, so it must not be
	 * replaced in between.
	 */
	LocationListener locationListener = new LocationListener(this);
	/**
	 * 当前纬度
	 */
	double latitude = 0.0;
	/**
	 * 当前经度
	 */
	double longitude = 0.0; 
	Handler handler = new StoreMapHandler(this);
	View.OnClickListener clickListener = new MapClickListener(this);
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fjcs_storemap);
		AppSession.initActivity(this);
		Bundle bundle = this.getIntent().getExtras();
		storeId = bundle.getInt("id");
		
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(clickListener);
		backLayout = (RelativeLayout) findViewById(R.id.re_back);
		backLayout.setOnClickListener(new StoreMapLayoutClickListener(this));

		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption locationOption = new LocationClientOption();
		locationOption.setOpenGps(true);
		locationOption.setCoorType("bd09ll");
		// One fix every 1000 ms, five times as often as FragmentFJCS asks for.
		locationOption.setScanSpan(1000);
		locationOption.setIsNeedAddress(true);
		locationOption.setNeedDeviceDirect(true);
		locationOption.setLocationMode(LocationMode.Hight_Accuracy);
		locationClient.setLocOption(locationOption);
		locationClient.start();
		
		webView = (WebView) findViewById(R.id.webview);
		
		WebSettings webSetting = webView.getSettings();  
		 
		 /** 打开js支持 */  
		 webSetting.setJavaScriptEnabled(true);  
		
         // Mode 2 is WebSettings.LOAD_NO_CACHE, so pages are always fetched from the network; the
         // same mode is set again below.
         webSetting.setCacheMode(2);
		 webView.setWebChromeClient(new WebChromeClient()); 
         webView.addJavascriptInterface(this, "wbn");
         webView.clearCache(true);
         webView.clearHistory();
         webView.setDrawingCacheEnabled(false);
         webView.getSettings().setCacheMode(2);
         // Replaces the plain WebChromeClient set a few lines above.
         webView.setWebChromeClient(new StoreMapChromeClient(this)); 
		
	}
 
	@Override
	protected void onDestroy() 
	{
		// Any exception from releasing the client is only logged, so super.onDestroy always runs.
		try {
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
