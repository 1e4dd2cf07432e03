/*
 * Shows one transit route as a list of steps, with a map and a live location. loadRouteSteps takes
 * the route and both places from AppData and flattens them into TransitStepItem rows for
 * LineStepAdapter. It adds a start row, then a step row and a closing row for each step whose
 * instructions contain a comma. Tapping the map area passes the same route to BusPlanMap. A
 * LocationClient polls position every three seconds until onDestroy. A transit-route listener
 * turns bus steps into bus line searches by uid, whose results only hide the progress overlay or
 * report a failure.
 */
package com.ralnozo.bus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.ralnozo.bll.AppData;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.bus.adapter.LineStepAdapter;
import com.ralnozo.bus.model.TransitStepItem;

import java.util.ArrayList;
import java.util.List;

public class BusPlanListDetail extends BaseActivity {
	private ListView stepList;
	private LineStepAdapter stepAdapter;
	private SuggestionResult.SuggestionInfo startPlace, endPlace;
	private TransitRouteLine routeLine;
	List steps = new ArrayList();
	Button backButton;
	RelativeLayout progressLayout, mapLayout;
	
	// 搜索相关
	BusLineSearch busLineSearch = null;
	RoutePlanSearch routeSearch = null;
	
	private MapView mapView = null;
	BaiduMap baiduMap = null;
	WalkingRouteOverlay walkOverlay;
	boolean locateFlag = false;
	LocationClient locationClient;
	PlanDetailLocationListener locationListener = new PlanDetailLocationListener(this);
	/**
	 * Index of the step row tapped last.
	 */
	int selectedStep = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_layout_plan_list_detail);

		try {
			backButton = (Button) findViewById(R.id.ButtonMenu);
			backButton.setOnClickListener(backClickListener);
			progressLayout=(RelativeLayout)findViewById(R.id.layout_loading);
			// The progress overlay starts hidden, and its empty click listener makes it consume
			// taps while it is shown.
			progressLayout.setVisibility(View.INVISIBLE);
			progressLayout.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					
				}});
			initMap();

			// steps must be filled before initAdapter wraps them. A null AppData.routeLine throws
			// here, and the catch closes the screen.
			loadRouteSteps();

			stepList = (ListView) findViewById(R.id.list_step);
			initAdapter();
			stepList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView adapterView, View view,
										int index, long arg3) {
					selectedStep = index;
					// notifyDataSetChanged makes the list redraw its rows after selectedStep
					// changes.
					stepAdapter.notifyDataSetChanged();
				}
			});
		}
		catch (Throwable e) {
			e.printStackTrace();
			finish();
		}
		// Location uses GPS, bd09ll coordinates, a fix every 3000 ms, address and direction data,
		// and high-accuracy mode. The client runs until onDestroy stops it.
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(3000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppSession.resume(this);
		// The MapView gets the activity's resume and pause calls, as the map SDK requires.
		if (mapView != null)
			mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null)
			mapView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		try {
			// The listener is unregistered before the client stops; the searches and the map are
			// released afterwards.
			if (locationClient != null) {
				locationClient.unRegisterLocationListener(locationListener);
				locationClient.stop();
			}
			if (routeSearch != null) {
				routeSearch.destroy();
			}
			if (mapView != null) {
				mapView.onDestroy();
			}
			busLineSearch.destroy();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * 功 能：初始化各种搜索。
	 */
	private void initMap() {
		busLineSearch = BusLineSearch.newInstance();
		busLineSearch.setOnGetBusLineSearchResultListener(busLineListener);
		
		routeSearch = RoutePlanSearch.newInstance();
		routeSearch.setOnGetRoutePlanResultListener(routePlanListener);

		mapView = (MapView) findViewById(R.id.baidumap);
		baiduMap = mapView.getMap();
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		baiduMap.setMyLocationEnabled(true);
		// Shows the own position in normal mode, with direction and the default marker, since the
		// icon is null.
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
		walkOverlay = new WalkingRouteOverlay(baiduMap);
		// The walking overlay handles marker taps on this map.
		baiduMap.setOnMarkerClickListener(walkOverlay);		
		
		mapLayout = (RelativeLayout) findViewById(R.id.layout_map);
		mapLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Nothing opens without a loaded route. Otherwise the route is shared through
			    // AppData.routeLine for BusPlanMap.
			    if(routeLine == null) return;
				AppData.routeLine = routeLine;
			    Intent it = new Intent(BusPlanListDetail.this, BusPlanMap.class);
			    startActivity(it); 
			}
		});
		findViewById(R.id.button_locate).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The locate button only raises locateFlag; no code in this class reads it.
				locateFlag = true;
			}
		});
	}
	
	/**
	 * 返回按钮点击事件。
	 */
	OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (backButton.getVisibility() != View.VISIBLE)
				return;
			finish();
		}
	};
	
	private OnGetBusLineSearchResultListener busLineListener = new OnGetBusLineSearchResultListener() {
		/**
		 * 功 能：公共汽车 站点搜索的结果回调。
		 */
		public void onGetBusLineResult(BusLineResult line) {
			// The overlay is hidden in both outcomes. A successful result does nothing more.
			progressLayout.setVisibility(View.INVISIBLE);
			if (line == null
					|| line.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(BusPlanListDetail.this, "未找到结果", Toast.LENGTH_SHORT).show();
				return;
			}
	 	}
	};
	
	private OnGetRoutePlanResultListener routePlanListener = new OnGetRoutePlanResultListener() {
		/**
		 * 功 能：公共汽车路径访问时的状态。
		 */
		public void onGetTransitRouteResult(TransitRouteResult result) {
			List<TransitRouteLine> planLines = new ArrayList<TransitRouteLine>();
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(BusPlanListDetail.this, "未找到结果", Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				planLines = result.getRouteLines();
				// For every returned line, each bus-line step with a non-empty vehicle uid starts
				// one bus line search in 沈阳. Walking steps, subway steps and steps without a uid
				// are skipped. Results arrive in busLineListener.
				if (planLines.size() > 0) {
					for (int i = 0; i < planLines.size(); i++) {
						TransitRouteLine line = (TransitRouteLine) planLines.get(i);
						List steps = line.getAllStep();
						for (int j = 0; j < steps.size(); j++) {
							TransitRouteLine.TransitStep step = (TransitStep) steps.get(j);
							if (step == null) continue;
							if(step.getStepType() != TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE) 
								continue;
							if (step.getVehicleInfo()==null) continue;
							if (TextUtils.isEmpty(step.getVehicleInfo().getUid())) continue;
							BusLineSearchOption option = new BusLineSearchOption();
							option.city("沈阳");
							option.uid(step.getVehicleInfo().getUid());
							busLineSearch.searchBusLine(option);
			            }
					}
				}
			}
		}

		/**
		 * 功 能：驾车路径访问时的状态。
		 */
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
		}

		/**
		 * 功 能：步行路径访问时的状态。
		 */
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
		}

		/**
		 * 功 能：骑行路径访问时的状态。
		 */
		public void onGetBikingRouteResult(BikingRouteResult result) {
		}
	};
	
	/**
	 * 功 能：初始化公共汽车路线导航列表控件和适配器的静态控件特效。
	 */
	private void initAdapter() {
		stepAdapter = new LineStepAdapter(this, steps);
		stepList.setAdapter(stepAdapter);
	}

	/**
	 * 功 能：加载公共汽车路线导航信息。
	 */
	private void loadRouteSteps() {
		startPlace = AppData.startPlace;
		endPlace = AppData.endPlace;
		routeLine = AppData.routeLine;
		
        List<TransitStep> routeSteps = routeLine.getAllStep();
        steps.clear();
        // A start row (type 4) with the start place's key is added once, before the first step. An
        // empty route yields an empty list with no start row.
        for (int i = 0; i < routeSteps.size(); i++) {
        	
        	if (i==0) {
        		TransitStepItem startItem = new TransitStepItem();
        		startItem.setType(4);
        		startItem.setInformation(startPlace.key);
        		steps.add(startItem);
        	}
        	
        	TransitRouteLine.TransitStep step = routeSteps.get(i);
        	addStep(step, i == routeSteps.size() - 1);
        }
	}
	
	/**
	 * 功 能：增加公共汽车路线导航步骤。
	 */
	private void addStep(TransitRouteLine.TransitStep step, boolean isLastStep) {
		TransitStepItem transItem = new TransitStepItem();
		// The instructions are split at ASCII commas. Every piece but the last, joined without a
		// separator, becomes the step text, and the last piece is the closing text. Example:
		// "A,B,C" gives step text "AB" and closing text "C". An instruction without a comma adds
		// no rows, even for the last step, so no arrival row appears then.
		String instruction = step.getInstructions();
		String[] instructions = instruction.split(",");
		if (instructions.length > 1) {
			TransitStepItem item = new TransitStepItem();
			
			// Row types are 1 walking, 2 bus and 3 subway; any other step type keeps the item's
			// default type.
			if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE)
				item.setType(2);
			else if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING)
				item.setType(1);
			else if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY)
				item.setType(3);
			item.setStepItem(true);
			if (step.getVehicleInfo() != null) {
				item.setUid(step.getVehicleInfo().getUid());
				item.setTitle(step.getVehicleInfo().getTitle());
			}
			// Entrance and exit are read without checks, so each step with a comma is expected to
			// have both.
			item.setStartLocation(step.getEntrance().getLocation());
			item.setEndLocation(step.getExit().getLocation());

			String info = "";
			for (int i = 0; i < instructions.length - 1; i++) {
				info = info + instructions[i];
			}
			item.setInformation(info);
			steps.add(item);
			
	
			// The last step closes with an arrival row (type 5) naming the end place. Other steps
			// close with a type 6 row holding the last instruction piece.
			if (isLastStep) {
				TransitStepItem endItem = new TransitStepItem();
				endItem.setType(5);
				endItem.setInformation("到达" + endPlace.key);
				steps.add(endItem);				
			}
			else {
				TransitStepItem end = new TransitStepItem();
				end.setType(6);
				String endString = instructions[instructions.length - 1];
				end.setInformation(endString);
				steps.add(end);				
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	

	/**
	 * 功 能：去掉字符串开头两个字符和末尾一个字符。
	 */
	final String stripBrackets(String str) {
		// Drops the first two characters and the last one, so "ab123c" becomes "123". Null or
		// empty input returns "", and so does a three-character string. Strings of one or two
		// characters throw inside the try, which also leaves "".
		String res = "";
		try {
			if (!TextUtils.isEmpty(str)) {
				res = str.substring(2, str.length() - 1);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

}
