/*
 * Shows one light rail line taken from CardHolder.lightRailLine, together with a map. onCreate
 * hides the overlay, binds the line name and its end stops, then creates the map, a POI search and
 * a bus line search. Search results are delivered asynchronously to PoiResultListener and
 * BusLineResultListener. searchPoi looks up the title in a fixed city, and SearchNextBusline looks
 * up a line by uid once uid is non-empty. Map lifecycle calls are forwarded to MapView, and both
 * searches are released in onDestroy.
 */
package com.ralnozo.rideeasy.card.lightrail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.overlayutil.BusLineOverlay;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.baidu.mapapi.search.busline.BusLineSearchOption;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.card.CardHolder;
import com.ralnozo.rideeasy.card.WantSay;

public class LightRailSelectDetail extends BaseActivity {
	Button backButton;

	RelativeLayout filterPanel;
	private TextView lineNameText;
	private TextView startStopText;
	private TextView endStopText;
	private Button wantSayButton;
	private ImageView wantSayIcon;

	String titleName = "";
	LineInfo lineInfo;

	MapView mapView;
	/**
	 * Starts empty, which keeps SearchNextBusline from searching until something assigns a uid.
	 */
	String uid = "";
	private PoiSearch poiSearch = null;
	private BusLineSearch busLineSearch = null;
	BaiduMap baiduMap = null;
	BusLineOverlay busLineOverlay;
	private OnGetPoiSearchResultListener poiListener = new PoiResultListener(
			this);
	private OnGetBusLineSearchResultListener busLineListener = new BusLineResultListener(
			this);

	View.OnClickListener clickListener = new LightRailClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lightraildetail);
		Intent currentIntent = getIntent();
		titleName = currentIntent.getStringExtra("titleName");
		AppSession.init(this);

		this.filterPanel = (RelativeLayout) findViewById(R.id.loadingLayout);
		// INVISIBLE hides the overlay but keeps its layout space, unlike GONE.
		filterPanel.setVisibility(View.INVISIBLE);
		filterPanel.setOnClickListener(new DetailPanelClickListener(this));

		initViews();
		bindData();
		// initMap runs even when bindData has called finish(). That matters because onResume,
		// onPause and onDestroy use mapView without a null check.
		initMap();

		backButton = (Button) findViewById(R.id.lblBackButton);
		backButton.setOnClickListener(clickListener);
		TextView titleText = (TextView) findViewById(R.id.lblTitle);
		titleText.setText(titleName);
	}

	final void showLoading() {
		runOnUiThread(new DetailLoadingRunnable(this));
	}

	/**
	 * The map SDK expects the activity's resume, pause and destroy calls to be forwarded to
	 * MapView.
	 */
	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The map is destroyed first. Each search is released only if initMap created it.
		mapView.onDestroy();
		if (poiSearch != null) {
			poiSearch.destroy();
		}
		if (busLineSearch != null) {
			busLineSearch.destroy();
		}
		super.onDestroy();
	}

	/**
	 * The overlay is registered as the marker click listener so taps on its markers reach it.
	 */
	private void initMap() {
		mapView = (MapView) findViewById(R.id.mapViewBusLine);
		baiduMap = mapView.getMap();

		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(poiListener);

		busLineSearch = BusLineSearch.newInstance();
		busLineSearch.setOnGetBusLineSearchResultListener(busLineListener);

		busLineOverlay = new BusLineOverlay(baiduMap);
		baiduMap.setOnMarkerClickListener(busLineOverlay);
	}

	private void initViews() {
		this.lineNameText = (TextView) findViewById(2131427407);
		this.startStopText = (TextView) findViewById(R.id.startStop);
		this.endStopText = (TextView) findViewById(R.id.endStop);
		this.wantSayButton = (Button) findViewById(R.id.wantListen);
		this.wantSayButton.setOnClickListener(new WantSayClickListener(this));
		this.wantSayIcon = (ImageView) findViewById(R.id.wantListenImg);
		this.wantSayIcon.setOnClickListener(new ImageClickListener(this));
	}

	/**
	 * On a null line the activity finishes and the three texts stay unset.
	 */
	private void bindData() {
		this.lineInfo = CardHolder.lightRailLine;
		if (this.lineInfo == null) {
			finish();
			return;
		}
		this.lineNameText.setText(this.lineInfo.getName());
		this.startStopText.setText(this.lineInfo.getStartStop());
		this.endStopText.setText(this.lineInfo.getEndStop());
	}

	/**
	 * Searches the title as a keyword within a fixed city. The answer arrives later at
	 * poiListener, not as a return value.
	 */
	public void searchPoi() {
		PoiCitySearchOption citySearchOption = new PoiCitySearchOption()
				.city("沈阳").keyword(titleName);
		poiSearch.searchInCity(citySearchOption);
	}

	/**
	 * The View parameter fits the signature of an android:onClick handler. Nothing is searched
	 * while uid is empty.
	 */
	public void SearchNextBusline(View view) {
		if (!uid.equals("")) {
			BusLineSearchOption lineSearchOption = new BusLineSearchOption()
					.city("沈阳").uid(uid);
			busLineSearch.searchBusLine(lineSearchOption);
		}
	}

	/**
	 * Opens the comment screen with type code 7 and the title as the name.
	 */
	public void openComment() {
		Intent commentIntent = new Intent(this, WantSay.class);
		commentIntent.putExtra("plType", 7);
		commentIntent.putExtra("plName", this.titleName);
		this.startActivity(commentIntent);
	}
}
