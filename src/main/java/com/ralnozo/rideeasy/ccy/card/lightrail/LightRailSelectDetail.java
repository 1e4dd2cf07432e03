/*
 * Shows one light rail line's full name and service times from DetailConstans.lightRailBaseInfo
 * and can draw the line on a Baidu map. The map button starts a chain of two searches: a city POI
 * search by titleName, whose listener picks the matching line's uid, then a bus line search by
 * that uid, whose listener draws the route overlay. The loading overlay is shown when the chain
 * starts and hidden at each place it ends. The map view and both search objects follow the
 * activity lifecycle and are released in onDestroy.
 */
package com.ralnozo.rideeasy.ccy.card.lightrail;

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

public class LightRailSelectDetail extends BaseActivity {
	Button btn_left;
	
	String titleName="";
	private TextView nameTextView;
	private TextView startTimeTextView;
	private TextView endTimeTextView;
	private ImageView evaluationImage;
	private Button watchMap;

	private MapView mMapView;
	private LightRailBaseInfo lightRailBaseInfo;
	private RelativeLayout RelativeLayoutJiazai;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.light_rail_detail);
		// titleName is the title bar text and the POI search keyword, and together with the full
		// name it forms the line name matched in the POI results.
		titleName= getIntent().getStringExtra("titleName");
		RelativeLayoutJiazai=(RelativeLayout)findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		// initView must run before initData, which writes into its text views; initBaduMap creates
		// the search objects the map button relies on.
		initView();
		initData();
		initBaduMap();

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		TextView textView = (TextView) findViewById(R.id.tv_title);
		textView.setText(titleName);
	}


	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		public void onClick(View v) {
			LightRailSelectDetail.this.finish();
		}
	};

	private void dissmissDialog(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	protected void onResume() {
		// MapView needs the activity's resume, pause and destroy forwarded to it.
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
		mMapView.onDestroy();
		if (mSearch!=null){
			mSearch.destroy();
		}
		if (mBusLineSearch!=null){
			mBusLineSearch.destroy();
		}
		super.onDestroy();
	}

	private PoiSearch mSearch=null;
	private BusLineSearch mBusLineSearch = null;
	private BaiduMap mBaiduMap=null;
	private OnGetPoiSearchResultListener onGetPoiSearchResultListener=new OnGetPoiSearchResultListener() {
		public void onGetPoiResult(PoiResult result) {
			//获取POI检索结果
			if (result==null||result.error != SearchResult.ERRORNO.NO_ERROR){
				dissmissDialog();
				Toast.makeText(LightRailSelectDetail.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				return;
			}
			// Only bus or subway line results are considered, and the first whose name equals
			// titleName plus the full name in parentheses wins; title "1" with full name "Line A"
			// matches the POI named "1(Line A)".
			for (PoiInfo poi : result.getAllPoi()) {
				if (poi.type == PoiInfo.POITYPE.BUS_LINE || poi.type == PoiInfo.POITYPE.SUBWAY_LINE){
					String strname = titleName+"("+lightRailBaseInfo.getAllName()+")";
					if (strname.equals(poi.name)) {
						busLineIndex = poi.uid;
						break;
					}
				}
			}
			// busLineIndex keeps its value between searches, so it is empty here only if no line
			// has matched in any search on this screen.
			if(busLineIndex.equals("")){
				dissmissDialog();
				Toast.makeText(LightRailSelectDetail.this,"没有查询到此条公交车线路",Toast.LENGTH_SHORT).show();
				return;
			}
			// Continues the chain with the second search; the overlay stays shown until
			// onGetBusLineResult ends it.
			SearchNextBusline(null);
		}
		public void onGetPoiDetailResult(PoiDetailResult result) {
			//获取Place详情页检索结果
		}

		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

		}
	};

	private OnGetBusLineSearchResultListener onGetBusLineSearchResultListener = new OnGetBusLineSearchResultListener() {
		@Override
		public void onGetBusLineResult(BusLineResult result) {
			if (result==null||result.error != SearchResult.ERRORNO.NO_ERROR){
				dissmissDialog();
				Toast.makeText(LightRailSelectDetail.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				return;
			}
			mMapView.setVisibility(View.VISIBLE);
			// The map is shown at a height of 300 dp, converted to pixels by Conn.dip2px.
			mMapView.getLayoutParams().height = Conn.dip2px(LightRailSelectDetail.this,300);
			// Clears the map and the overlay's previous route before adding the new one, so
			// repeated searches do not stack routes, then zooms to fit the route.
			mBaiduMap.clear();
			overlay.removeFromMap();
			overlay.setData(result);
			overlay.addToMap();
			overlay.zoomToSpan();
			dissmissDialog();
		}

	};

	/**
	 * One overlay is reused for every result and also receives the map's marker clicks.
	 */
	BusLineOverlay overlay;
	String busLineIndex="";

	private void initBaduMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mSearch = PoiSearch.newInstance();
		mSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);
		mBusLineSearch = BusLineSearch.newInstance();
		mBusLineSearch.setOnGetBusLineSearchResultListener(onGetBusLineSearchResultListener);
		overlay = new BusLineOverlay(mBaiduMap);
		mBaiduMap.setOnMarkerClickListener(overlay);
	}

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
	}

	private void initData() {
		lightRailBaseInfo =  DetailConstans.lightRailBaseInfo;
		// With no stored record the screen finishes at once; onCreate still continues, so the
		// remaining setup runs before it closes.
		if (lightRailBaseInfo==null){
			finish();
			return;
		}
		nameTextView.setText(lightRailBaseInfo.getAllName());
		startTimeTextView.setText(lightRailBaseInfo.getStartTime());
		endTimeTextView.setText(lightRailBaseInfo.getEndTime());
	}

	public void searchButtonProcess() {
		// Starts the first search of the chain; results arrive in onGetPoiSearchResultListener.
		mSearch.searchInCity(new PoiCitySearchOption().city("沈阳").keyword(titleName));
	}

	public void SearchNextBusline(View v) {
		// 对公交详情页所在的路线进行检索
		if(!busLineIndex.equals("")){
			mBusLineSearch.searchBusLine((new BusLineSearchOption().city("沈阳").uid(busLineIndex)));
		}
	}

	/**
	 * Opens WantSay with plType 7 and the line's title name.
	 */
	public void JumpToEvaluation() {
		Intent intent = new Intent(LightRailSelectDetail.this,WantSay.class);
		intent.putExtra("plType", 7);
		intent.putExtra("plName", titleName);
		startActivity(intent);
	}
}
