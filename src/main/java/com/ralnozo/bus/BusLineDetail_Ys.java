/*
 * Shows one bus line: its stop list, route label, first and last bus times, operating company, an
 * arrival-reminder toggle and a map on which the line and its stops are drawn. onCreate takes the
 * line's search JSON from the intent, or after a reminder cancel from BusNotifyService and then
 * saved preferences, parses the stop names from it and starts background loaders for line,
 * favorite and company data. updateLineView then fills the screen from the stop list shared in
 * AppSession, which the reminder dialog and the map search also read and which onDestroy clears.
 * The map is filled in two steps: a city POI search finds the uid of the line, then a bus line
 * search draws it and adds stop markers. A Timer created in onResume and cancelled in onPause
 * drives a refresh every ten seconds.
 */
package com.ralnozo.bus;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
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
import com.ralnozo.bus.adapter.BusStopAdapter;
import com.ralnozo.bus.model.BusStop;
import com.ralnozo.bus.model.StationInfo;
import com.ralnozo.rideeasy.Login;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.card.WantSay;
import com.ralnozo.service.BusNotifyService;
import com.ralnozo.util.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusLineDetail_Ys extends BaseActivity implements BaiduMap.OnMapClickListener,
		OnGetPoiSearchResultListener, OnGetBusLineSearchResultListener {
	public String fromStopName;
	public String toStopName;

	// title
	LinearLayout routeHeaderLayout;
	LinearLayout routeFooterLayout;
	TextView titleTextView;

	// route
	public TextView descriptionTextView;

	TextView dateTextView;
	TextView stopTextView;
	TextView directionTextView;
	TextView priceTextView;
	TextView countTextView;
	BitmapDescriptor stopIcon;
	BitmapDescriptor currentStopIcon;
	ArrayList<Marker> markers;
	/**
	 * Created in onResume and cancelled and set to null in onPause, so it only runs while the
	 * screen is in the foreground.
	 */
	Timer refreshTimer;
	
	private Button backButton;
	Button favoriteButton;
	private ImageButton locateButton;
	String busName;
	String allName;
	ArrayList stopList;
	ListView stopListView;
	BusStopAdapter stopAdapter;
	ProgressDialog loadingDialog;
	public JSONObject lineInfo;
	LinearLayout bottomLayout;
	RelativeLayout mapLayout;
	public String searchInfo;
	LocationClient locationClient;
	TextView routeNameTextView;
	TextView timeTextView;
	TextView companyTextView;
	ImageButton notifyButton;
	public String onStopName;
	public String offStopName;
	public String fullLineName;
	/**
	 * 0 or 1; read from PBus_updown in updateLineView and flipped by the reverse button.
	 */
	public int direction;
	/**
	 * Per-row height in dp that setListViewHeight uses in place of measuring rows.
	 */
	public int itemWidth = 90;
	/**
	 * Stop points as JSON objects with lat and lng keys, drawn after a bus line result; it starts
	 * empty, so no stop markers appear until it is filled.
	 */
	JSONArray markerPoints = new JSONArray();
	String lastQuery = "";
	double latitude = 0;
	double longitude = 0;
	double lastLatitude = 0;
	double lastLongitude = 0;
	LocationListener locationListener = new LocationListener(this);
	/**
	 * Loaded from preferences; decides whether showNotifyDialog offers to turn the reminder on or
	 * off.
	 */
	boolean isNotifying = false;
	private String notifyAllName = "";
	/**
	 * Set, with stationOrder, from the stop matching onStopName in updateLineView; stationId also
	 * picks where the current-stop marker is drawn on the map.
	 */
	public int stationId = 0;
	public int stationOrder = 0;
	public String companyName = "";
	/**
	 * Gates both the company loader and the LineDetailRefresher thread.
	 */
	boolean shouldLoadCompany = true;

	private Runnable refreshRunnable = new RefreshRunnable2(this);

	Handler updateHandler = new UpdateHandler(this);

	/** 加载数据Handler */
	Handler loadHandler = new LoadHandler(this);

	View.OnClickListener backClickListener = new BackClickListener2(this);
	boolean isLoading = false;

	// 收藏按钮事件
	private View.OnClickListener favoriteClickListener = new FavoriteClickListener(
			this);

	// 到站提醒按钮事件
	private View.OnClickListener notifyClickListener = new NotifyClickListener(this);

	/**
	 * An empty string means the original direction and "1" means reversed; it picks how the route
	 * label is built.
	 */
	String reverseFlag = "";

	// 定位按钮点击事件
	private View.OnClickListener locateClickListener = new LocateClickListener(this);

	/** 搜索处理。 */
	Handler searchHandler = new SearchHandler(this);

	/** 刷新处理。 */
	Handler refreshHandler = new RefreshHandler(this);

	/** 站点信息列表。 */
	List stationList = new ArrayList<StationInfo>();

	/** 当前站序。 */
	int currentIndex = 0;

	/** 下一个 */
	String nextLineUid = "";

	private PoiSearch poiSearch = null;
	private BusLineSearch busLineSearch = null;
	BaiduMap baiduMap = null; // 百度地图管理器
	/**
	 * Zero allows one map search; searchButtonProcess raises it and the reverse button resets it.
	 */
	public int searchCount = 0;

	// 公交规划线路叠加物
	BusLineOverlay busLineOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		clearSameActivity(this);

		super.onCreate(savedInstanceState);

		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());

		setContentView(R.layout.bus_line_detail_ys);

		// title
		routeHeaderLayout = (LinearLayout) findViewById(R.id.lv_route_header);
		routeFooterLayout = (LinearLayout) findViewById(R.id.lv_route_footer);
		titleTextView = (TextView) findViewById(R.id.tv_route_name);

		// route
		dateTextView = (TextView) findViewById(R.id.tv_now_date);
		stopTextView = (TextView) findViewById(R.id.tv_current_stop);
		directionTextView = (TextView) findViewById(R.id.tv_line_direction);
		priceTextView = (TextView) findViewById(R.id.tv_line_price);
		countTextView = (TextView) findViewById(R.id.tv_stop_count);
		descriptionTextView = (TextView) findViewById(R.id.tv_line_description);

		// 服务关闭。
		if (this.getIntent().getBooleanExtra("cancle", false)) {
			this.stopService(new Intent(this, BusNotifyService.class));
			// 保存
			this.saveNotifyState(false);

			searchInfo = BusNotifyService.searchInfo;
			allName = BusNotifyService.allName;

			// 为空。
			if (TextUtils.isEmpty(searchInfo)
					|| TextUtils.isEmpty(allName)) {
				// 加载保存搜索信息。
				loadSavedSearch();
			}
		} else {
			// 获取路线信息。
			searchInfo = getIntent().getStringExtra("searchInfo");
			allName = getIntent().getStringExtra("allName");
		}

		// A parse failure is only printed, so missing keys leave busName, onStopName, offStopName
		// and fullLineName null; the title is set only when busName is non-empty.
		try {
			JSONObject previousLineInfo = new JSONObject(searchInfo);
			busName = previousLineInfo.getString("BusName");
			onStopName = previousLineInfo.getString("OnStop");
			offStopName = previousLineInfo.getString("OffStop");
			fullLineName = previousLineInfo.getString("AllName");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		if (!TextUtils.isEmpty(busName)) {
			TextView titleText = (TextView) findViewById(R.id.tv_title);
			titleText.setText(busName);
		}

		// footer
		routeNameTextView = (TextView) findViewById(R.id.tv_route_name1);
		timeTextView = (TextView) findViewById(R.id.tv_first_bus);
		companyTextView = (TextView) findViewById(R.id.tv_bus_company);

		notifyButton = (ImageButton) findViewById(R.id.ib_line_notify);
		notifyButton.setOnClickListener(notifyClickListener);
		this.loadNotifyState();

		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		mapLayout = (RelativeLayout) findViewById(R.id.rl_map);

		backButton = (Button) findViewById(R.id.bnt_back);
		backButton.setOnClickListener(backClickListener);

		// 【收藏】按钮。
		favoriteButton = (Button) findViewById(R.id.bnt_favorite);
		favoriteButton.setOnClickListener(favoriteClickListener);
		this.loadFavoriteState();

		// 定位按钮
		locateButton = (ImageButton) findViewById(R.id.ib_locate);
		locateButton.setOnClickListener(locateClickListener);

		// 线路加载子线程。
		try {
			// dialog
			loadingDialog = ProgressDialog.show(BusLineDetail_Ys.this, "请等待",
					"数据加载中……");
			loadingDialog.setCancelable(true);
			loadingDialog.show();

			// The dialog can be cancelled by the user; updateLineView hides it once line data is
			// shown.
			new Thread(new LineDataLoader(BusLineDetail_Ys.this)).start();
		} catch (Exception ex) {
			loadingDialog.hide();
			ex.getMessage();
		}

		// 定位。
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Updates every 30000 ms (30 s) in bd09ll coordinates, with GPS, address and device
		// direction; the client is configured here but not started in this method.
		option.setScanSpan(30000);
		option.setIsNeedAddress(true);// 需要地址信息
		option.setNeedDeviceDirect(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		locationClient.setLocOption(option);

		// 初始化地图。
		this.initMap();
	}

	/** 加载收藏状态。 */
	final void loadFavoriteState() {

		// 未登录【收藏】按钮默认灰色。
		if (!AppSession.isLoggedIn()) {
			favoriteButton.setBackgroundResource(R.drawable.favorite_unchecked);
		} else {
			// 读取收藏状态线程。
			new Thread(new FavoriteStateLoader(this)).start();
		}
	}

	/** 在UI线程刷新界面。 */
	final void refreshOnUi() {

		// 界面刷新。
		runOnUiThread(new UiUpdateRunnable(this));
	}

	@Override
	protected void onPause() {
		// A cancelled Timer cannot be scheduled again, so it is dropped here and onResume builds a
		// new one.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}

		((MapView) findViewById(R.id.mv_line_detail)).onPause();

		super.onPause();
	}

	@Override
	protected void onResume() {
		// First run after 10000 ms, then every 10000 ms at a fixed rate.
		refreshTimer = new Timer("gForceUpdate");
		refreshTimer.scheduleAtFixedRate(new GForceTimerTask(this), 10000,
				10000);// 10秒后执行

		super.onResume();

		((MapView) findViewById(R.id.mv_line_detail)).onResume();
	}

	/** 线路界面数据。 */
	final void updateLineView() {
		try {
			loadingDialog.hide();

			// The adapter is built only on the first call; later calls refill the same stopList
			// and notify the adapter, so the ListView keeps its adapter and item listener.
			if (stopAdapter == null) {
				stopListView = (ListView) findViewById(R.id.lv_bus_stop_list);
				stopList = new ArrayList();

				// Update.
				updateStopList();

				stopAdapter = new BusStopAdapter(
						BusLineDetail_Ys.this, stopList);
				stopListView.setAdapter(stopAdapter);
				stopListView.setCacheColorHint(0);
				stopListView.setOnItemClickListener(new StopItemClickListener2(
						this));
			} else {
				updateStopList();
			}

			setListViewHeight(stopListView);

			try {
				// 没有反向。
				if (this.reverseFlag.equals("")) {
					// 起点。
					if (onStopName.equals(offStopName)) {
						this.routeNameTextView
								.setText(fullLineName.substring(
										fullLineName.indexOf("(") + 1,
										fullLineName.length() - 1));
					} else {
						this.routeNameTextView.setText(this.onStopName + "-"
								+ this.offStopName);
					}
				} else {
					// 起点。
					if (onStopName.equals(offStopName)) {
						this.routeNameTextView
								.setText(fullLineName.substring(
										fullLineName.indexOf("(") + 1,
										fullLineName.length() - 1));
						String[] lineName = this.routeNameTextView.getText()
								.toString().split("-");

						if (lineName.length > 1) {
							this.routeNameTextView.setText(lineName[1] + "-"
									+ lineName[0]);
						}
					} else {
						this.routeNameTextView.setText(this.offStopName + "-"
								+ this.onStopName);
					}
				}

				// A null lineInfo or a missing key throws and is caught here, leaving direction
				// unchanged; the stop lookup below still runs.
				timeTextView.setText("首班车:" + lineInfo.getString("PBus_StartTime")
						+ " 末班车:" + lineInfo.getString("PBus_EndTime"));
				direction = lineInfo.getInt("PBus_updown");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// 站点信息。
			for (int i = 0; i < AppSession.getBusStops().size(); i++) {
				BusStop busStop = (BusStop) AppSession.getBusStops().get(i);

				if (busStop.getName().equals(this.onStopName)) {
					this.stationId = busStop.getStationId();
					this.stationOrder = busStop.getOrder();
					this.companyName = busStop.getCompanyName();

					// 加载公司。
					this.loadCompanyName();
					stopAdapter.selectedIndex = i;

					break;
				}
			}

			// 定时刷新。图标。
			this.refreshHandler = new Handler();
			this.refreshHandler.postDelayed(this.refreshRunnable, 200);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** @param notifyInfo */
	final void showMessage(String notifyInfo) {
		// 在UI线程显示提示信息。
		runOnUiThread(new MessageToastRunnable(BusLineDetail_Ys.this, notifyInfo));
	}

	/** 加载路线信息。 */
	final void fetchLineDetail() {
		// 路线信息子线程
		new Thread(new LineDetailLoader(BusLineDetail_Ys.this)).start();
	}

	/** 设置站点列表高度。 */
	public void setListViewHeight(ListView listView) {
		// Each row counts as itemWidth dp and 45 dp is added once, e.g. 10 stops at 90 dp give 945
		// dp, converted to pixels; without an adapter the height stays as it was.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				totalHeight += AppSession.dipToPx(getApplicationContext(),
						this.itemWidth);
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + AppSession.dipToPx(this, 45.0F);
			listView.setLayoutParams(params);
		}
	}

	/** 搜索参数是否有效。 */
	final boolean isValidSearch(String onStop, String offStop, int typeFrom,
			int typeTo) {
		// True only when both stop names are non-empty and both type codes are zero or more.
		return !TextUtils.isEmpty(onStop) && !TextUtils.isEmpty(offStop)
				&& typeFrom >= 0 && typeTo >= 0;
	}

	public void loadCompanyName() {
		// 优先使用Intent中传递的公交公司名称
		String cName = this.getIntent().getStringExtra("companyName");
		if (!TextUtils.isEmpty(cName)) {
			companyTextView.setText(cName);
		} else {
			companyTextView.setText(companyName);
		}

		this.routeHeaderLayout.setVisibility(View.GONE);
		this.routeFooterLayout.setVisibility(View.GONE);

		if (shouldLoadCompany) {
			// 公交公司加载子线程。
			try {
				new Thread(new CompanyInfoLoader(this)).start();
			} catch (Exception ex) {
				ex.getMessage();
			}
		}
	}

	public void showLoadingMessage() {
		// Starts LineDetailRefresher only while shouldLoadCompany is true; the String overload
		// instead shows a status message on the UI thread.
		if (this.shouldLoadCompany) {
			new Thread(new LineDetailRefresher(this)).start();
		}
	}

	/** 添加收藏。 */
	final void addToFavorite() {
		// 已经登录。
		if (AppSession.isLoggedIn()) {
			// 收藏操作。
			new Thread(new FavoriteAdder(this)).start();
		} else {
			// 转向登录。
			startActivity(new Intent(this, Login.class));
		}
	}

	/**
	 * 反向
	 * 
	 * @param view
	 */
	public void bntImgfzClickListener(View view) {
		// Resetting searchCount lets searchButtonProcess search again for the new direction;
		// direction flips 1 to 0 and any other value, 0 included, to 1.
		searchCount = 0;
		// 没有反向。
		if (this.reverseFlag.equals("")) {
			this.reverseFlag = "1";
		} else {
			this.reverseFlag = "";
		}

		// 切换方向。
		if (direction == 1) {
			direction = 0;
		} else {
			direction = 1;
		}

		try {
			// Reuses the dialog made in onCreate while ReverseDirectionLoader reloads the line on
			// a worker thread.
			loadingDialog.show();
			new Thread(new ReverseDirectionLoader(this)).start();
		} catch (Exception ex) {
			loadingDialog.hide();
			ex.getMessage();
		}
	}

	/**
	 * 点击评价按钮
	 * 
	 * @param view
	 */
	public void bntImgEvaluationClickListener(View view) {
		// 转向评价（带上路线名称）

		Intent wantSay = new Intent(this, WantSay.class);
		wantSay.putExtra("plType", 1);
		wantSay.putExtra("plName", this.busName);
		startActivity(wantSay);
	}

	/** 更新站点列表。 */
	public void updateStopList() {
		// An empty shared list leaves stopList and the adapter untouched, so the last loaded stops
		// stay on screen.
		if (AppSession.getBusStops().size() > 0) {
			stopList.clear();

			for (int i = 0; i < AppSession.getBusStops().size(); i++) {
				BusStop item = (BusStop) AppSession.getBusStops().get(i);
				stopList.add(item);
			}

			if (stopAdapter != null) {
				stopAdapter.notifyDataSetChanged();
			}
		}
	}

	/** @param notifyInfo */
	final void showLoadingMessage(String notifyInfo) {
		// 在UI线程显示提示信息。
		runOnUiThread(new StatusMessageRunnable(BusLineDetail_Ys.this,
				notifyInfo));
	}

	/** 站点提醒窗口。 */
	public void showNotifyDialog() {

		try {
			stationList.clear();
			// The reminder targets the alighting stop, offStopName; currentIndex takes its order,
			// and if no stop matches it keeps its value from an earlier call.
			final String onStop = offStopName;
			for (int i = 0; i < AppSession.getBusStops().size(); i++) {
				BusStop one = (BusStop) AppSession.getBusStops().get(i);

				StationInfo info = new StationInfo();
				info.setName(one.getName());// 站点名称。
				info.setLatitude(one.getLatitude());// 纬度。
				info.setLongitude(one.getLongitude());// 经度。

				stationList.add(info);// 增加站点信息列表。

				if (onStop.equals(one.getName())) {
					currentIndex = one.getOrder();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			// Turns the order into a position counted from the end of stationList: 12 stations and
			// order 3 give 11 - 3 = 8; a negative value becomes 0.
			if (currentIndex >= 0) {
				currentIndex = (stationList.size() - 1)
						- currentIndex;
			} else {
				currentIndex = 0;
			}

			if (!isNotifying) {
				// 窗口。
				this.showListNotifyDialog("是否开启到站提醒?");
			} else {
				this.showConfirmDialog("是否关闭到站提醒?");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showListNotifyDialog(String title) {
		try {
			// The dialog opens at currentIndex and lists stationList; item, confirm and cancel
			// handling sit in listener objects that receive this activity and the dialog.
			StopListDialog dialog = new StopListDialog(this, title, "确认", "取消");
			dialog.setCurrentIndex(this.currentIndex);
			dialog.setStations(stationList);
			dialog.setItemCallback(new StopListItemCallback(this));
			dialog.setConfirmListener(new StopListConfirmListener(this, dialog));
			dialog.setCancelListener(new StopListCancelListener(this, dialog));
			dialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** 显示确认提示窗口。 */
	private void showConfirmDialog(String title) {
		try {
			ConfirmDialog dialog = new ConfirmDialog(this, title, "确认", "取消");
			dialog.setConfirmListener(new ConfirmOkListener(this, dialog));
			dialog.setCancelListener(new ConfirmCancelListener(this, dialog));
			dialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** 加载保存搜索信息。 */
	private void loadSavedSearch() {
		try {
			// 为空。
			if (TextUtils.isEmpty(searchInfo) || TextUtils.isEmpty(allName)) {
				// 首选项
				SharedPreferences sp = this.getSharedPreferences(
						"saveSearchInfo", MODE_PRIVATE);

				// 搜索信息。
				searchInfo = sp.getString("searchInfo", "");
				allName = sp.getString("allName", "");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** 保存搜索信息。 */
	final void saveSearchInfo(String searchInfo, String allName) {
		try {
			// 不为空。
			if (!TextUtils.isEmpty(searchInfo)) {
				// 首选项
				SharedPreferences sp = this.getSharedPreferences(
						"saveSearchInfo", MODE_PRIVATE);

				// 保存。
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("searchInfo", searchInfo);
				editor.putString("allName", allName);
				editor.commit();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** 加载提醒状态。 */
	private void loadNotifyState() {

		try {
			// 首选项
			SharedPreferences sp = this.getSharedPreferences("busnotify",
					MODE_PRIVATE);
			// The key "isNortify" must match saveNotifyState. isNotifying takes the saved flag
			// whatever line it was for, but the enabled icon shows only when the saved line name
			// equals this screen's allName.
			this.isNotifying = sp.getBoolean("isNortify", false);
			this.notifyAllName = sp.getString("notifyAllName", "");

			if (this.isNotifying && this.notifyAllName.equals(this.allName)) {
				notifyButton.setImageDrawable(this.getResources().getDrawable(
						R.drawable.bus_notify_enable));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/** 保存提醒状态。 */
	private void saveNotifyState(boolean isNotifying) {

		try {
			// 首选项
			SharedPreferences sp = this.getSharedPreferences("busnotify",
					MODE_PRIVATE);

			// 保存。
			SharedPreferences.Editor editor = sp.edit();
			// The flag is saved together with the current allName, so loadNotifyState can tell
			// which line the reminder belongs to.
			editor.putBoolean("isNortify", isNotifying);
			editor.putString("notifyAllName", allName);
			editor.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		markers = new ArrayList<Marker>();
		// Both icons are built once and reused for every marker added in onGetBusLineResult.
		this.stopIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_bus_stop);
		this.currentStopIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_bus_current_stop);
		MapView mMapView = (MapView) findViewById(R.id.mv_line_detail);
		baiduMap = mMapView.getMap();
		baiduMap.setOnMapClickListener(this);

		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		
		busLineSearch = BusLineSearch.newInstance();
		busLineSearch.setOnGetBusLineSearchResultListener(this);
		busLineOverlay = new BusLineOverlay(baiduMap);
		// The line overlay receives marker clicks for the whole map.
		baiduMap.setOnMarkerClickListener(busLineOverlay);
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
		// 定义地图状态
		LatLng point = new LatLng(41.810921, 123.437359);
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
				(new MapStatus.Builder()).target(point).zoom(12).build());
		// 改变地图状态
		baiduMap.setMapStatus(mMapStatusUpdate);
	}
	
	/** 按钮点击事件 */
	public void searchButtonProcess(View v) {
		try 
		{
			// Only the first call after creation or a direction swap sends a request; the result
			// arrives in onGetPoiResult.
			if(searchCount ==0)
			{
				searchCount++;
				//先搜索公交牌信息
				PoiCitySearchOption option = new PoiCitySearchOption().city("沈阳")
			               .keyword(busName);
				poiSearch.searchInCity(option);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void SearchNextBusline(View v) {
		try 
		{
			
			// Runs only after onGetPoiResult has found a uid; the result arrives in
			// onGetBusLineResult.
			if(!nextLineUid.equals(""))
			{
				busLineSearch.searchBusLine(new BusLineSearchOption()
                .city("沈阳").uid(nextLineUid));
			} }
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		
		// The shared AppSession stop list is cleared here, so any other screen that reads it later
		// sees it empty; MapView.onDestroy runs outside the try, so it is called even if this
		// cleanup throws.
		try {
			if (poiSearch != null) {
				poiSearch.destroy();
			}
			if (busLineSearch != null) {
				busLineSearch.destroy();
			}
			AppSession.getBusStops().clear();
			if(locationClient.isStarted())
			{
				locationClient.stop();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		((MapView) findViewById(R.id.mv_line_detail)).onDestroy();
		super.onDestroy();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		try {
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(BusLineDetail_Ys.this, "抱歉，未找到结果",
						Toast.LENGTH_LONG).show();
				return;
			} else {

				// Reset first, so an earlier uid cannot be reused when nothing matches.
				nextLineUid = "";
				for (PoiInfo info : result.getAllPoi()) {
					boolean isSatisfy = info.type == PoiInfo.POITYPE.BUS_LINE
							|| info.type == PoiInfo.POITYPE.SUBWAY_LINE;
					if (!isSatisfy) {
						continue;
					}

					try {
						// The wanted name is busName followed by the last and the first stop in
						// reverse order, e.g. busName "L" with stops A to Z matches "L(Z-A)"; an
						// empty stop list throws inside the inner try, which skips that POI.
						if ((busName + "("
								+ ((BusStop) AppSession.getBusStops().get(AppSession.getBusStops().size()-1)).getName() + "-"
								+ ((BusStop) AppSession.getBusStops().get(0)).getName() + ")")
								.equals(info.name)) {
							nextLineUid = info.uid;
							break;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// With no match the user gets a toast; otherwise the bus line search starts with
				// the uid found.
				if (nextLineUid.equals("")) {
					Toast.makeText(BusLineDetail_Ys.this, "没有查询到此条公交车线路",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					SearchNextBusline(null);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onGetBusLineResult(BusLineResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(BusLineDetail_Ys.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
		} else {
			// Clearing the map and the overlay before setData keeps only the newest line and its
			// markers on screen.
			baiduMap.clear();
			busLineOverlay.removeFromMap();
			busLineOverlay.setData(result);
			busLineOverlay.addToMap();
			busLineOverlay.zoomToSpan();
			Toast.makeText(BusLineDetail_Ys.this, result.getBusLineName(), Toast.LENGTH_SHORT).show();
			// Each point goes through AppSession.convertLatLng before a stop icon is placed; on
			// the first point only, a current-stop marker is also added at the shared stop whose
			// stationId equals stationId, using its raw coordinates; a failure stops the loop and
			// keeps the markers already added.
			if (markerPoints != null && markerPoints.length() > 0) {
				try {
					int i = 0;
					for (i = 0; i < markerPoints.length(); i++) {
						LatLng ll = new LatLng(markerPoints
								.getJSONObject(i).getDouble("lat"),markerPoints
								.getJSONObject(i).getDouble("lng"));
						ll = AppSession.convertLatLng(ll);
						// 构建Marker图标
						BitmapDescriptor bitmap = stopIcon;
						// 构建MarkerOption，用于在地图上添加Marker
						OverlayOptions option = new MarkerOptions().position(ll)
								.icon(bitmap).zIndex(900).draggable(true);
						// 在地图上添加Marker，并显示
						Marker mMarker = (Marker) (baiduMap.addOverlay(option));
						markers.add(mMarker);
						
						if(i == 0)
						{
							for (int j = 0; j < AppSession.getBusStops().size(); j++) 
							{
								BusStop item = (BusStop) AppSession.getBusStops().get(j);
								// 当前站点
								if (item.getStationId() == stationId) {
									LatLng llT = new LatLng(item.getLatitude(),item.getLongitude());
									// 构建Marker图标
									BitmapDescriptor bitmapT = currentStopIcon;
									// 构建MarkerOption，用于在地图上添加Marker
									OverlayOptions optionT = new MarkerOptions().position(llT)
											.icon(bitmapT).zIndex(900).draggable(true);
									// 在地图上添加Marker，并显示
									markers.add((Marker) (baiduMap.addOverlay(optionT)));
									break;
								}
							}
						}
					}
				} catch (Exception ex) {
				}
			}
			
		}

	}

	@Override
	public void onMapClick(LatLng point) {
		// Any tap on the map closes an open info window.
		baiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// POI taps get no handling here.
		return false;
	}

}
