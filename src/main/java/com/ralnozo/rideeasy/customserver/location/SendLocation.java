/*
 * Lets the user pick a place on a map and hand it back to the caller. The first location fix, a
 * tapped list row, a map drag, the locate button or a place from SearchLocation each lead to a
 * reverse geocode. Its result fills poiInfos with a built address row first and makes that row the
 * selection in poiInfo. Confirming takes a map snapshot, writes it as a JPEG and returns the image
 * path, coordinates, name and address through setResult. The first own position is kept in shared
 * preferences so the map opens near it next time.
 */
package com.ralnozo.rideeasy.customserver.location;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationService;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SendLocation extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_location);
		
		initBaidu();
		initView();
	}
	/**
	 * The place that confirming sends. It is null until the first reverse geocode result or a list
	 * tap, and the confirm button does nothing while it is null.
	 */
	private PoiInfo poiInfo;
	
	/**
	 * With isNewAdapter true, a fresh adapter is bound to the current poiInfos, which is needed
	 * once the field points at a different list. With false, the existing adapter is only told its
	 * data changed, and one is created only if none exists yet.
	 */
	private void setAdapter(boolean isNewAdapter) {
		try {
			if(isNewAdapter){
				adapter = new SendLocationAdapter(this, poiInfos);
				listview.setAdapter(adapter);
			}else{
				if(adapter==null){
					adapter = new SendLocationAdapter(this, poiInfos);
					listview.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ListView listview;
	private SendLocationAdapter adapter;

	private void initView() {
		ImageView left_bnt = (ImageView) findViewById(R.id.left_bnt);
		left_bnt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.send_location_list);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// Only one entry is meant to carry the isPano flag, which SendLocationListItem
					// shows as the row image, so every flag is cleared before the tapped one is
					// set.
					for (int i = 0; i < poiInfos.size(); i++) {
						poiInfos.get(i).isPano=false;
					}
					poiInfo = poiInfos.get(position);
					poiInfo.isPano=true;
					// Clearing isSearch stops the animated move below from starting another
					// reverse geocode when it finishes. That geocode would replace the list the
					// user just picked from.
					isSearch = false;
					moveMap(poiInfo.location);
					setAdapter(false);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		send_location_confirm_textview = (TextView) findViewById(R.id.send_location_confirm_textview);
		send_location_confirm_textview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				if (poiInfo == null) {
					return;
				}
				// The snapshot arrives later in snapshotReadyCallback, which saves it, sends the
				// result and closes the screen.
				mBaiduMap.snapshot(snapshotReadyCallback);
			}
		});
		TextView title_textview = (TextView) findViewById(R.id.title_textview);
		title_textview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(SendLocation.this, SearchLocation.class);
				// Request code 1 is matched in onActivityResult, which reads the chosen
				// coordinates back.
				startActivityForResult(intent, 1);
			}
		});
		
		ImageView send_location_wo = (ImageView) findViewById(R.id.send_location_wo);
		send_location_wo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// cenptWo is set only by the first location fix, so the button has no effect
				// before one arrives.
				if(cenptWo!=null){
					search(cenptWo);
					moveMap(cenptWo);
				}
			} 
		});
	}
	private TextView send_location_confirm_textview; 
	private GeoCoder coder;
	private List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor mCurrentMarker;
	private LocationService locationService;
	/**
	 * The device position from the first location fix, also written to shared preferences.
	 */
	LatLng cenptWo = null;
	
	private void showCenterMarker(double lat,double lon) {
	}
	
	/**
	 * Changes only the centre and keeps the zoom. When the move ends, onMapStatusChangeFinish
	 * searches again only if isSearch is set.
	 */
	private void moveMap(LatLng latLng) {
		try {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
			mBaiduMap.animateMapStatus(u);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initBaidu() {
		// ---百度地图反地理编码---------------
		coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener( geoCoderResultListener);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
		mBaiduMap.setOnMapTouchListener(onMapTouchListener);
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
		
		// 初始化上次保存的位置
		SharedPreferences sharedPreferences = getSharedPreferences("cenptWo", MODE_PRIVATE);
		// Both values are written as strings by the location listener. The map is centred on them
		// at zoom 12 only when both are present, before any new fix arrives.
		String cenptWo_Lat = sharedPreferences.getString("cenptWo_Lat", "");
		String cenptWo_Log = sharedPreferences.getString("cenptWo_Log", "");
		if (!cenptWo_Lat.equals("") && !cenptWo_Log.equals("")) {
			LatLng cenpt = new LatLng(Double.valueOf(cenptWo_Lat),Double.valueOf(cenptWo_Log));
			MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(12).build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
		}
	}
	 
	@Override
	protected void onDestroy() {
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		coder.destroy();
		super.onDestroy();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Missing extras fall back to 0, so a result without coordinates searches around latitude
		// 0, longitude 0.
		if (data != null && requestCode == 1) {
			LatLng rerurnlatlng = new LatLng(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0));
			search(rerurnlatlng);
			moveMap(rerurnlatlng);
		}
	}

	// ==========百度反地址编码======================================
	private OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// 获取反地理编码结果
			try {
				// On any error the list and the selection stay as they were.
				if (result.error == SearchResult.ERRORNO.NO_ERROR) { 
					// poiInfos now points at the list inside the result, which is why
					// setAdapter(true) below builds a new adapter instead of notifying the old
					// one.
					poiInfos = result.getPoiList();
					for (int i = 0; i < poiInfos.size(); i++) {
						poiInfos.get(i).isPano=false;
					}
					// A built first row located at the searched point and named by joining
					// district, street and street number with no separator; for example, district
					// A, street B and number 3 give AB3. It has no address, starts out selected
					// and becomes the place to send.
					PoiInfo poiAllRe = new PoiInfo();
					ReverseGeoCodeResult.AddressComponent allname = result.getAddressDetail();
					poiAllRe.name = allname.district + allname.street + allname.streetNumber;
					poiAllRe.location = result.getLocation();
					poiAllRe.isPano=true;
					poiInfos.add(0, poiAllRe);
					poiInfo = poiAllRe;
					setAdapter(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Only starts the lookup; the answer comes back through geoCoderResultListener.
	 */
	private void search(LatLng location) {
		try {
			coder.reverseGeoCode(new ReverseGeoCodeOption().location(location));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * True until the first usable fix. Only that fix recentres the map, saves the position and
	 * starts a search.
	 */
	private boolean isFirstEnter = true;

	private BDLocationListener mListener = new BDLocationListener() {
		public void onReceiveLocation(final BDLocation location) {
			try {
				// map view 销毁后不在处理新接收的位置
				if (location == null || mMapView == null)
					return;
				// Fixes reported as a server error are ignored; any other type updates the map.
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
								// Later fixes only move the own-position marker; the view and the
								// list change only on this first pass.
								if (isFirstEnter) {
									LatLng cenpt = new LatLng(location.getLatitude(), location.getLongitude());
									MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(15).build();
									cenptWo = cenpt;
									// 保存当前自己的位置
									SharedPreferences mySharedPreferences = getSharedPreferences("cenptWo",MODE_PRIVATE);
									SharedPreferences.Editor editor = mySharedPreferences.edit();
									// Stored as text by string concatenation and parsed back with
									// Double.valueOf in initBaidu.
									editor.putString("cenptWo_Lat", location.getLatitude()+"");
									editor.putString("cenptWo_Log", location.getLongitude()+"");
									editor.commit();
									MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
									mBaiduMap.setMapStatus(mMapStatusUpdate);
									
									search(cenpt);
									isFirstEnter = false;
								}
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
		// A new LocationService is built on each resume and stopped in onPause, so fixes are
		// handled only while the screen is resumed.
		locationService = new LocationService(this);
		// 注册监听
		locationService.registerListener(mListener);
		locationService.setLocationOption(locationService.getDefaultLocationClientOption());
		locationService.start();
	}
	
	/**
	 * Set by any touch on the map and cleared by a list tap. It decides whether a finished map
	 * move reverse geocodes the new centre.
	 */
	private boolean isSearch = false;
	BaiduMap.OnMapTouchListener onMapTouchListener = new BaiduMap.OnMapTouchListener() {
		@Override
		public void onTouch(MotionEvent motionEvent) {
			try{
				isSearch = true;
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};
	
	BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
		public void onMapStatusChangeStart(MapStatus status) {
		}

		public void onMapStatusChange(MapStatus status) {
			showCenterMarker(status.target.latitude, status.target.longitude);
		}

		// Searching the centre when a drag ends lets the list follow the map. A move started by a
		// list tap skips this because isSearch was cleared.
		public void onMapStatusChangeFinish(MapStatus status) {
			if(isSearch){
				search(status.target);
			}
		}
	};
	
	/**
	 * Path of the saved snapshot, read by send().
	 */
	private String localUrl = "";
	BaiduMap.SnapshotReadyCallback snapshotReadyCallback = new BaiduMap.SnapshotReadyCallback() {
		public void onSnapshotReady(Bitmap bitmap) {
			try {
				FileOutputStream out = null;
				try {
					String tempPath = ImageUtils.BASE_SDCARD_IMAGES + System.currentTimeMillis() + ".jpg1";

					// Creates the directory part of the path so the file can be opened.
					String newFilePath = tempPath.substring(0, tempPath.lastIndexOf('/'));
					File parentFile = new File(newFilePath);
					parentFile.mkdirs();
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Quality starts at 100 and drops by 20 while the image is over 100 in whole
					// kilobytes, so the steps are 100, 80, 60, 40, 20 and 0. After the pass at 0,
					// options is -20 and the loop stops even if the image is still large. For
					// example, an image of 300 kB at 100 and 90 kB at 80 is written at quality 80.
					int options = 100;
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					options -= 20;
					while ((baos.toByteArray().length / 1024) > 100) {
						if (options < 0) {
							break;
						}
						baos.reset();
						bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
						options -= 20;
					}
					
					out = new FileOutputStream(tempPath);

					out.write(baos.toByteArray());
					// localUrl is set only after the bytes are written, and send() is skipped if
					// anything above throws.
					localUrl = tempPath; 
					send();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * The keys lat, lon, name and address match those ShowLocation reads. This needs poiInfo to be
	 * set, which the confirm button checks before taking the snapshot.
	 */
	private void send() { 
		try {
			Intent intent = new Intent();
			intent.putExtra("localUrl", localUrl);
			intent.putExtra("lat", poiInfo.location.latitude);
			intent.putExtra("lon", poiInfo.location.longitude);
			intent.putExtra("name", poiInfo.name);
			intent.putExtra("address", poiInfo.address);
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
