/*
 * Shows one transit line's details: its stops in a list, its route title, first and last bus
 * times, operating company, and its path on a Baidu map. onCreate parses the "searchInfo" JSON
 * extra into the line name, boarding stop, alighting stop and full name, shows a progress dialog
 * and starts background tasks; showLineDetail then copies AppSession's shared stop list into the
 * adapter and marks the stop named as the boarding stop. The map path is a chain of callbacks:
 * searchButtonProcess starts a POI search, onGetPoiResult picks the matching line's uid and calls
 * SearchNextBusline, and onGetBusLineResult draws the overlay plus markers from stopPoints.
 * AppSession's stop list is shared state and is emptied in onDestroy.
 */
package com.ralnozo.bus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.BusLineOverlay;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.bus.adapter.StopListAdapter;
import com.ralnozo.bus.model.BusStop;
import com.ralnozo.rideeasy.Login;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.card.WantSay;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the map-click, bus-line-search and POI-search listener interfaces so that initMap can
 * register this activity as the receiver of every search result.
 */
public class BusLineDetailSubway extends BaseActivity implements OnMapClickListener,
		OnGetBusLineSearchResultListener, OnGetPoiSearchResultListener{

	LinearLayout timeInfoLayout;
	LinearLayout routeInfoLayout;
	TextView originTextView;
	TextView destinationTextView;
	TextView stationCountView;
	TextView lineNameView;
	TextView ticketInfoView;
	TextView distanceView;
	public TextView statusView;
	BusLineOverlay busLineOverlay;
	BitmapDescriptor busStopIcon;
	BitmapDescriptor highlightIcon;
	/**
	 * Holds each stop and highlight marker added by onGetBusLineResult; baiduMap.clear() removes
	 * them from the map but not from this list.
	 */
	ArrayList markerList;
	private Button backButton;
	Button refreshButton;
	private ImageButton mapButton;
	private String busName;
	String fullLineName;
	/**
	 * Copy of AppSession's stop list that backs stopAdapter; it is created on the first
	 * showLineDetail call, so refreshStopList must not run before that.
	 */
	ArrayList stopList;
	ListView stopListView;
	StopListAdapter stopAdapter;
	ProgressDialog progressDialog;
	public JSONObject lineInfo;
	LinearLayout directionLayout;
	RelativeLayout mapLayout;
	public String searchInfo;
	LocationClient locationClient;
	TextView routeTitleView;
	TextView timeRangeView;
	TextView companyView;
	ImageButton toggleButton;
	public String onStopName;
	public String offStopName;
	public String fullRouteDescription;
	/**
	 * Read from lineInfo's "PBus_updown" and flipped between 0 and 1 by bntImgfzClickListener; any
	 * value other than 1 becomes 1 on a flip.
	 */
	public int direction;
	/**
	 * Assumed height of each stop row, in the units AppSession.toPixels converts;
	 * fitListViewHeight uses it instead of measuring rows.
	 */
	public int itemHeight = 90;
	/**
	 * Objects with "lat" and "lng" keys, drawn as markers in onGetBusLineResult; while it is
	 * empty, only the line overlay is drawn.
	 */
	JSONArray stopPoints = new JSONArray();
	String lastQuery = "";
	
	double latitudeA = 0;
	double longitudeA = 0;
	double latitudeB = 0;
	double longitudeB = 0;

	LocationResultListener locationListener = new LocationResultListener(this);
	
	/**
	 * Id of the first shared stop whose name equals onStopName; onGetBusLineResult places the
	 * highlight marker there, and it stays 0 when no name matches.
	 */
	public int matchedStopId = 0;
	public int matchedStopOrder = 0;
	public String currentCompany = "";
	
	// 刷新线路信息
	private Runnable refreshRunnable = new RefreshRunnable(this);
	
	// 返回
	View.OnClickListener backClickListener = new BackClickListener(this);
	
	boolean isLoading = false;

	// 刷新
	private View.OnClickListener refreshClickListener = new RefreshClickListener(this);

	/**
	 * An empty string means the original direction and "1" means reversed; showLineDetail uses it
	 * to choose the order of the route title.
	 */
	String directionFlag = "";

	// 地图按钮
	private View.OnClickListener mapClickListener = new MapSwitchClickListener(this);

	Handler uiHandler = new UiHandler(this);
	Handler refreshHandler = new DelayHandler(this);
	
	/**
	 * Uid of the line chosen by onGetPoiResult; an empty string makes SearchNextBusline do
	 * nothing.
	 */
	String nextBusLineUid = "";
	
	// poi 检索相关
	private PoiSearch poiSearch = null;
	
	// 公交线检索相关
	private BusLineSearch busLineSearch = null;
	
	// 地图相关
	private BaiduMap baiduMap = null;
	/**
	 * Lets searchButtonProcess start only one POI search until a direction switch resets it to 0.
	 */
	public int searchAttempts = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		clearSameActivity(this);
		super.onCreate(savedInstanceState);
		// The Baidu SDK must be initialized before setContentView inflates the layout holding the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.bus_subway_detail_list);
		
		timeInfoLayout = (LinearLayout) findViewById(R.id.LL_time_info);
		routeInfoLayout = (LinearLayout) findViewById(R.id.LL_subway_route_info);
		originTextView = (TextView) findViewById(R.id.route_origin_txt);
		destinationTextView = (TextView) findViewById(R.id.route_destination_txt);
		stationCountView = (TextView) findViewById(R.id.subway_station_count_txt);
		lineNameView = (TextView) findViewById(R.id.subway_line_txt);
		ticketInfoView = (TextView) findViewById(R.id.route_ticket_txt);
		distanceView = (TextView) findViewById(R.id.route_distance_txt);
		statusView = (TextView) findViewById(R.id.txt_status);
		
		searchInfo = getIntent().getStringExtra("searchInfo");
		fullLineName = getIntent().getStringExtra("allName");
		// getString throws on the first missing key, so every field after it stays null and the
		// exception is only printed.
		try {
			JSONObject jsonObject = new JSONObject(searchInfo);
			busName = jsonObject.getString("BusName");
			onStopName = jsonObject.getString("OnStop");
			offStopName = jsonObject.getString("OffStop");
			fullRouteDescription = jsonObject.getString("AllName");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The title keeps its layout text when no line name was parsed.
		if (!TextUtils.isEmpty(busName)) {
			((TextView) findViewById(R.id.portal_title)).setText(busName);
		}
		
		routeTitleView = (TextView) findViewById(R.id.route_title_txt);
		timeRangeView = (TextView) findViewById(R.id.route_time_txt);
		companyView = (TextView) findViewById(R.id.route_company_txt);
		toggleButton = (ImageButton) findViewById(R.id.IB_toggle);
		toggleButton.setVisibility(View.GONE);
		directionLayout = (LinearLayout) findViewById(R.id.LL_direction);
		mapLayout = (RelativeLayout) findViewById(R.id.RL_map);
		
		backButton = (Button) findViewById(R.id.btn_portal_back);
		backButton.setOnClickListener(backClickListener);

		refreshButton = (Button) findViewById(R.id.btnPortalRefresh);
		refreshButton.setOnClickListener(refreshClickListener);

		// The line fetch runs only for a logged-in session.
		if (AppSession.isLoggedIn()) {
		    new Thread(new LineFetchTask(this)).start();
		}

		mapButton = (ImageButton) findViewById(R.id.imgShowMap);
		mapButton.setOnClickListener(mapClickListener);
		
		try {
			// ProgressDialog.show already displays the dialog; it is cancelable so the user can
			// dismiss it before DataLoadTask finishes, and showLineDetail hides it.
			progressDialog = ProgressDialog.show(this, "请等待", "数据加载中……");
			progressDialog.setCancelable(true);
			progressDialog.show();
			new Thread(new DataLoadTask(this)).start();
		} catch (Exception e) {
			progressDialog.hide();
			e.getMessage();
		}
		
		// 获取当前位置
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		// Requests Baidu bd09ll coordinates, with a location scan every 30000 ms, i.e. every 30
		// seconds.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(30000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setLocationMode(LocationMode.Hight_Accuracy);
		locationClient.setLocOption(option);

		initMap();
	}
	
	/**
	 * The first call finds the list view and builds the adapter and item listener; later calls
	 * only reload stopList from the shared list. Either way, the list height is then recomputed
	 * from the new row count.
	 */
	final void showLineDetail() {
		try {
			progressDialog.hide();
			if (stopAdapter == null) {
				stopListView = (ListView) findViewById(R.id.listSubLineStop);
				stopList = new ArrayList();
				refreshStopList();
				stopAdapter = new StopListAdapter(this, stopList);
				stopListView.setAdapter(stopAdapter);
				stopListView.setCacheColorHint(0);
				stopListView.setOnItemClickListener(new StopItemClickListener(this));
			} else {
				refreshStopList();
			}
			
			fitListViewHeight(stopListView);
			
			try {
				// Route title example: with boarding stop "A" and alighting stop "B", an empty
				// flag gives "A-B" and "1" gives "B-A". When both stops are equal, the text
				// between "(" and the last character of the full name is used, so "L1(X-Y)" gives
				// "X-Y", reversed to "Y-X".
				if (directionFlag.equals("")) {
					if (onStopName.equals(offStopName)) {
						routeTitleView.setText(fullRouteDescription.substring(fullRouteDescription.indexOf("(")+1, fullRouteDescription.length()-1));
					} else {
						routeTitleView.setText(onStopName+"-"+offStopName);
					}
				} else {
					if (onStopName.equals(offStopName)) {
						routeTitleView.setText(fullRouteDescription.substring(fullRouteDescription.indexOf("(")+1, fullRouteDescription.length()-1));
						String[] routeDescriptions = routeTitleView.getText().toString().split("-");
						if (routeDescriptions.length > 1) {
							routeTitleView.setText(routeDescriptions[1]+"-"+routeDescriptions[0]);
						}
					} else {
						routeTitleView.setText(offStopName+"-"+onStopName);
					}
				}
				
				// 获取站点坐标
				fetchStopPoints();
				
				timeRangeView.setText("首班车:"+lineInfo.getString("PBus_StartTime")
						+" 末班车:"+lineInfo.getString("PBus_EndTime"));
				// If lineInfo is null or lacks a key, the catch below leaves direction unchanged.
				direction = lineInfo.getInt("PBus_updown");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 定位当前公司名称
			for (int i = 0; i < AppSession.getStopList().size(); i++) {
				BusStop busStop = (BusStop) AppSession.getStopList().get(i);
				if (busStop.getStopName().equals(onStopName)) {
					matchedStopId = busStop.getStopId();
					matchedStopOrder = busStop.getStopOrder();
					currentCompany = busStop.getCompany();
					updateCompanyName();
					stopAdapter.selectedPosition = i;
					break;
				}
			}
			
			// new Handler() binds to the calling thread's Looper, so this method has to run on a
			// thread that has one, such as the UI thread; refreshRunnable then runs 200 ms later.
			refreshHandler = new Handler();
			refreshHandler.postDelayed(refreshRunnable, 200);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	final void showToast(String s) {
		runOnUiThread(new ToastRunnable(this, s));
	}
	

	private void fetchStopPoints() {
		new Thread(new StopPointsLoader(this)).start();
	}

	/**
	 * Height is rows × toPixels(itemHeight) + dpToPx(45); for example, 10 stops give 10 ×
	 * toPixels(90) plus dpToPx(45). Nothing changes when the list has no adapter.
	 */
	public void fitListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				totalHeight += AppSession.toPixels(getApplicationContext(), itemHeight);
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + AppSession.dpToPx(this, 45.0F);
			listView.setLayoutParams(params);
		}
	}
	
	// 更新当前公司
	public void updateCompanyName() {
		String company = getIntent().getStringExtra("companyName");
		if (!TextUtils.isEmpty(company)) {
			companyView.setText(company);
		} else {
			companyView.setText(currentCompany);
		}
		timeInfoLayout.setVisibility(View.GONE);
		routeInfoLayout.setVisibility(View.GONE);
	}

	/**
	 * A logged-in user runs FavoriteTask on a new thread; otherwise the Login screen opens.
	 */
	final void toggleFavorite() {
		if (AppSession.isLoggedIn()) {
			new Thread(new FavoriteTask(this)).start();
		} else {
			Intent login = new Intent(this, Login.class);
			this.startActivity(login);
		}
	}

	
	/*
	 * 切换方向
	 */
	public void bntImgfzClickListener(View v) {
		// Resetting the counter lets searchButtonProcess search again for the new direction before
		// directionFlag and direction are flipped.
		searchAttempts = 0;
		if (directionFlag.equals("")) {
			directionFlag = "1";
		} else {
			directionFlag = "";
		}

		if (direction == 1) {
			direction = 0;
		} else {
			direction = 1;
		}

		try {
			progressDialog.show();
			new Thread(new DirectionSwitchTask(this)).start();
		} catch (Exception e) {
			progressDialog.hide();
			e.getMessage();
		}
	}
	
	
	/*
	 * 发表点评
	 */
	public void bntImgEvaluationClickListener(View view) {
		Intent intent = new Intent(this, WantSay.class);
		// Falls back to 15 when the launching intent has no "plType" extra.
		int plType = getIntent().getIntExtra("plType", 15);
		intent.putExtra("plType", plType);
		intent.putExtra("plName", busName);
		startActivity(intent);
	}
	
	
	/*
	 * 刷新站点列表
	 */
	public void refreshStopList() {
		// An empty shared list leaves stopList and the adapter as they were.
		if (AppSession.getStopList().size() > 0) {
			stopList.clear();
			for (int i = 0; i < AppSession.getStopList().size(); i++) {
				BusStop stop = ((BusStop) AppSession.getStopList().get(i));
				stopList.add(stop);
			}
			if (stopAdapter != null) {
				stopAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
	final void showStatus(String s) {
		// Posts to the UI thread so background tasks can update statusView.
		runOnUiThread(new StatusRunnable(this, s));
	}
	

	/*
	 * 地图
	 */
	private void initMap() {
		// Both stop icons are loaded once here and reused for every marker. The overlay also
		// handles marker clicks, and the camera starts at a fixed point with zoom 12.
		markerList = new ArrayList();
		busStopIcon = BitmapDescriptorFactory.fromResource(R.drawable.busstop);
		highlightIcon = BitmapDescriptorFactory.fromResource(R.drawable.busstop_2);
		MapView mMapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mMapView.getMap();

		baiduMap.setOnMapClickListener(this);
		// 初始化搜索模块，注册事件监听
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);

		// 初始化搜索模块，注册事件监听
		busLineSearch = BusLineSearch.newInstance();
		busLineSearch.setOnGetBusLineSearchResultListener(this);

		busLineOverlay = new BusLineOverlay(baiduMap);
		baiduMap.setOnMarkerClickListener(busLineOverlay);
		LatLng cenpt = new LatLng(41.810921, 123.437359);
		MapStatusUpdate u = MapStatusUpdateFactory
				.newMapStatus(new com.baidu.mapapi.map.MapStatus.Builder().target(cenpt).zoom(12).build());
		baiduMap.setMapStatus(u);
	}

	
	/**
	 * 发起查询
	 */
	public void searchButtonProcess(View view) {
		// Only the first call after a reset searches; the result arrives asynchronously in
		// onGetPoiResult.
		if(0 == searchAttempts)
		{
			searchAttempts++;
			poiSearch.searchInCity((new PoiCitySearchOption()).city("沈阳").keyword(busName));
		}
	}

	/**
	 * 按 uid 检索公交线路
	 */
	public void SearchNextBusline(View v) {
		// The view argument is not read, which is why onGetPoiResult can pass null.
		if (!nextBusLineUid.equals("")) {
			busLineSearch.searchBusLine((new BusLineSearchOption()).city("沈阳").uid(nextBusLineUid));
		}
	}

	/**
	 * 释放检索实例
	 */
	@Override
	protected void onDestroy() {
		try {
			if (poiSearch != null) {
				poiSearch.destroy();
			}
			if (busLineSearch != null) {
				busLineSearch.destroy();
			}
			// Empties the shared stop list so the next screen does not start with this line's
			// stops.
			AppSession.getStopList().clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * 获取公交线路查询结果
	 */
	@Override
	public void onGetBusLineResult(BusLineResult result) {
		// On a null or failed result, only a toast is shown and the current map is left as it is.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(BusLineDetailSubway.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// Clearing the map also removes markers from earlier results before the new overlay is
		// drawn and zoomed.
		baiduMap.clear();
		busLineOverlay.removeFromMap();
		busLineOverlay.setData(result);
		busLineOverlay.addToMap();
		busLineOverlay.zoomToSpan();

		Toast.makeText(BusLineDetailSubway.this, result.getBusLineName(), Toast.LENGTH_SHORT).show();
		
		
		if (stopPoints != null && stopPoints.length()>0) {
			try {
				for (int i = 0; i < stopPoints.length(); i++) {
					// Each point is converted with AppSession.convertCoordinate before plotting; a
					// bad entry throws and stops the remaining markers.
					LatLng point = new LatLng(stopPoints.getJSONObject(i).getDouble("lat"), stopPoints.getJSONObject(i).getDouble("lng"));
					LatLng ll = AppSession.convertCoordinate(point);
					MarkerOptions option = new MarkerOptions().position(ll).icon(busStopIcon).zIndex(900).draggable(true);
					Marker marker = (Marker) baiduMap.addOverlay(option);
					markerList.add(marker);

					// Only the first iteration adds the highlight marker, so at most one is drawn,
					// at the converted position of the matched stop.
					if (i == 0) {
						// 标出当前点
						for (int j = 0; j < AppSession.getStopList().size(); j++) {
							BusStop stop = (BusStop) AppSession.getStopList().get(j);
							if (stop.getStopId() == matchedStopId) {
								LatLng coordinate = new LatLng(stop.getLatitude(), stop.getLongitude());
								LatLng convertedCoordinate = AppSession.convertCoordinate(coordinate);
								MarkerOptions option1 = new MarkerOptions().position(convertedCoordinate).icon(highlightIcon).zIndex(900).draggable(true);
								Marker marker1 = (Marker) baiduMap.addOverlay(option1);
								markerList.add(marker1);
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		try {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(BusLineDetailSubway.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				return;
			}
			nextBusLineUid = "";
			for (PoiInfo poi : result.getAllPoi()) {
				if (poi.type == PoiInfo.POITYPE.BUS_LINE || poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
					boolean isValidLine = false;
					try {
						// An empty shared list makes get throw here; the exception is caught, so
						// the POI is treated as not matching.
						String stopStart = ((BusStop) AppSession.getStopList().get(AppSession.getStopList().size() - 1)).getStopName();
						String stopEnd = ((BusStop) AppSession.getStopList().get(0)).getStopName();
						
						String fullName = busName+"("+stopStart+"-"+stopEnd+")";
						isValidLine = fullName.equals(poi.name);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (isValidLine) {
						nextBusLineUid = poi.uid;
						break;
					}
				}
			}
			
			if (nextBusLineUid.equals("")) {
				Toast.makeText(BusLineDetailSubway.this, "没有查询到此条公交车线路", Toast.LENGTH_SHORT).show();
			} else {
				SearchNextBusline(null);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		
	}

	@Override
	public void onMapClick(LatLng point) {
		// Tapping the map closes any open info window.
		baiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		// Returning false leaves POI taps unconsumed.
		return false;
	}
}
