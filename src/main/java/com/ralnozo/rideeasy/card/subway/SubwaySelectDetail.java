/*
 * Detail screen for one metro line. It reads the line from CardHolder.subwayDetail, shows its
 * name, route and times, and sets up a map view with a POI search and a bus-line search whose
 * results go to PoiResultListener and BusLineResultListener. searchPoi looks up the screen title
 * as a keyword in a fixed city, SearchNextBusline runs a line search only once busLineUid is
 * non-empty, and updateMap posts UpdateMapRunnable to the UI thread. The map view follows the
 * activity's resume, pause and destroy, and both searches are released in onDestroy.
 */
package com.ralnozo.rideeasy.card.subway;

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

/**
 * 地铁详情
 */
public class SubwaySelectDetail extends BaseActivity {
    // 返回按钮
    Button backButton;
    // 名称
    private TextView nameText;
    // 路线、首末班时间
    private TextView routeText, timeText;
    // 公交点评图标、下一班按钮
    private ImageView commentIcon;
    private Button nextBusButton;
    // 标题文本
    String titleName = "";
    // 地铁线路详情
    SubwayDetail detail;
    // 地图按钮布局
    RelativeLayout mapLayout;
    // 百度地图
    MapView mapView;
    // 百度地图实体
    BaiduMap baiduMap = null;
    // POI搜索
    private PoiSearch poiSearch = null;
    // 路线搜索
    private BusLineSearch busLineSearch = null;
    // 公交路线覆盖层
    BusLineOverlay busLineOverlay;
    // 线路UID
    String busLineUid = "";
    // POI搜索结果监听器
    private OnGetPoiSearchResultListener poiListener = new PoiResultListener(this);
    // 路线搜索结果监听器
    private OnGetBusLineSearchResultListener busLineListener = new BusLineResultListener(
            this);
    // 返回点击监听器
    View.OnClickListener backClickListener = new DetailBackListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail);
        // 标题
        titleName = getIntent().getStringExtra("titleName");
        // 初始化Session
        AppSession.init(this);
        // 地图布局
        mapLayout = (RelativeLayout) findViewById(R.id.common_map_layout);
        // The map button starts hidden here, unlike the search screens where search() makes it
        // visible.
        mapLayout.setVisibility(View.INVISIBLE);
        mapLayout.setOnClickListener(new DetailMapListener(this));
        // 初始化视图
        initViews();
        // 读取详情
        loadDetail();
        // 初始化地图
        initMap();
        // 返回按钮
        backButton = (Button) findViewById(R.id.common_button_back);
        // finish() in loadDetail does not stop the rest of onCreate, so initMap has already
        // assigned mapView before any lifecycle override that uses it runs.
        backButton.setOnClickListener(backClickListener);
        // 标题
        ((TextView) findViewById(R.id.common_title)).setText(titleName);
    }

    final void updateMap() {
        // Callable from any thread; runOnUiThread runs the runnable at once on the UI thread and
        // queues it otherwise.
        runOnUiThread(new UpdateMapRunnable(this));
    }

    @Override
    protected void onResume() {
        // Forwards the lifecycle to the map view before the activity's own handling; mapView must
        // already be set by initMap in onCreate.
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
        // The map view is torn down first, then each search object; the null checks allow for a
        // search that was never created.
        mapView.onDestroy();
        if (poiSearch != null)
            poiSearch.destroy();
        if (busLineSearch != null)
            busLineSearch.destroy();
        super.onDestroy();
    }

    private void initMap() {
        mapView = (MapView) findViewById(R.id.common_mapView);
        baiduMap = mapView.getMap();
        // 注册POI搜索监听
        poiSearch = PoiSearch.newInstance();
        // Each listener is registered right after its search is created and before any
        // searchInCity or searchBusLine call, since results arrive only through these listeners.
        poiSearch.setOnGetPoiSearchResultListener(poiListener);
        // 注册路线搜索监听
        busLineSearch = BusLineSearch.newInstance();
        busLineSearch.setOnGetBusLineSearchResultListener(busLineListener);
        // The overlay draws on baiduMap and is also its marker-click listener, so marker taps on
        // the map go to the overlay.
        busLineOverlay = new BusLineOverlay(baiduMap);
        baiduMap.setOnMarkerClickListener(busLineOverlay);
    }

    private void initViews() {
        nameText = (TextView) findViewById(R.id.detail_name);
        routeText = (TextView) findViewById(R.id.detail_route);
        timeText = (TextView) findViewById(R.id.detail_time);
        nextBusButton = (Button) findViewById(R.id.detail_next_bus_button);
        nextBusButton.setOnClickListener(new NextBusClickListener(this));
        commentIcon = (ImageView) findViewById(R.id.detail_comment_icon);
        commentIcon.setOnClickListener(new CommentIconListener(this));
        // 运营单位说明
        ((TextView) findViewById(R.id.detail_discription)).setText("\u6c88\u9633\u5730\u94c1\u96c6\u56e2\u6709\u9650\u516c\u53f8");
    }

    private void loadDetail() {
        // Same hand-off as the ship detail: a static field rather than an intent extra; null
        // closes the screen and leaves the text views unfilled.
        detail = CardHolder.subwayDetail;
        if (detail == null) {
            finish();
        } else {
            // 填充实体
            nameText.setText(detail.getName());
            routeText.setText(detail.getRoute());
            timeText.setText(detail.getTime());
        }
    }

    public void searchPoi() {
        // The keyword is the screen title and the city a fixed string; results come back through
        // poiListener, not as a return value.
        poiSearch
                .searchInCity(new PoiCitySearchOption().city("\u6c88\u9633").keyword(titleName));
    }

    /**
     * 下一班点击
     */
    public void SearchNextBusline(View v) {
        // busLineUid starts as an empty string, so a tap does nothing until it holds a uid; once
        // it does, the line is searched by uid in the same fixed city and the answer goes to
        // busLineListener.
        if (!busLineUid.equals("")) {
            busLineSearch.searchBusLine(new BusLineSearchOption().city("\u6c88\u9633")
                    .uid(busLineUid));
        }
    }

    public void openComment() {
        Intent intent = new Intent(this, WantSay.class);
        // Sends plType 6 here, unlike the 13 used on the water travel screens; plName is the
        // screen title.
        intent.putExtra("plType", 6);
        intent.putExtra("plName", titleName);
        startActivity(intent);
    }
}
