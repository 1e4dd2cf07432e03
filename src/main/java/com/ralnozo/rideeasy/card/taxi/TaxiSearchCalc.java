/*
 * Estimates a taxi fare on a Baidu map. Start and end places typed with autocomplete are resolved
 * to SuggestionInfo points and marked on the map. Once both exist, they are sent as a driving
 * route search whose result leads to showFare, which prints the distance and an approximate fare.
 * onSelect opens BusSelectStartPlace for whichever end does not match its stored suggestion;
 * onActivityResult takes the pick from AppData.selectedSuggestion, shows it and calls onSelect
 * again until both ends match. A LocationClient feeds TaxiLocationListener, and onDestroy releases
 * the map, searches, icons and location client.
 */
package com.ralnozo.rideeasy.card.taxi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.ralnozo.bll.AlertHelper;
import com.ralnozo.bll.AppData;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.bus.BusSelectStartPlace;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.card.CardDetail;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class TaxiSearchCalc extends BaseActivity {
	LocationClient locationClient;
	double latitude = 0.0;
	double longitude = 0.0;
	MapView mapView;
	BaiduMap baiduMap;
	/**
	 * Default wording for the start field.
	 */
	String myLocationText = "我的位置(此处可输入其他位置)";
	private final int startRequestCode = 1;
	boolean autoLocate = true;
	AutoCompleteTextView endInput;
	AutoCompleteTextView startInput;
	ArrayAdapter startAdapter;
	ArrayAdapter endAdapter;
	String startKeyword, endKeyword;
	public List suggestStart;
	public List suggestEnd;
	SuggestionResult.SuggestionInfo startSuggestion;
	SuggestionResult.SuggestionInfo endSuggestion;
	SuggestionSearch suggestionSearch = null;
	private final int endRequestCode = 2;
	private Button confirmButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_search_calc);
		
		AppSession.initActivity(this);
		// Any failure while setting up the map, location or views is printed and closes the screen
		// rather than leaving it half built.
		try {
			// Runs first so the map and both search objects exist before location updates start
			// arriving.
			initMap();
			backButton = (Button)findViewById(R.id.btnBack);
	    	backButton.setOnClickListener(backClickListener);
	    	((TextView)findViewById(R.id.textHeadCaption)).setText("");
	    	
			locationClient = new LocationClient(this);     //声明LocationClient类
			locationClient.registerLocationListener(locationListener);    //注册监听函数
			
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);                                      //打开GPS
			option.setCoorType("");                               
			option.setScanSpan(1000);                                     //设置发起定位请求的间隔时间为1000ms
			option.setIsNeedAddress(true);                                //返回定位点的地址信息
			option.setNeedDeviceDirect(true);                             //设置是否需要设备方向结果
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);          //设置定位模式(高精度)
			
			locationClient.setLocOption(option);
			locationClient.start();
			
			
			
			initAutoComplete();
			
			
			
			initViews();
		} catch (Exception ex) {
			ex.printStackTrace();
			finish();
		}
	}
	
	private void initViews(){
		
		confirmButton = (Button)findViewById(R.id.btnSelect);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		
		distanceText = (TextView)findViewById(R.id.textInfo);
    	routeLayout = (RelativeLayout)findViewById(R.id.layoutResult);
    	routeLayout.setOnClickListener(new RouteLayoutClickListener(this));
    	
    	findViewById(R.id.btnSwap).setOnClickListener(new SwapClickListener(this));
    	findViewById(R.id.btnLocate).setOnClickListener(new LocateClickListener(this));
	}

	// Gives the route result listener access to the private fare display.
	static void showFare(TaxiSearchCalc calc, DrivingRouteLine route) {
		calc.showRouteFare(route);
	}
	
	private void showRouteFare(DrivingRouteLine route){
		if (route == null){
			return;
		}
		
		try {
			// The distance comes in metres; dividing by 1000.0 keeps the fraction, so 5500 becomes
			// 5.5.
			double km = route.getDistance() / 1000.0;
			// Base fare 8 covers the first 3 km, plus 2 per further km. The compound assignment
			// narrows to int, so 5.5 km gives 8 + 5.0 = 13, and 4.3 km gives 10.6, which is kept
			// as 10.
			int fare = 8;
			if (km > 3){
				fare += (km - 3) * 2;
			}
			
			String s = "" + AppSession.formatNumber(km) + "公里,打车费约" + fare + "元\n(不含候时费,本数据仅供参考,以实际计价费为准)";
			distanceText.setText(s);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void initAutoComplete(){
		
		startInput = (AutoCompleteTextView)findViewById(R.id.editStart);
		endInput = (AutoCompleteTextView)findViewById(R.id.editEnd);

		// A threshold of 1 shows the dropdown after the first typed character.
		startInput.setThreshold(1);
		endInput.setThreshold(1);
		
		startInput.addTextChangedListener(new StartTextWatcher(this));
		startInput.setOnItemClickListener(new StartItemClickListener(this));
		endInput.addTextChangedListener(new EndTextWatcher(this));
		endInput.setOnItemClickListener(new EndItemClickListener(this));
	}
	
	private void initMap(){

		// Both marker icons are loaded once here and recycled in onDestroy.
		startIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_marka);
        endIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_markb);
		
		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
		
		routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(routeListener);
		
		mapView = (MapView)findViewById(R.id.bmapView);
		
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		
		// Shows the device location in normal mode with the direction arrow and the default icon.
		MyLocationConfiguration locationConfiguration = new MyLocationConfiguration(
			MyLocationConfiguration.LocationMode.NORMAL, true, null);
		baiduMap.setMyLocationConfigeration(locationConfiguration);
		
        // Until a location fix moves the camera, the map opens on this fixed point at zoom 12.
        LatLng point = new LatLng(41.810921, 123.437359);
		MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(
			new MapStatus.Builder().target(point).zoom(12).build());
		baiduMap.setMapStatus(statusUpdate);
	}

	@Override
	public void onDestroy() {
		// Each object is checked for null because onCreate may have stopped early after an
		// exception, leaving later fields unset.
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}
		if (routeSearch != null)
			routeSearch.destroy();
		if (suggestionSearch != null)
			suggestionSearch.destroy();
		if (startIcon != null)
			startIcon.recycle();
		if (endIcon != null)
			endIcon.recycle();

		super.onDestroy();
		
		if (locationClient != null)
			locationClient.stop();
	}
	
	/**
	 * Created with the activity, before onCreate runs, so registerLocationListener in onCreate
	 * receives a non-null listener.
	 */
	TaxiLocationListener locationListener = new TaxiLocationListener(this);
	
	public void AppJumpURL(String url, String name) {
		// Opens CardDetail with the given url and title as extras.
		Intent intent = new Intent(com.ralnozo.rideeasy.card.taxi.TaxiSearchCalc.this, CardDetail.class);
		intent.putExtra("url", url);
		intent.putExtra("titleName", name);
		startActivity(intent);
	}
	
		
	public void JumpTaxiStandard(String s)
	{
		// TaxiSearchCalcIntroduction appends this path to AppSession.baseUrl.
		Intent intent = new Intent(com.ralnozo.rideeasy.card.taxi.TaxiSearchCalc.this, TaxiSearchCalcIntroduction.class);
		intent.putExtra("url", s);
		startActivity(intent);
	}

	public void Alert_QX_QR_A(String s)
	{
		AlertHelper.show(this, s);
	}

	Button backButton;
	View.OnClickListener backClickListener = new ViewClickListener(this);
	
	BitmapDescriptor startIcon;
	Marker startMarker;
	BitmapDescriptor endIcon;
	Marker endMarker;
	private final int pickStartCode = 1;
	private final int pickEndCode = 2;
	private TextView distanceText;
	RelativeLayout routeLayout;


	/**
	 * Puts the chosen suggestion's name in the input, replaces any earlier start marker with a
	 * draggable one at zIndex 9, hides the keyboard and tries a route. With no stored suggestion,
	 * the return inside try leaves the whole method, so neither the keyboard step nor planRoute
	 * runs.
	 */
	final void showStartPoint() {
		try{
			if (startSuggestion == null){
				return;
			}
			
			startInput.setText(startSuggestion.key);

			if (startMarker != null) {
				startMarker.remove();
			}
			LatLng p = startSuggestion.pt;
			MarkerOptions options = new MarkerOptions().position(p).icon(startIcon)
				.zIndex(9).draggable(true);
			startMarker = (Marker)baiduMap.addOverlay(options);
			
		}
		catch(Exception e){
			e.getMessage();
		}
		
		
		
		startInput.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(startInput.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        
		planRoute();
	}

	/**
	 * Works like showStartPoint for the end. Both branches add the same marker; the first also
	 * removes the old one.
	 */
	final void showEndPoint() {
		try{
			if (endSuggestion == null){
				return;
			}
			
			endInput.setText(endSuggestion.key);

			if (endMarker != null) {
				endMarker.remove();
				LatLng p = endSuggestion.pt;
				MarkerOptions options = new MarkerOptions().position(p).icon(endIcon)
					.zIndex(9).draggable(true);
				endMarker = (Marker)baiduMap.addOverlay(options);	
			}
		    else {
				LatLng p = endSuggestion.pt;
				MarkerOptions options = new MarkerOptions().position(p).icon(endIcon)
					.zIndex(9).draggable(true);
				endMarker = (Marker)baiduMap.addOverlay(options);	
			}
			
		}
		catch(Exception e){
			e.getMessage();
		}
		
		
		endInput.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(endInput.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        
		planRoute();
	}
	
	/**
	 * Does nothing until both ends are set. baiduMap.clear removes all overlays before the
	 * asynchronous driving search starts, and the answer arrives in routeListener.
	 */
	private void planRoute(){
		try{
			if (startSuggestion != null && endSuggestion != null){
				PlanNode stNode = PlanNode.withLocation(startSuggestion.pt);
				PlanNode enNode = PlanNode.withLocation(endSuggestion.pt);
				
				baiduMap.clear();
				
				routeSearch.drivingSearch((new DrivingRoutePlanOption())
					.from(stNode)
					.to(enNode));
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a RESULT_OK return is used; a cancelled picker leaves the stored suggestions and
		// AppData as they were.
		if (resultCode == Activity.RESULT_OK){
			switch (requestCode){
				case pickStartCode:
					// The picked place is handed over through the static
					// AppData.selectedSuggestion, not through the Intent.
					startSuggestion = AppData.selectedSuggestion;
					showStartPoint();
					// Calling onSelect again continues the chain: after a start pick it checks the
					// end and opens the end picker if needed, and after an end pick it plans the
					// route.
					onSelect(null);
					break;
				case pickEndCode:
					endSuggestion = AppData.selectedSuggestion;
					showEndPoint();
					onSelect(null);
					break;
			}
			// Cleared so that a later result cannot reuse this pick.
			AppData.selectedSuggestion = null;
		}
	}

	/**
	 * Trace: the start text is "A" and there is no startSuggestion, so the picker opens with
	 * isStart and key "A" under pickStartCode. Once both texts equal their suggestion keys,
	 * planRoute runs. Editing a text after picking makes it differ from the key, so the picker
	 * opens again.
	 */
	public void onSelect(View v) {
		String key = startInput.getText().toString().trim();
		if (TextUtils.isEmpty(key)) {
			Toast.makeText(this, "请输入起点信息!", Toast.LENGTH_SHORT).show();
		} else {
			boolean found = false;
			if (startSuggestion != null) {
				// An exact match on the trimmed text counts as already resolved.
				if (key.equals(startSuggestion.key)) {
					found = true;
				}
			}
			if (found) {
				key = endInput.getText().toString().trim();
				if (TextUtils.isEmpty(key)) {
					Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
				} else {
					found = false;
					if (endSuggestion != null) {
						if (key.equals(endSuggestion.key)) {
							found = true;
						}
					}
					if (found) {
						planRoute();
					} else {

						Intent i = new Intent(this,
							BusSelectStartPlace.class);
						i.putExtra("isEnd", true);
						i.putExtra("key", key);
						startActivityForResult(i, pickEndCode);
					}
				}
			} else {

				Intent i = new Intent(this, BusSelectStartPlace.class);
				i.putExtra("isStart", true);
				i.putExtra("key", key);
				startActivityForResult(i, pickStartCode);
			}
		}
	}
	
	/**
	 * Receives the driving search results; it is registered on routeSearch in initMap.
	 */
	private OnGetRoutePlanResultListener routeListener = new RoutePlanListener(
		this);
	RoutePlanSearch routeSearch = null;
	
	boolean routeRequested = false;
	
	List historyStart = new ArrayList();
	List historyEnd = new ArrayList();
	
	int state = 0;
	
	/**
	 * Created with the activity, before onCreate, so initMap can register it on suggestionSearch.
	 */
	private OnGetSuggestionResultListener suggestionListener = new SuggestionListener(
		TaxiSearchCalc.this);

    
    
}
