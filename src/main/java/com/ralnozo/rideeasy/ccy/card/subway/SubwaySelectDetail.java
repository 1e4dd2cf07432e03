/*
 * Shows one subway line's full name and hours from DetailConstans.subwayBaseInfo, closing at once
 * if none was stored. Pressing the map button runs a two-step Baidu search. First, a POI search in
 * Shenyang for the title finds a bus or subway line named "title(full name)". Then a bus-line
 * search by that line's uid gets the route, drawn on a map enlarged to 300 dp. The loading panel
 * shows while searching and hides on any result or failure; lifecycle calls are forwarded to the
 * MapView and both searchers are released.
 */
package com.ralnozo.rideeasy.ccy.card.subway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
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
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.ccy.card.DetailConstans;
import com.ralnozo.rideeasy.ccy.card.wantsay.WantSay;

public class SubwaySelectDetail extends BaseActivity {
	Button btn_left;
	String titleName = "";
	private TextView nameTextView, startTimeTextView, endTimeTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.light_rail_detail);
		// Serves as the screen title, the POI search keyword and the name passed to the evaluation
		// screen.
		titleName = getIntent().getStringExtra("titleName");
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		// Hidden until the map button starts a search.
		RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});

		initView();
		// finish() here does not stop onCreate, so the map below is still set up and the lifecycle
		// methods can call it.
		initData();

		// 地图初始化
		initBaduMap();
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(titleName);
	}

	private RelativeLayout RelativeLayoutJiazai;
	private ImageView evaluationImage;

	// ---------------------------------百度地图有关-------------------------------------//
	private MapView mMapView;
	private Button watchMap;
	private PoiSearch mSearch = null;
	private BusLineSearch mBusLineSearch = null;
	private BaiduMap mBaiduMap = null;
	BusLineOverlay overlay;
	private SubwayBaseInfo subwayBaseInfo;
	/**
	 * Uid of the matched line; empty until a POI search finds one, and SearchNextBusline does
	 * nothing while it is empty.
	 */
	String busLineIndex = "";

	private void dissmissDialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);

			}
		});
	}

	@Override
	protected void onResume() {
		// The Baidu MapView must receive the activity's resume, pause and destroy calls to manage
		// its own rendering.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 在activity执行onDestroy时必须调用mMapView.onDestroy()
		mMapView.onDestroy();
		if (mSearch != null) {
			mSearch.destroy();
		}
		if (mBusLineSearch != null) {
			mBusLineSearch.destroy();
		}
		super.onDestroy();
	}

	private void initBaduMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 初始化搜索模块，注册搜索事件监听
		mSearch = PoiSearch.newInstance();
		mSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);
		// 查询公交，地铁线路
		mBusLineSearch = BusLineSearch.newInstance();
		mBusLineSearch.setOnGetBusLineSearchResultListener(onGetBusLineSearchResultListener);

		// One overlay is reused for every result and also handles clicks on its markers.
		overlay = new BusLineOverlay(mBaiduMap);
		mBaiduMap.setOnMarkerClickListener(overlay);

	}

	private OnGetPoiSearchResultListener onGetPoiSearchResultListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult result) {
			// 获取POI检索结果
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(SubwaySelectDetail.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				dissmissDialog();
				return;
			}

			// Only bus or subway line POIs are checked, and the first exact name match wins; title
			// "1" and full name "X" must match a POI named "1(X)".
			for (PoiInfo poi : result.getAllPoi()) {
				if (poi.type == PoiInfo.POITYPE.BUS_LINE || poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
					String strname = titleName + "(" + subwayBaseInfo.getAllName() + ")";
					if (strname.equals(poi.name)) {
						busLineIndex = poi.uid;
						break;
					}
				}
			}

			// No match: hide the panel and report that the line was not found instead of searching
			// further.
			if (busLineIndex.equals("")) {
				dissmissDialog();
				Toast.makeText(SubwaySelectDetail.this, "没有查询到此条公交车线路", Toast.LENGTH_SHORT).show();
			} else {
				SearchNextBusline(null);
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
		}

		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
		}
	};
	private OnGetBusLineSearchResultListener onGetBusLineSearchResultListener = new OnGetBusLineSearchResultListener() {
		@Override
		public void onGetBusLineResult(BusLineResult result) {
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				dissmissDialog();
				Toast.makeText(SubwaySelectDetail.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				return;
			}
			mMapView.setVisibility(View.VISIBLE);
			// The map grows to 300 dp, converted to pixels for the screen density.
			mMapView.getLayoutParams().height = Conn.dip2px(SubwaySelectDetail.this, 300);
			// Earlier drawings are cleared before the new route is drawn and the map zooms to fit
			// it.
			mBaiduMap.clear();
			overlay.removeFromMap();
			overlay.setData(result);
			overlay.addToMap();
			overlay.zoomToSpan();
			dissmissDialog();
		}
	};

	private void initView() {
		nameTextView = (TextView) findViewById(R.id.detail_layout_name);
		startTimeTextView = (TextView) findViewById(R.id.detail_layout_start_time);
		endTimeTextView = (TextView) findViewById(R.id.detail_layout_end_time);
		watchMap = (Button) findViewById(R.id.detail_watch_map);
		watchMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.VISIBLE);
				searchButtonProcess();
			}
		});
		evaluationImage = (ImageView) findViewById(R.id.bntImgEvaluation);
		evaluationImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpToEvaluation();
			}
		});

		TextView belongTextView = (TextView) findViewById(R.id.detail_layout_belong);
		belongTextView.setText("沈阳地铁集团有限公司");
	}

	private void initData() {
		subwayBaseInfo = DetailConstans.subwayBaseInfo;
		// No stored line means there is nothing to show, so the screen closes.
		if (subwayBaseInfo == null) {
			finish();
		} else {
			nameTextView.setText(subwayBaseInfo.getAllName());
			startTimeTextView.setText(subwayBaseInfo.getStartTime());
			endTimeTextView.setText(subwayBaseInfo.getEndTime());
		}
	}

	public void searchButtonProcess() {
		// The city is fixed; the answer arrives in onGetPoiResult.
		mSearch.searchInCity(new PoiCitySearchOption().city("沈阳").keyword(titleName));

	}

	public void SearchNextBusline(View v) {
		if (!busLineIndex.equals("")) {
			// Looks up the route by the matched uid in the same city; the answer arrives in
			// onGetBusLineResult.
			mBusLineSearch.searchBusLine(new BusLineSearchOption().city("沈阳").uid(busLineIndex));
		}
	}

	// 跳转到评价界面
	public void JumpToEvaluation() {
		Intent intent = new Intent(SubwaySelectDetail.this, WantSay.class);
		// Same type value 6 that the list screen passes when opening a line.
		intent.putExtra("plType", 6);
		intent.putExtra("plName", titleName);
		startActivity(intent);
	}

	View.OnClickListener btn_leftbnt = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

}
