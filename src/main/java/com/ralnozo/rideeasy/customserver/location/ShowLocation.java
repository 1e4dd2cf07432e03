/*
 * Shows a place received through intent extras on a map and offers navigation to it from the
 * device's own position. onCreate reads lat, lon, name and address, the same keys SendLocation
 * returns, then places a marker there and centres the map at zoom 15. While the screen is resumed,
 * the application's shared LocationService feeds fixes that move the own-position marker and store
 * the device coordinates in latzj and lonzj. The navigation button passes both pairs to
 * ShowNavigation once all four values are nonzero.
 */
package com.ralnozo.rideeasy.customserver.location;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationService;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.IMApplication;

public class ShowLocation extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_location);
		// Missing coordinates default to 0, which the navigation button treats as not yet known.
		lat = getIntent().getDoubleExtra("lat", 0);
		lon = getIntent().getDoubleExtra("lon", 0);
		name = getIntent().getStringExtra("name");
		address = getIntent().getStringExtra("address"); 
		// The marker icon has to exist before initView calls showCenterMarker, and initBaidu has
		// to set mBaiduMap before that too.
		centerimage = BitmapDescriptorFactory.fromResource(R.drawable.send_location_center_image);
		initBaidu();
		initView();
	}
	
	private String name;
	private String address;
	private double lat;
	private double lon;
	/**
	 * The device's own latitude and longitude from the latest location fix; 0 until one arrives.
	 */
	private double latzj;
	private double lonzj;

	private void initView() {
		ImageView left_bnt = (ImageView) findViewById(R.id.left_bnt);
		left_bnt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		show_location_name = (TextView) findViewById(R.id.show_location_name);
		show_location_address = (TextView) findViewById(R.id.show_location_address); 
		// Without an address, the name moves to the address line and the title line shows a fixed
		// placeholder label.
		if(TextUtils.isEmpty(address)){
			show_location_name.setText("[位置]");
			show_location_address.setText(name);
		}else{
			show_location_name.setText(name);
			show_location_address.setText(address);
		}  
		showCenterMarker(lat, lon);
		
		ImageView show_location_navigation = (ImageView) findViewById(R.id.show_location_navigation);
		show_location_navigation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Any coordinate exactly 0 counts as missing, so a place on the equator or the
					// prime meridian gives the toast instead of navigation.
					if(lonzj!=0 && latzj!=0 && lon!=0 && lat!=0){
						ShowNavigation shownavigationDialog = new ShowNavigation(ShowLocation.this,latzj,lonzj,lat,lon);
						shownavigationDialog.show();
					}else{
						Toast.makeText(ShowLocation.this, "暂未获取到位置!", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	private TextView show_location_name;
	private TextView show_location_address;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private BitmapDescriptor mCurrentMarker;
	private LocationService locationService;
	
	private void initBaidu() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
	}
	Marker centerMarker;
	BitmapDescriptor centerimage;
	/**
	 * Removes any earlier marker so only one stays on the map. It then adds a draggable marker at
	 * the point and jumps the view there at zoom 15 without animation.
	 */
	private void showCenterMarker(double lat,double lon) {
		try {
			if (centerMarker != null) {
				centerMarker.remove();
			}
			LatLng llA = new LatLng(lat, lon);
			OverlayOptions ooA = new MarkerOptions().position(llA).icon(centerimage).zIndex(9).draggable(true);
			centerMarker = (Marker) mBaiduMap.addOverlay(ooA);
			MapStatus mMapStatus = new MapStatus.Builder().target(llA).zoom(15).build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	@Override
	protected void onDestroy() {
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
	
	private BDLocationListener mListener = new BDLocationListener() {
		public void onReceiveLocation(final BDLocation location) {
			try {
				// map view 销毁后不在处理新接收的位置
				if (location == null || mMapView == null)
					return;
				if (location.getLocType() == BDLocation.TypeServerError) {
				} else {  
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								MyLocationData locData = new MyLocationData.Builder()
										.accuracy(location.getRadius())
										// 此处设置开发者获取到的方向信息，顺时针0-360
										.direction(location.getDirection()).latitude(location.getLatitude())
										.longitude(location.getLongitude()).build();
								mBaiduMap.setMyLocationData(locData);
								// Every fix refreshes these, unlike SendLocation, which uses only
								// the first fix, so the navigation start follows the latest
								// position.
								latzj=location.getLatitude();
								lonzj=location.getLongitude();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}

		public void onConnectHotSpotMessage(String s, int i) {

		}
	};
	
	@Override
	protected void onPause() {
		// 停止定位
		locationService.unregisterListener(mListener);
		locationService.stop();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Uses the application's LocationService instead of creating one. onPause removes this
		// listener and stops that same service.
		locationService = ((IMApplication) getApplication()).locationService;
		// 注册监听
		locationService.registerListener(mListener);
		locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		locationService.start();
	}
}
