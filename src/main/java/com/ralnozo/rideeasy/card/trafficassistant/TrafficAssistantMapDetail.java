/*
 * Shows one place on a Baidu map, with its name, address and tappable phone numbers taken from the
 * intent extras, and hands a route request on to the bus plan screen. onCreate reads the extras,
 * builds the views and map through initViews, and starts a location client. onPause and onResume
 * pass the lifecycle on to the MapView, and onDestroy releases the location client, the map and
 * the route search. openRoute packs the start and the destination into AppData and opens
 * BusPlanList.
 */
package com.ralnozo.rideeasy.card.trafficassistant;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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
import com.ralnozo.bll.AppData;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.bus.BusPlanList;
import com.ralnozo.rideeasy.R;

/**
 * 交通助手地图详情
 * 
 */
public class TrafficAssistantMapDetail extends BaseActivity  {

	/**
	 * The start point is never assigned in this class, so it stays 0.0, 0.0 until changed
	 * elsewhere, and openRoute uses whatever it holds.
	 */
	double startLongitude = 0.0;
	double startLatitude = 0.0;
	double endLongitude = 0.0;
	double endLatitude = 0.0;
	private String titleName = "";
	private String phone = "";
	private String address = "";
	private Button navButton;
	MapView mapView;
	RelativeLayout routeLayout;
	LocationClient locationClient;
	MapLocationListener locationListener = new MapLocationListener(this);
	String routeKeyword = "";
	RoutePlanSearch routeSearch = null;
	String startKey = "";
	boolean searching = false;
	Handler handler = new MapHandler(this);
	View.OnClickListener backClickListener = new MapBackClick(this);
	BaiduMap baiduMap;
	boolean mapReady = false;
	BitmapDescriptor startIcon;
	BitmapDescriptor endIcon;
	BitmapDescriptor locationIcon;
	OverlayManager overlayManager = null;

	Button backButton;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.traffic_assistant_map_detail);

		// Missing coordinate extras default to 0.0, while missing string extras come back null.
		endLongitude = getIntent().getDoubleExtra("destinationlongitude", 0.0);
		endLatitude = getIntent().getDoubleExtra("destinationlatitude", 0.0);
		titleName = getIntent().getStringExtra("titleName");
		address = getIntent().getStringExtra("address");
		phone = getIntent().getStringExtra("phone");

		// initViews reads titleName, address and phone, so it runs only after the extras are
		// loaded.
		initViews();

		backButton = (Button) findViewById(R.id.button_back);
		backButton.setOnClickListener(backClickListener);
		((TextView) findViewById(R.id.titleText)).setText(titleName);
		routeLayout = (RelativeLayout) findViewById(R.id.loadingpanel);
		routeLayout.setOnClickListener(new RouteClick(this));

		this.locationClient = new LocationClient(this);
		this.locationClient.registerLocationListener(this.locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 是否打开gps进行定位
		option.setCoorType("bd09ll");// 设置百度经纬度坐标系格式
		option.setScanSpan(1000);// 扫描间隔 单位ms
		option.setIsNeedAddress(true);// 包含地址信息
		option.setNeedDeviceDirect(true);// 回调设备方向
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		this.locationClient.setLocOption(option);
		this.locationClient.start();
	}

	private void initViews() {
		TextView phoneView = (TextView) findViewById(R.id.PhoneTextView);
		if (TextUtils.isEmpty(this.phone)
				|| this.phone.equals("null")) {
			phoneView.setText("暂无电话");
		} else {
			// LinkMovementMethod lets taps on the PhoneSpan pieces reach their click handling.
			phoneView.setMovementMethod(LinkMovementMethod.getInstance());
			SpannableStringBuilder spannableStr = buildPhoneLinks(this.phone);
			phoneView.setText(spannableStr, TextView.BufferType.SPANNABLE);
		}
		((TextView) findViewById(R.id.nameTextView)).setText("名称 : "
				+ this.titleName);
		((TextView) findViewById(R.id.addressTextView)).setText("地址 : "
				+ this.address);

		this.navButton = ((Button) findViewById(R.id.button_nav));
		this.navButton.setOnClickListener(new NavClick(this));

		this.startIcon = BitmapDescriptorFactory.fromResource(R.drawable.route_start);
		this.endIcon = BitmapDescriptorFactory.fromResource(R.drawable.route_end);
		this.routeSearch = RoutePlanSearch.newInstance();
		// routePlanListener is a field initializer, so it is set during construction, before
		// onCreate reaches this line.
		this.routeSearch.setOnGetRoutePlanResultListener(this.routePlanListener);
		this.mapView = ((MapView) findViewById(R.id.map_view));
		this.baiduMap = this.mapView.getMap();
		this.baiduMap.setMyLocationEnabled(true);
		// NORMAL mode does not move the map to follow the fix, and true turns on the direction
		// display.
		MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, locationIcon);
		this.baiduMap.setMyLocationConfigeration(config);
	}

	/**
	 * Shows the whole phone string and makes each comma-separated piece a PhoneSpan. For example,
	 * "123,456" gets spans 0–3 and 4–7. Each span covers its piece's own occurrence. On an
	 * exception, the text is returned with whatever spans were already set.
	 */
	private SpannableStringBuilder buildPhoneLinks(String str) {
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		spannableStringBuilder.append(str);
		try {

			// split drops trailing empty pieces, so "123," gives one piece and "," gives none, and
			// with none the text is returned without spans.
			String[] arrayOfString = str.split(",");
			int arrayLength = arrayOfString.length;
			if (arrayLength > 0) {
				int searchFrom = 0;
				for (int i = 0; i < arrayLength; i++) {
					String phone = arrayOfString[i];
					int start = str.indexOf(phone, searchFrom);
					// Moving searchFrom past each match keeps repeats apart: "12,12" gets spans
					// 0–2 and 3–5, not 0–2 twice.
					searchFrom = start + phone.length();
					int end = start + phone.length();
					// SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at a span's end join that span,
					// while text inserted at its start stays outside.
					spannableStringBuilder.setSpan(
							new PhoneSpan(this, phone), start, end,
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				return spannableStringBuilder;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spannableStringBuilder;
	}

	@Override
	protected void onDestroy() {
		if (this.locationClient != null) {
			this.locationClient.stop();
		}

		// Location updates and the my-location layer stop before the MapView is destroyed, and
		// super.onDestroy runs last, after the map resources are released.
		this.baiduMap.setMyLocationEnabled(false);

		this.mapView.onDestroy();
		this.mapView = null;

		if (this.routeSearch != null) {
			this.routeSearch.destroy();
			// Clearing the field after destroy means the null check skips a second destroy.
			this.routeSearch = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// A Baidu MapView has to follow the activity lifecycle, so pause and resume are forwarded
		// to it.
		this.mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The session is checked every time the screen returns to the front, not only at creation.
		AppSession.checkSession(this);
		this.mapView.onResume();
		super.onResume();
	}

	final void openRoute() {
		try {
			SuggestionResult.SuggestionInfo startInfo = new SuggestionResult.SuggestionInfo();
			startInfo.pt = new LatLng(this.startLatitude, this.startLongitude);
			startInfo.key = startKey;
			// The points travel through AppData's static fields rather than the intent, so they
			// are set before startActivity.
			AppData.startInfo = startInfo;
			SuggestionResult.SuggestionInfo endInfo = new SuggestionResult.SuggestionInfo();
			endInfo.pt = new LatLng(this.endLatitude, this.endLongitude);
			// The destination takes the name shown in the title as its label, and the start uses
			// startKey.
			endInfo.key = this.titleName;

			AppData.endInfo = endInfo;
			Intent localIntent = new Intent(this, BusPlanList.class);
			startActivity(localIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built with the activity during construction, so the listener exists before initViews
	 * registers it.
	 */
	private OnGetRoutePlanResultListener routePlanListener = new RoutePlanListener(this);
}
