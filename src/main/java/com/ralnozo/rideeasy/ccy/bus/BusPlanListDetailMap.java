/*
 * Puts the two ends of one walk as markers on a map screen. onCreate builds the screen and the
 * overlay from the static coordinates, and the lifecycle methods pass resume, pause and destroy on
 * to the MapView.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one walking step of a route plan on the map: a start marker at startLatLng and an end
 * marker at endLatLng, which BusPlanListDetail sets before starting this screen. The map is
 * centred and zoomed to show both.
 */
public class BusPlanListDetailMap extends BaseActivity {

	/**
	 * These are static, so they keep their values after this screen closes; if either is null, the
	 * map opens with no markers and no zoom.
	 */
	public static LatLng startLatLng;
	public static LatLng endLatLng;

	MapView mMapView = null;
	BaiduMap mBaiduMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is set up before setContentView, because the layout creates the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.bus_plan_list_detail_map);
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BusPlanListDetailMap.this.finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("步行路线");

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		if (startLatLng != null && endLatLng != null) {
			// getOverlayOptions gives the two markers; zoomToSpan fits the view to the markers
			// that addToMap placed, so it must come after addToMap.
			OverlayManager walkOverlay = new OverlayManager(mBaiduMap) {
				@Override
				public List<OverlayOptions> getOverlayOptions() {
					List<OverlayOptions> options = new ArrayList<OverlayOptions>();
					options.add(new MarkerOptions().position(startLatLng)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.ys_start)).zIndex(9));
					options.add(new MarkerOptions().position(endLatLng)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.ys_end)).zIndex(9));
					return options;
				}
			};
			mBaiduMap.setOnMarkerClickListener(walkOverlay);
			walkOverlay.addToMap();
			walkOverlay.zoomToSpan();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The MapView is torn down before the activity's own onDestroy, the opposite order to
		// onResume.
		mMapView.onDestroy();
		super.onDestroy();
	}
}
