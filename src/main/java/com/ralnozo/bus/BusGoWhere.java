/*
 * Shows a map with the device location and two autocomplete fields for the start and end of a
 * transit trip, previews the first transit route between the chosen places, and passes the
 * confirmed pair on to a plan list screen. Typed text becomes a SuggestionInfo place either
 * through the helper listeners or through a picker screen launched for a result, which hands the
 * chosen place back in the shared AppData.selectedPlace field. Each time a start or end place is
 * set, the matching field and marker are updated and a transit search is sent. Its answer arrives
 * asynchronously in onGetTransitRouteResult, which draws the route. onSelect checks the start
 * first, then the end, and finally forwards both through AppData.startPlace and AppData.endPlace.
 */
package com.ralnozo.bus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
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
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.ralnozo.bll.AppData;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.bll.DebugLog;

import java.util.ArrayList;
import java.util.List;

    public class BusGoWhere extends BaseActivity implements OnGetRoutePlanResultListener {

        BitmapDescriptor start_bitmap, end_bitmap;
        AutoCompleteTextView et_start, et_end;
        Marker startMarker, endMarker;
        String city, locationName;
        double latitude = 0, longitude = 0;
        boolean isFirstLoc = true; // 是否首次定位
        ArrayAdapter startAdapter, endAdapter;
        MapView mMapView;
        BaiduMap mBaiduMap;
        // 定位
        LocationClient mLocClient;

        /**
         * Location fixes are delivered to this listener, which is given the activity so it can
         * read and update the activity's fields.
         */
        public BusLocationListener busLocationListener = new BusLocationListener(this);

        //设置定位图标
        BitmapDescriptor mCurrentMarker;

        Button planButton;
        /**
         * Request codes passed to startActivityForResult in onSelect and matched in
         * onActivityResult, so the activity can tell whether the picker returned a start place or
         * an end place.
         */
        private final int startRequest = 1;
        private final int endRequest = 2;
        private final int startType = 1;
        private final int endType = 2;

        SuggestionSearch mSuggestionSearch = null;
        private OnGetSuggestionResultListener suggestionListener = new SuggestionListener(this);


        // 条件查询
        RoutePlanSearch mSearch = null;    // 搜索模块

        /**
         * Click handler for planButton; it receives the activity and is built during field
         * initialization, before onCreate runs.
         */
        View.OnClickListener planClickListener = new PlanClickListener(this);

        // 加载方案时选中的方案
        int selectedRouteIndex = -1;


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            try {
                super.onCreate(savedInstanceState);

                // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
                // 注意该方法要再setContentView方法之前实现
                SDKInitializer.initialize(getApplicationContext());

                setContentView(R.layout.bus_gowhere);

                start_bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.qipingce);
                end_bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.zhongpingce);

                planButton = (Button) findViewById(R.id.plan_button);
                planButton.setOnClickListener(planClickListener);

                TextView title = (TextView) findViewById(R.id.tv_title);
                title.setText("我要去哪");

                mSuggestionSearch = SuggestionSearch.newInstance();
                //启动地点输入提示,获取输入框信息
                mSuggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
                // 初始化搜索模块，注册事件监听
                mSearch = RoutePlanSearch.newInstance();
                mSearch.setOnGetRoutePlanResultListener(this);

                mMapView = (MapView) findViewById(R.id.bmapView);
                mBaiduMap = mMapView.getMap();
                // 开启定位图层
                mBaiduMap.setMyLocationEnabled(true);

                mBaiduMap
                        .setMyLocationConfigeration(new MyLocationConfiguration(
                                MyLocationConfiguration.LocationMode.NORMAL,
                                true, mCurrentMarker));
                mLocClient = new LocationClient(this); // 声明LocationClient类
                mLocClient.registerLocationListener(busLocationListener); // 注册监听函数


                // The options ask for address data and device heading, high-accuracy mode with
                // GPS, coordinates in the bd09ll system the map uses, and a new fix every 1000 ms
                // once start() is called.
                LocationClientOption option = new LocationClientOption();
                option.setIsNeedAddress(true);
                option.setNeedDeviceDirect(true);
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
                option.setOpenGps(true);

                option.setCoorType("bd09ll");
                option.setScanSpan(1000);
                mLocClient.setLocOption(option);
                mLocClient.start();

                //设置地图缩放级别为12
                LatLng tiawan = new LatLng(41.810921, 123.437359);
                // Centres the camera on a fixed point at zoom 12; a route overlay later moves the
                // camera with zoomToSpan.
                final MapStatusUpdate update1 = MapStatusUpdateFactory.newMapStatus(
                        (new MapStatus.Builder()).target(tiawan).zoom(12)
                                .build());
                mBaiduMap.setMapStatus(update1);

                // 下拉框控件
                et_start = (AutoCompleteTextView) findViewById(R.id.et_start);
                et_end = (AutoCompleteTextView) findViewById(R.id.et_end);

                // A threshold of 1 makes each field offer suggestions as soon as one character is
                // typed.
                et_start.setThreshold(1);
                et_end.setThreshold(1);

                // 为编辑框设置文字监听器
                et_start.addTextChangedListener(new StartTextWatcher(this));
                et_start.setOnItemClickListener(new StartItemClickListener(this));
                // 为编辑框设置文字监听器
                et_end.addTextChangedListener(new EndTextWatcher(this));
                et_end.setOnItemClickListener(new EndItemClickListener(this));

                DebugLog.log("我要去哪1");

            } catch (Exception ex) {
                ex.getMessage();
            }
        }

        /**
         * Writes startInfo into the start field, redraws the start marker, hides the keyboard and
         * sends a transit search. If startInfo is null, the return inside the try block leaves the
         * method before the focus, keyboard and search steps run. The marker is redrawn only when
         * startMarker already exists; when it is null, no start marker is drawn here.
         */
        final void setStartPlace() {
            try {
                if (startInfo == null)
                    return;
                // Setting the text to exactly startInfo.key is what lets onSelect treat the start
                // as already resolved, because onSelect compares the trimmed field text with that
                // key.
                et_start.setText(startInfo.key);
                if (startMarker != null) {
                    startMarker.remove();
                    LatLng llZuo = startInfo.pt;
                    MarkerOptions ooD = new MarkerOptions().position(llZuo)
                            .icon(start_bitmap).zIndex(9).draggable(true);
                    startMarker = (Marker) mBaiduMap.addOverlay(ooD);
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
            et_start.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); //隐藏软键盘
            imm.hideSoftInputFromWindow(et_start.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            searchTransitRoute();

        }

        /**
         * Does the same for the end place, except that an end marker is added whether or not one
         * existed before.
         */
        final void setEndPlace() {
            try {
                if (endInfo == null)
                    return;
                et_end.setText(endInfo.key);
                if (endMarker != null) {
                    endMarker.remove();
                    LatLng llZuo = endInfo.pt;
                    MarkerOptions ooD = new MarkerOptions().position(llZuo)
                            .icon(end_bitmap).zIndex(9).draggable(true);
                    endMarker = (Marker) mBaiduMap.addOverlay(ooD);
                } else {
                    LatLng llZuo = endInfo.pt;
                    MarkerOptions ooD = new MarkerOptions().position(llZuo)
                            .icon(end_bitmap).zIndex(9).draggable(true);
                    endMarker = (Marker) mBaiduMap.addOverlay(ooD);
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
            et_end.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); //隐藏软键盘
            imm.hideSoftInputFromWindow(et_end.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            searchTransitRoute();

        }


        /**
         * Runs only when both places are set; if either is null, nothing happens. clear() removes
         * every overlay on the map, markers included, so an earlier route does not stay under the
         * new one. The search uses a fixed city name, and its result comes back later through
         * onGetTransitRouteResult.
         */
        private void searchTransitRoute() {
            try {

                if (startInfo == null || endInfo == null) return;
                PlanNode stNode = PlanNode.withLocation(startInfo.pt);
                PlanNode enNode = PlanNode.withLocation(endInfo.pt);
                mBaiduMap.clear();
                mSearch.transitSearch((new TransitRoutePlanOption())
                        .from(stNode).city("沈阳").to(enNode));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        SuggestionInfo startInfo, endInfo; // 起点、终点
        int routeIndex = 0;
        List startHistory = new ArrayList();
        List endHistory = new ArrayList();
        public List startItems;
        public List endItems;
        String myLocationText = "我的位置(此处可输入其他位置)";

        // 反转起终点
        public void onZhuanhuan(View view) {
            // Swaps the start and end places and the texts of their fields, then redraws each
            // marker at its new position; no search is sent. For example, with start "A" and end
            // "B", the fields then show "B" and "A", and startInfo holds the object that endInfo
            // held before.
            SuggestionInfo info = new SuggestionInfo();
            info = startInfo;
            startInfo = endInfo;
            endInfo = info;
            String startName = et_start.getText().toString();
            String endName = et_end.getText().toString();
            et_start.setText(endName);
            et_end.setText(startName);
            // Each marker is removed and redrawn only when its new place is non-null. If the new
            // place is null, the old marker is removed and nothing replaces it.
            if (startMarker != null) {
                startMarker.remove();
                try {
                    if (startInfo != null) {
                        LatLng llZuo = startInfo.pt;
                        MarkerOptions ooD = new MarkerOptions().position(llZuo)
                                .icon(start_bitmap).zIndex(9).draggable(true);
                        startMarker = (Marker) mBaiduMap.addOverlay(ooD);
                    }
                } catch (Exception ex) {ex.printStackTrace();}
            } else {
                try {
                    if (startInfo != null) {
                        LatLng llZuo = startInfo.pt;
                        MarkerOptions ooD = new MarkerOptions().position(llZuo)
                                .icon(start_bitmap).zIndex(9).draggable(true);
                        startMarker = (Marker) mBaiduMap.addOverlay(ooD);
                    }
                } catch (Exception ex) {ex.printStackTrace();}
            }
            if (endMarker != null) {
                endMarker.remove();
                try {
                    if (endInfo != null) {
                        LatLng llZuo = endInfo.pt;
                        MarkerOptions ooD = new MarkerOptions().position(llZuo)
                                .icon(end_bitmap).zIndex(9).draggable(true);
                        endMarker = (Marker) mBaiduMap.addOverlay(ooD);
                    }
                } catch (Exception ex) {ex.printStackTrace();}
            } else {
                try {
                    if (endInfo != null) {
                        LatLng llZuo = endInfo.pt;
                        MarkerOptions ooD = new MarkerOptions().position(llZuo)
                                .icon(end_bitmap).zIndex(9).draggable(true);
                        endMarker = (Marker) mBaiduMap.addOverlay(ooD);
                    }
                } catch (Exception ex) {ex.printStackTrace();}
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // -1 equals Activity.RESULT_OK, so a picker that was cancelled leaves both places
            // unchanged.
            if (resultCode == -1) {
                switch (requestCode) {
                    case startRequest:
                        startInfo = AppData.selectedPlace;
                        setStartPlace();
                        // Calling onSelect again continues the chain. After a start is picked, it
                        // checks the end and may open the picker for it; once both places match
                        // their fields, it opens the plan list.
                        onSelect(null);
                        break;
                    case endRequest:
                        endInfo = AppData.selectedPlace;
                        setEndPlace();
                        onSelect(null);
                        break;
                    default:
                        break;
                }
                // Clearing the shared field after use means a later result cannot pick up a place
                // left over from this one.
                AppData.selectedPlace = null;
            }
        }


        // 选择确定路线
        public void onSelect(View view) {
            // Resolves the places in order: start first, then end, then the plan list. For
            // example, with the start field reading "Mall" and startInfo null, the picker opens
            // with key "Mall" and request code 1. On return, setStartPlace writes the chosen key
            // into the field, so on the next pass the text equals startInfo.key and the end is
            // checked the same way. A field that is empty after trimming only shows a toast.
            String startName = et_start.getText().toString().trim();
            if (TextUtils.isEmpty(startName)) {
                Toast.makeText(this, "请输入起点信息!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Any edit that makes the text differ from the stored key, even by one character,
            // sends the user back through the picker.
            if (startInfo == null || !startName.equals(startInfo.key)) {
                Intent intent = new Intent(this, BusSelectStartPlace.class);
                intent.putExtra("isStart", true);
                intent.putExtra("key", startName);
                startActivityForResult(intent, startRequest);
            } else {
                String endName = et_end.getText().toString().trim();
                if (TextUtils.isEmpty(endName)) {
                    Toast.makeText(this, "请输入终点信息!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (endInfo == null || !endName.equals(endInfo.key)) {
                    Intent intent = new Intent(this, BusSelectStartPlace.class);
                    intent.putExtra("isEnd", true);
                    intent.putExtra("key", endName);
                    startActivityForResult(intent, endRequest);
                } else {
                    try {
                        SuggestionInfo info = new SuggestionInfo();
                        // An entry whose key is the myLocationText placeholder is forwarded as a
                        // new SuggestionInfo with key locationName and the same point, so the plan
                        // list gets a location name instead of the placeholder label. The start
                        // copy reuses the info object created above, and the end copy gets its
                        // own.
                        if (startInfo.key.equals(myLocationText)) {
                            info.key = locationName;
                            info.pt = startInfo.pt;
                            AppData.startPlace = info;
                        } else {
                            AppData.startPlace = startInfo;
                        }
                        if (endInfo.key.equals(myLocationText)) {
                            info = new SuggestionInfo();
                            info.key = locationName;
                            info.pt = endInfo.pt;
                            AppData.endPlace = info;
                        } else {
                            AppData.endPlace = endInfo;
                        }
                        // BusPlanList is started without a result, so it must read the places from
                        // AppData.startPlace and AppData.endPlace set just above.
                        Intent intent = new Intent(this, BusPlanList.class);
                        startActivity(intent);
                    } catch (Exception ex) {ex.printStackTrace();}
                }
            }
        }


        @Override
        protected void onStart() {
            super.onStart();
        }

        @Override
        protected void onPause() {
            // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
            mMapView.onPause();
            // The map view is paused before the activity itself, matching the existing lifecycle
            // note.
            super.onPause();
        }

        @Override
        protected void onResume() {
            // AppSession is told each time the activity returns to the foreground, before the map
            // view resumes.
            AppSession.onActivityResumed(this);
            // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
            mMapView.onResume();
            super.onResume();
        }

        @Override
        protected void onDestroy() {
            // 退出时销毁定位
            mLocClient.stop();
            // 关闭定位图层
            mBaiduMap.setMyLocationEnabled(false);
            // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
            mMapView.onDestroy();
            // The map view reference is dropped after onDestroy so the destroyed view is not used
            // again.
            mMapView = null;
            // 释放检索
            if (mSuggestionSearch != null) {
                // The search objects are destroyed to release them; the null checks cover the case
                // where onCreate stopped on an exception before creating them.
                mSuggestionSearch.destroy();
            }
            if (mSearch != null) {
                mSearch.destroy();
            }
            super.onDestroy();
        }

        boolean useDefaultIcon = false;

        //对应的路线
        OverlayManager routeOverlay = null;



        /**
         * This activity only ever calls transitSearch, so the walking callback is left empty.
         */
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {
            try {
                // A null result or any error code other than NO_ERROR shows the "no result" toast.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(BusGoWhere.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // On success, resets selectedRouteIndex to -1, draws only the first line
                    // returned by getRouteLines(), registers the overlay as the map's marker click
                    // listener so taps on its nodes reach RouteOverlay, and zooms the camera so
                    // the whole line fits on screen.
                    selectedRouteIndex = -1;
                    TransitRouteOverlay overlay = new RouteOverlay(BusGoWhere.this, mBaiduMap);
                    mBaiduMap.setOnMarkerClickListener(overlay);
                    // The overlay is kept in routeOverlay so it stays reachable after this
                    // callback returns.
                    routeOverlay = overlay;
                    overlay.setData(result.getRouteLines().get(0));
                    overlay.addToMap();
                    overlay.zoomToSpan();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        /**
         * Driving searches are never sent from here either, so this callback is empty as well.
         */
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
        }
    }
