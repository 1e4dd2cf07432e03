/*
 * Shows a map with the live traffic layer and the device location, centred on a fixed point at
 * zoom 18. onCreate wires back and traffic-toggle listeners built with this activity. It also
 * starts a location client asking for a high-accuracy fix every second in bd09ll coordinates.
 * onDestroy stops the client, turns off the location layer and destroys the map before calling the
 * base class.
 */
package com.ralnozo.rideeasy.ccy.card;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;

public class MapTraffic extends BaseActivity {

	MapView mapView;
	BaiduMap baiduMap;
	LocationClient locationClient;
	MapTrafficLocationListener locationListener = new MapTrafficLocationListener(
			this);
	
	private Button backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_traffic);

		// 初始化页面控件
		backButton = (Button) this.findViewById(R.id.carddetail_btn_back);
		backButton.setOnClickListener(backListener);
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		// The location layer must be on before the configuration below takes effect on the map.
		baiduMap.setMyLocationEnabled(true);

		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
		baiduMap.setTrafficEnabled(true);
		
		trafficButton = (ImageView) findViewById(R.id.btn_map_traffic);
		trafficButton.setOnClickListener(new MapTrafficToggleListener(this));
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();

		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置高精度
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		locationClient.start();

		// A fixed starting view; nothing here moves the camera to the first location fix.
		LatLng cenpt = new LatLng(41.810921, 123.437359);
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(18)
				.build();

		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		baiduMap.setMapStatus(mMapStatusUpdate);
	}

	@Override
	protected void onDestroy() {
		// A failure in one step skips the rest of the try block. super.onDestroy still runs
		// because it sits after the catch.
		try {
			locationClient.stop();
			this.baiduMap.setMyLocationEnabled(false);
			mapView.onDestroy();
			mapView = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();

	}
	View.OnClickListener backListener = new MapTrafficBackListener(this);
	boolean trafficOn = false;
	ImageView trafficButton; 
}
