/*
 * Shows a destination's name, address and tappable phone numbers, and draws a driving route on a
 * Baidu map from the device's first usable location fix to the destination coordinates passed in
 * the intent. onCreate reads the intent extras and builds the views, the search and the map.
 * onResume starts a new LocationService whose listener updates the my-location layer and, once per
 * activity instance, starts the driving search. The route callback then draws the first route
 * line. The bus button stores the current and destination points in static BusConstants fields
 * before opening BusPlanList.
 */
package com.ralnozo.rideeasy.ccy.card.trafficassistant;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationService;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.ccy.bus.BusPlanList;
import com.ralnozo.rideeasy.util.BusConstants;

public class TrafficAssistantMapDetail extends BaseActivity {
	/**
	 * Overwritten by every location fix; they stay 0 until the first fix arrives, and
	 * GetBusPlanList uses whatever value they hold at the time of the tap.
	 */
	private double longitude = 0;
	private double latitude = 0;
	private double destinationlongitude = 0;
	private double destinationlatitude = 0;
	private String titleName = "";
	private String phone = "";
	private String address = "";
	private Button busLineButton;
	String url = "";
	
	
	/**百度地图**/
	MapView mMapView;
	BaiduMap mBaiduMap;
	BitmapDescriptor mCurrentMarker;// 当前位置标示图标
	// UI相关
	Button btn_left;
	private RelativeLayout RelativeLayoutJiazai;
	private String strAddress="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_assistant_detail_map);
		// Missing extras give 0, and that 0 is used as a map coordinate.
		destinationlongitude = getIntent().getDoubleExtra("destinationlongitude", 0);
		destinationlatitude = getIntent().getDoubleExtra("destinationlatitude", 0);
		titleName = getIntent().getStringExtra("titleName");
		address = getIntent().getStringExtra("address");
		phone = getIntent().getStringExtra("phone");
		// Must run after the extras are read, because it shows titleName, address and phone; it
		// also creates mSearch and mMapView, which the lifecycle methods use.
		initView();
		
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(titleName);
		RelativeLayoutJiazai=(RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		// Tapping the loading overlay hides it, so the user can dismiss it before any location fix
		// arrives.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(RelativeLayout.INVISIBLE);
			}
		});
	}

	private void initView() {
		TextView detailPhone = (TextView) findViewById(R.id.detail_map_phone);
		// A phone value that is empty or the literal text null or NULL shows the placeholder
		// instead of links.
		if (!TextUtils.isEmpty(phone) && !phone.equals("null")
				&& !phone.equals("NULL") && phone != "" && phone != null) {
			// Without LinkMovementMethod the TextView would not deliver taps to the
			// ClickableSpans.
			detailPhone.setMovementMethod(LinkMovementMethod.getInstance());
			detailPhone.setText(addClickablePart(phone),
					TextView.BufferType.SPANNABLE);
		} else {
			detailPhone.setText("暂无电话");
		}
		TextView detailName = (TextView) findViewById(R.id.detail_map_name);
		detailName.setText("名称 : " + titleName);
		TextView detailAddress = (TextView) findViewById(R.id.detail_map_address);
		detailAddress.setText("地址 : " + address);
		busLineButton = (Button) findViewById(R.id.detail_watch_map);
		busLineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetBusPlanList();
			}
		});
		
		 qishizhan=BitmapDescriptorFactory.fromResource(R.drawable.ys_start);
		 zhongdianzhan=BitmapDescriptorFactory.fromResource(R.drawable.ys_end);
		// The listener is attached here, before any search can start, so the driving result always
		// reaches onGetRoutePlanResultListener.
		mSearch=RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(onGetRoutePlanResultListener);
		mMapView=(MapView) findViewById(R.id.bmapView);
		mBaiduMap=mMapView.getMap();
		
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
	}
	
	BitmapDescriptor qishizhan;//起始点标志物
	BitmapDescriptor zhongdianzhan;//结束点标志物
	/**
	 * Splits the text on commas and makes each piece a blue, non-underlined span that opens the
	 * dialer with that piece; on an exception it returns the text with the spans set so far.
	 */
	private SpannableStringBuilder addClickablePart(String str) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(str);
		try {
			final String[] likeUser = str.split(",");
			if (likeUser.length > 0) {
				int searchFrom = 0;
				for (int i = 0; i < likeUser.length; i++) {
					final String name = likeUser[i];
					// Searching from the end of the previous number keeps a repeated number on its
					// own copy. For "123,456" the spans cover 0 to 3 and 4 to 7.
					int start = str.indexOf(name, searchFrom);
					searchFrom = start + name.length();
					ssb.setSpan(new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							// ACTION_DIAL only fills in the number in the dialer; it does not
							// place the call.
							Intent phoneIntent = new Intent(
									"android.intent.action.DIAL",
									Uri.parse("tel:" + name));
							phoneIntent
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(phoneIntent);
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(getResources().getColor(R.color.blue));
							ds.setUnderlineText(false);
						}
					}, start, start + name.length(),
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ssb;
	}

	@Override
	protected void onDestroy() {
		// mMapView is set to null after being destroyed so that a late location callback returns
		// early at its null check.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// onResume builds a new LocationService on every resume, so each one is unregistered and
		// stopped here to pair every start with a stop.
		mMapView.onPause();
		locationService.unregisterListener(mListener);
		locationService.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		locationService=new LocationService(this);
		locationService.registerListener(mListener);
		locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		locationService.start();
	}
	
	private LocationService locationService;
	/**
	 * Set by the first usable fix and never reset, so the route search runs at most once for each
	 * activity instance, even across pause and resume.
	 */
	private boolean isGetLocation=false;
	// 定位相关
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(final BDLocation location) {
			// map view 销毁后不在处理新接收的位置 
			try {
				// Fixes that arrive after onDestroy has cleared mMapView are ignored.
				if (location == null || mMapView == null)
					return;
				
				  // The location callback may run off the UI thread, so map and view updates are
				  // posted to it.
				  runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
				// Stored for GetBusPlanList as the start label; a null part appears as the text
				// null.
				strAddress=location.getCity()+""+location.getDistrict()+""+location.getStreet()+""+location.getStreetNumber();

					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(location.getRadius())
							// 此处设置开发者获取到的方向信息，顺时针0-360
							.direction(location.getDirection())
							.latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
				    mBaiduMap.setMyLocationData(locData);
					
					longitude = location.getLongitude();
					latitude = location.getLatitude();
					
					// A fix with a coordinate equal to 0 updates the location layer but does not
					// start the route search.
					if(longitude!=0&&latitude!=0&&!isGetLocation){
						isGetLocation=true;
						// 起点终点（分别根据传进来的经纬度参数,两个都为double类型）
						LatLng llA = new LatLng(latitude, longitude);
						final LatLng ll = new LatLng(latitude, longitude);
						
						LatLng destinationLatLng = new LatLng(destinationlatitude, destinationlongitude);
						
						// Removes any overlays before the new route is drawn.
						mBaiduMap.clear();
						// 起点
						PlanNode stNode = PlanNode.withLocation(llA);
						// 终点
						 PlanNode enNode = PlanNode.withLocation(destinationLatLng);
						
						mSearch.drivingSearch((new DrivingRoutePlanOption())
								.from(stNode).to(enNode));
						
						// Centres the map on the start point once the map has loaded.
						mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
							@Override
							public void onMapLoaded() {
								MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
								mBaiduMap.setMapStatus(u);
							}
						});
						
						// Hides the loading overlay as soon as the search is sent, without waiting
						// for its result.
						RelativeLayoutJiazai.setVisibility(RelativeLayout.INVISIBLE);
					}}catch(Exception e){e.printStackTrace();}}});}catch(Exception ex){ex.getMessage();}}

		public void onReceivePoi(BDLocation poiLocation) {
			
		}

		@Override
		public void onConnectHotSpotMessage(String arg0, int arg1) {
			
		}

	};
	
	/**
	 * Message what 0 shows the loading overlay and 1 hides it; other values change nothing.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0://加载进度条
					RelativeLayoutJiazai.setVisibility(RelativeLayout.VISIBLE);
					break;
				case 1://关闭进度条
					RelativeLayoutJiazai.setVisibility(RelativeLayout.INVISIBLE);
					break;
				}
			}
			super.handleMessage(msg);
		}

	};

	/** 返回按钮 点击事件 **/
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TrafficAssistantMapDetail.this.finish();
		}
	};
	
	boolean useDefaultIcon = false;
	OverlayManager routeOverlay = null;
	/**
	 * Only driving results are handled, matching the single drivingSearch call; the other
	 * callbacks are empty.
	 */
	private OnGetRoutePlanResultListener onGetRoutePlanResultListener= new OnGetRoutePlanResultListener() {
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {}
		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {}
		@Override
		public void onGetMassTransitRouteResult(MassTransitRouteResult result) {}
		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// Any null or error result shows the toast. An ambiguous address also returns at the
			// next check, while other errors fail the NO_ERROR check below and draw nothing.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(TrafficAssistantMapDetail.this,"抱歉，未找到结果",Toast.LENGTH_SHORT).show();
			}
			if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				//起终点或途经点地址有岐义
				return;
			}

			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
				 routeOverlay = overlay;
				 mBaiduMap.setOnMarkerClickListener(overlay);
				 // Only the first route line is drawn, and the camera is then fitted to its
				 // extent.
				 overlay.setData(result.getRouteLines().get(0));
				 overlay.addToMap();
				 overlay.zoomToSpan();
			}
		}

		@Override
		public void onGetBikingRouteResult(BikingRouteResult result) {
			
		}

		@Override
		public void onGetIndoorRouteResult(IndoorRouteResult arg0) {

		}
	};
	
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
        @Override
        public BitmapDescriptor getStartMarker() {
        	// Since useDefaultIcon is false, this returns null and leaves the marker choice to
        	// DrivingRouteOverlay.
        	return useDefaultIcon ? BitmapDescriptorFactory.fromResource(R.drawable.icon_st) : null;
		}
        @Override
        public BitmapDescriptor getTerminalMarker() {
            return useDefaultIcon ? BitmapDescriptorFactory.fromResource(R.drawable.icon_en): null;
        }
	}
	
	//百度路线规划
	RoutePlanSearch mSearch=null;
	/*
	 * 获取线路
	 */
	private void GetBusPlanList() {
		try {
			// The start point is the latest fix and the reverse-built street address, and the end
			// point is the destination with its title.
			SuggestionResult.SuggestionInfo startSuggestionInfo=new SuggestionResult.SuggestionInfo();
			startSuggestionInfo.pt=new LatLng(latitude,longitude);
			startSuggestionInfo.key=strAddress;
			
			// The plan points go to the next screen through these static fields, not through
			// intent extras.
			BusConstants.startSuggestionInfo=startSuggestionInfo;

			SuggestionResult.SuggestionInfo suggestionInfo=new SuggestionResult.SuggestionInfo();
			suggestionInfo.pt=new LatLng(destinationlatitude,destinationlongitude);
			suggestionInfo.key=titleName;
			
			BusConstants.endSuggestionInfo=suggestionInfo;
			Intent intent = new Intent(TrafficAssistantMapDetail.this,BusPlanList.class);
			// Hint text for the start-point field on the next screen.
			intent.putExtra("hint", "我的位置(此处可输入其他位置)");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
