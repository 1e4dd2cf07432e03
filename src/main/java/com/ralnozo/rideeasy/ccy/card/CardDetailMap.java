/*
 * Shows a map with the device location and hands a bus trip to the planner screen. onCreate takes
 * the destination from two double extras, and lng and lat in the "url" extra override them. It
 * then reads the title, builds the map and starts a location client that asks for a high-accuracy
 * fix every second. startBusPlan turns the current start fields and the destination into two
 * suggestion records, stores them in BusConstants and opens BusPlanList. The lifecycle methods
 * forward pause, resume and destroy to the MapView and release the location client and route
 * search.
 */
package com.ralnozo.rideeasy.ccy.card;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.ccy.bus.BusPlanList;
import com.ralnozo.rideeasy.util.BusConstants;

public class CardDetailMap extends BaseActivity {

	// 地图相关组件
	MapView mapView;
	BaiduMap baiduMap;
	LocationClient locationClient;


	BitmapDescriptor startIcon;
	BitmapDescriptor endIcon;
	BitmapDescriptor locationIcon;


	RelativeLayout homeLayout;


	// 当前起点经纬度
	double startLng = 0;
	/**
	 * The start coordinates begin at 0. startBusPlan uses whatever values they hold when it is
	 * called.
	 */
	double startLat = 0;

	// 终点经纬度
	double destLng = 0;
	/**
	 * The defaults of 0 stay when neither the extras nor the url supply a destination.
	 */
	double destLat = 0;

	// 标题
	String titleName = "";

	// 定位监听
	CardDetailMapLocationListener locationListener = new CardDetailMapLocationListener(
			this);

	// 起点地址
	String startAddress = "";
	RoutePlanSearch routeSearch = null;
	String startKey = "";


	private Button routeButton;
	boolean routeReady = false;

	// 消息处理
	Handler messageHandler = new CardDetailMapHandler(this);


	// 返回按钮
	Button backButton;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_detail_map);

		// 根据页面返回初始化页面
		destLng = getIntent().getDoubleExtra("destinationlongitude", 0);
		destLat = getIntent().getDoubleExtra("destinationlatitude", 0);
		// CardDetail's pages pass the destination in the "url" extra, as its lng and lat.
		String url = getIntent().getStringExtra("url");
		// Only lng is tested for presence, and both values are parsed as decimals. A url ending in
		// "?lng=123.4&lat=41.8" sets destLng to 123.4 and destLat to 41.8, replacing the extras.
		if (url != null && Uri.parse(url).getQueryParameter("lng") != null) {
			Uri uri = Uri.parse(url);
			destLng = Double.parseDouble(uri.getQueryParameter("lng"));
			destLat = Double.parseDouble(uri.getQueryParameter("lat"));
		}
		titleName = getIntent().getStringExtra("titleName");

		// 初始化地图
		initMap();

		// 初始化页面控件
		backButton = (Button) this.findViewById(R.id.carddetail_btn_back);
		backButton.setOnClickListener(backListener);
		TextView titleLabel = (TextView) this
				.findViewById(R.id.cardtitle_tv_title);
		titleLabel.setText(titleName);

		homeLayout = (RelativeLayout) this
				.findViewById(R.id.carddetail_layout_menu);
		homeLayout.setOnClickListener(new CardDetailMapMenuListener(this));


		// 初始化百度定位组件
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener); // 注册监听

		// 指定定位请求
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll is the map's own coordinate system, so fixes can be used directly as LatLng
		// values on this map.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000); // 间隔1秒做一次请求
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		locationClient.setLocOption(option);

		// 启动定位
		locationClient.start();
	}

	// 初始化地图
	private void initMap() {

		routeButton = (Button) this.findViewById(R.id.cardmap_btn_intowebmap);
		routeButton.setOnClickListener(new CardDetailMapRouteButtonListener(this));

		// 起点图标
		startIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_start);

		// 终点图标
		endIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_end);

		// 初始化路线搜索

		routeSearch = RoutePlanSearch.newInstance();
		// routeResultListener is already built when this runs, because field initializers run
		// before onCreate.
		routeSearch.setOnGetRoutePlanResultListener(routeResultListener);

		// 初始化地图控件
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();

		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);
		// 配置显示模式
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, locationIcon));
	}

	// 返回监听
	View.OnClickListener backListener = new CardDetailMapBackListener(this);

	@Override
	protected void onDestroy() {
		// Teardown runs in this order: location off, location layer off, map destroyed and
		// cleared, route search destroyed, then the base class.
		if (locationClient != null)
			locationClient.stop();
		// 关闭定位图层
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		if (routeSearch != null)
			routeSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// MapActivity paused
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	// 发起公交线路规划
	final void startBusPlan() {

		try {

			// 起点
			SuggestionResult.SuggestionInfo startSeach = new SuggestionResult.SuggestionInfo();
			startSeach.pt = new LatLng(startLat, startLng);
			startSeach.key = startKey;
			// The planner gets its endpoints through these static fields, not intent extras. Both
			// must therefore be set before startActivity.
			BusConstants.startSuggestionInfo = startSeach;

			// 终点
			SuggestionResult.SuggestionInfo endSeach = new SuggestionResult.SuggestionInfo();
			endSeach.pt = new LatLng(destLat, destLng);
			// The destination is labelled with the screen title, and the start with startKey.
			endSeach.key = titleName;
			BusConstants.endSuggestionInfo = endSeach;
			Intent busPlanListIntent = new Intent(this, BusPlanList.class);
			startActivity(busPlanListIntent);
		} catch (Exception ex) {
			// Any failure is printed, and the planner is not opened.
			ex.printStackTrace();
		}
	}


	// 路线规划结果监听
	private OnGetRoutePlanResultListener routeResultListener = new CardDetailMapRouteListener(this);
	boolean routeStarted = false;
	OverlayManager overlayManager = null;


}
