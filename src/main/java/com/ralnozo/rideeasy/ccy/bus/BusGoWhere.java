/*
 * Lets the user choose a start and an end place for a bus trip on a Baidu map and draws a transit
 * route between them. Location fixes from a LocationService, started in onResume and stopped in
 * onPause, move the map's my-location dot. On the first fix they also place a start marker and
 * fill the start field with the placeholder held in myLocation. Typing in either
 * AutoCompleteTextView requests place suggestions limited to one fixed city, and the suggestion
 * callback rebuilds parallel key and SuggestionInfo lists. Picking an entry stores the chosen
 * SuggestionInfo and calls calcRoad, which starts a transit search once both ends are set;
 * onGetTransitRouteResult then draws the first route line. onSelect resolves unmatched text
 * through BusSelectStartPlace, then hands both ends to BusPlanList through static fields in
 * BusConstants.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationService;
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
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.util.BusConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own route-plan listener. Only the transit callback does any work; the
 * walking, driving, biking, indoor and mass-transit callbacks are empty.
 */
public class BusGoWhere extends BaseActivity implements
        OnGetRoutePlanResultListener {
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
        // 步行路线结果回调
    }
    Button btn_left;

    MapView mMapView = null;    // 地图View
    BaiduMap mBaiduMap;        // 地图控制器类

    /**
     * Set only when the first location fix is handled. Zero means no fix has been read yet, and a
     * fix with either coordinate at zero places no start marker.
     */
    double longitude = 0;
    double latitude = 0;

    // 定位相关
    private LocationService locationService;
    /**
     * Built once by getDefaultLocationClientOption and reused by the new LocationService that each
     * onResume creates.
     */
    private LocationClientOption mOption;

    BitmapDescriptor mCurrentMarker;
    /**
     * Cleared after the first fix is handled, so the start marker, start text and camera pan
     * happen once per activity instance, not once per resume.
     */
    boolean isFirstLoc = true; // 是否首次定位

    /**
     * City of the latest fix. strAddress joins city, district, street and street number with no
     * separator; onSelect sends it onward in place of the placeholder key.
     */
    String chengshi;
    String strAddress;

    RoutePlanSearch mSearch = null;    // 搜索模块，也可去掉地图模块独立使用
    private SuggestionSearch mSuggestionSearch = null;

    private final int SELECT_START_TYPE = 1;
    private final int SELECT_END_TYPE = 2;
    /**
     * Placeholder shown in a field that stands for the current position. Both text watchers and
     * onSelect compare the field text with it by exact equality, so changing this string changes
     * all of those checks.
     */
    private String myLocation = "我的位置(此处可输入其他位置)";

    RadioGroup.OnCheckedChangeListener radioButtonListener;
    Button requestLocButton;
    BitmapDescriptor qishizhan;
    BitmapDescriptor zhongdianzhan;
    /**
     * Markers for the chosen start and end. Each is removed whenever its field is replaced,
     * cleared or swapped, so a marker only shows a point that still matches the field.
     */
    Marker qishizhanMarker;
    Marker zhongdianzhanMarker;
    AutoCompleteTextView startAutoCompleteTextView;
    AutoCompleteTextView endAutoCompleteTextView;
    private ArrayAdapter<String> arrayAdapterStart;
    private ArrayAdapter<String> arrayAdapterEnd;
    /**
     * Keys in the same order as startSuggestionInfos (and suggestEnd as endSuggestionInfos). An
     * index in one list is therefore the index in the other, which the item-click handlers rely
     * on.
     */
    public List<String> suggestStart;
    public List<String> suggestEnd;

    /**
     * Fixes arrive on the location SDK's thread. All map and view work is therefore posted with
     * runOnUiThread.
     */
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            try {
                // map view 销毁后不在处理新接收的位置
                if (location == null || mMapView == null) {
                    return;
                }

                // Every fix type except a server error is used, including cached or network fixes.
                if (location.getLocType() != BDLocation.TypeServerError) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                StringBuffer sb = new StringBuffer(256);
                                sb.append(location.getCity());
                                sb.append(location.getDistrict());
                                sb.append(location.getStreet());
                                sb.append(location.getStreetNumber());
                                strAddress = sb.toString();
                                chengshi = location.getCity();

                                // The fix's accuracy radius and direction set the size and heading
                                // of the my-location dot.
                                MyLocationData locData = new MyLocationData.Builder()
                                        .accuracy(location.getRadius()).direction(location.getDirection()).latitude(location.getLatitude()).longitude(location.getLongitude())
                                        .build();

                                mBaiduMap.setMyLocationData(locData);
                                if (isFirstLoc) {

                                    // This already runs on the UI thread, where runOnUiThread
                                    // executes its Runnable at once. The first-fix work therefore
                                    // completes before the outer run returns.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                longitude = location.getLongitude();
                                                latitude = location.getLatitude();

                                                if (longitude != 0 && latitude != 0) {
                                                    LatLng llA = new LatLng(latitude, longitude);
                                                    // The start icon is drawn at the fix position with
                                                    // zIndex 9 so it sits above lower overlays; the
                                                    // marker is draggable.
                                                    OverlayOptions ooA = new MarkerOptions().position(llA).icon(qishizhan).zIndex(9).draggable(true);
                                                    qishizhanMarker = (Marker) (mBaiduMap.addOverlay(ooA));
                                                    // The key finally holds the placeholder, not the
                                                    // address. While the field still shows the
                                                    // placeholder, onSelect's text-equals-key check
                                                    // passes and the fix point is used as the start.
                                                    startSuggestionInfo = new SuggestionResult.SuggestionInfo();
                                                    startSuggestionInfo.key = strAddress;
                                                    startSuggestionInfo.key = myLocation;
                                                    startSuggestionInfo.pt = new com.baidu.mapapi.model.LatLng(latitude, longitude);
                                                    startAutoCompleteTextView.setText(startSuggestionInfo.key);
                                                }

                                                // Cleared even when a coordinate was zero, so a zero
                                                // first fix never gets a start marker on a later
                                                // fix.
                                                isFirstLoc = false;

                                                // The camera pans to the first fix only; later fixes
                                                // only move the location dot.
                                                LatLng ll = new LatLng(location.getLatitude(),
                                                        location.getLongitude());
                                                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                                                mBaiduMap.animateMapStatus(u);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };
    View.OnClickListener btn_leftbnt = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the screen. The left title button is the back control.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Called before setContentView so the map SDK is ready when the layout's MapView is
            // inflated.
            SDKInitializer.initialize(getApplicationContext());
            setContentView(R.layout.bus_go_where_layout);

            // Icons are loaded once. They are reused for the first-fix marker, and
            // MyTransitRouteOverlay loads its own copies.
            qishizhan = BitmapDescriptorFactory
                    .fromResource(R.drawable.ys_start);
            zhongdianzhan = BitmapDescriptorFactory
                    .fromResource(R.drawable.ys_end);
            btn_left = (Button) findViewById(R.id.btn_left);
            btn_left.setOnClickListener(btn_leftbnt);
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText("我要去哪");
            // Both searches answer asynchronously. Suggestions go to onGetSuggestionResultListener
            // and routes go to this activity's onGetTransitRouteResult.
            mSuggestionSearch = SuggestionSearch.newInstance();
            mSuggestionSearch.setOnGetSuggestionResultListener(onGetSuggestionResultListener);
            // 初始化搜索模块，注册事件监听
            mSearch = RoutePlanSearch.newInstance();
            mSearch.setOnGetRoutePlanResultListener(this);

            mMapView = (MapView) findViewById(R.id.bmapView);
            mBaiduMap = mMapView.getMap();
            // 开启定位图层
            mBaiduMap.setMyLocationEnabled(true);
            // NORMAL mode shows the location dot without making the camera follow it. The true
            // flag lets the fix direction rotate the dot.
            MyLocationConfiguration config = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
            mBaiduMap.setMyLocationConfigeration(config);

            // Initial camera centre and zoom 12, shown until the first fix pans the map.
            LatLng cenpt = new LatLng(41.810921, 123.437359);

            MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(12)
                    .build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mMapStatusUpdate);

            startAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
            endAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView2);
            // A threshold of 1 lets the dropdown filter from the first typed character.
            startAutoCompleteTextView.setThreshold(1);
            // Gaining focus empties the field only if it still holds the placeholder, so the user
            // can type a place over it; losing focus keeps the current location as the start.
            startAutoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // Example: the field shows the placeholder and gains focus, so the field is
                    // emptied. If it shows any other text, that text is kept.
                    if (b && startAutoCompleteTextView.getText().toString().equals(myLocation)) {
                        startAutoCompleteTextView.setText("");
                    }
                }
            });
            endAutoCompleteTextView.setThreshold(1);
            startAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
                // Set in beforeTextChanged, which still sees the old text, so onTextChanged knows
                // whether the edit was made on the placeholder.
                private boolean isClearData = false;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    String newText = s.toString();
                    if (newText.equals(myLocation)) {
                        isClearData = true;
                    } else {
                        isClearData = false;
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String newText = s.toString();
                    if (isClearData) {
                        // A deletion from the placeholder empties the whole field. Example:
                        // backspace on the placeholder gives count 0, so the field is set to
                        // empty. That setText re-enters this watcher with non-placeholder old
                        // text, which requests suggestions for an empty key and removes the start
                        // marker.
                        if (count == 0) {
                            startAutoCompleteTextView.setText("");
                        } else {
                            if (qishizhanMarker != null) {
                                qishizhanMarker.remove();
                            }
                            // Only the newly typed characters are kept. Example: with the cursor
                            // at the end of the placeholder, typing "a" gives start equal to the
                            // placeholder's length and count 1, so the field becomes "a" with the
                            // cursor after it.
                            String showText = newText.substring(start, start + count);
                            startAutoCompleteTextView.setText(showText);
                            startAutoCompleteTextView.setSelection(showText.length());
                        }
                    } else {
                        // suggestType is shared by both fields. It tells the single suggestion
                        // listener which list to rebuild, and the field edited last decides.
                        suggestType = TYPE_START;
                        // citylimit(true) keeps suggestions inside the given city, which matches
                        // the city used by calcRoad.
                        mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                                .keyword(newText).city("沈阳").citylimit(true));
                        // Clearing the field removes its marker. The chosen startSuggestionInfo is
                        // kept until another is picked.
                        if (newText.equals("")) {
                            if (qishizhanMarker != null) {
                                qishizhanMarker.remove();
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            startAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // If the tapped text is missing from suggestStart, indexOf gives -1 and get
                    // throws. The catch then leaves startSuggestionInfo unchanged and skips
                    // showStartData.
                    try {
                        // The tapped text is looked up in suggestStart, which is filled in step
                        // with startSuggestionInfos; the dropdown shows a filtered copy.
                        startSuggestionInfo = startSuggestionInfos.get(
                                suggestStart.indexOf((String) parent.getItemAtPosition(position)));
                        showStartData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Mirrors the start watcher for the end field, the end marker and TYPE_END. The end
            // field can hold the placeholder after onZhuanhuan swaps the fields.
            endAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
                private boolean isClearData = false;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    String newText = s.toString();
                    if (newText.equals(myLocation)) {
                        isClearData = true;
                    } else {
                        isClearData = false;
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String newText = s.toString();
                    if (isClearData) {
                        if (count == 0) {
                            endAutoCompleteTextView.setText("");
                        } else {
                            if (zhongdianzhanMarker != null) {
                                zhongdianzhanMarker.remove();
                            }
                            String showText = newText.substring(start, start + count);
                            endAutoCompleteTextView.setText(showText);
                            endAutoCompleteTextView.setSelection(showText.length());
                        }
                    } else {
                        suggestType = TYPE_END;
                        mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                                .keyword(newText).city("沈阳").citylimit(true));
                        if (newText.equals("")) {
                            if (zhongdianzhanMarker != null) {
                                zhongdianzhanMarker.remove();
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            endAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The same parallel-list lookup as the start field, here over suggestEnd
                        // and endSuggestionInfos.
                        endSuggestionInfo = endSuggestionInfos.get(
                                suggestEnd.indexOf((String) parent.getItemAtPosition(position)));
                        showEndData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // One statistics request is sent each time the activity is created.
            BllHttpPost.sendStatisticsRequest("我要去哪");
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Writes the chosen key into the field, which fires the start watcher and a new suggestion
     * request. It then removes the start marker, hides the keyboard and tries a route. A null
     * choice returns at once and skips all of that.
     */
    private void showStartData() {
        try {
            if (startSuggestionInfo == null) {
                return;
            }
            startAutoCompleteTextView.setText(startSuggestionInfo.key);
            if (qishizhanMarker != null) {
                qishizhanMarker.remove();
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
        // These steps run even if setText or marker removal threw inside the try.
        startAutoCompleteTextView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(startAutoCompleteTextView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        calcRoad();
    }

    private void showEndData() {
        try {
            if (endSuggestionInfo == null) {
                return;
            }
            endAutoCompleteTextView.setText(endSuggestionInfo.key);
            if (zhongdianzhanMarker != null) {
                zhongdianzhanMarker.remove();
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
        endAutoCompleteTextView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(endAutoCompleteTextView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        calcRoad();
    }

    /**
     * A route is searched only when both ends are chosen, and only their pt points are used. clear
     * removes every overlay, including markers and any earlier route, before the request. The
     * result arrives in onGetTransitRouteResult.
     */
    private void calcRoad() {
        try {
            if (startSuggestionInfo != null
                    && endSuggestionInfo != null) {
                PlanNode stNode = PlanNode.withLocation(startSuggestionInfo.pt);
                PlanNode enNode = PlanNode.withLocation(endSuggestionInfo.pt);
                mBaiduMap.clear();
                mSearch.transitSearch((new TransitRoutePlanOption())
                        .from(stNode).city("沈阳").to(enNode));

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Swaps the chosen start and end and the text in both fields, then searches again. Each
     * setText fires its field's watcher and a suggestion request, so suggestType ends as TYPE_END.
     */
    public void onZhuanhuan(View v) {
        SuggestionResult.SuggestionInfo stemp = new SuggestionResult.SuggestionInfo();
        // stemp keeps the old start so it survives the overwrite on the next line.
        stemp = startSuggestionInfo;
        startSuggestionInfo = endSuggestionInfo;
        endSuggestionInfo = stemp;
        String startStr = startAutoCompleteTextView.getText().toString();
        String endStr = endAutoCompleteTextView.getText().toString();
        startAutoCompleteTextView.setText(endStr);
        endAutoCompleteTextView.setText(startStr);
        calcRoad();
        // Markers are removed after calcRoad; when both ends are set, calcRoad has already cleared
        // the map.
        if (qishizhanMarker != null) {
            qishizhanMarker.remove();
        }
        if (zhongdianzhanMarker != null) {
            zhongdianzhanMarker.remove();
        }
    }

    /**
     * A picker result arrives through the static BusConstants.suggestionInfo, not the Intent.
     * onSelect(null) then continues the chain: after the start is resolved it may open the end
     * picker, or go straight to BusPlanList.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // TYPE_START and TYPE_END double as request codes for startActivityForResult in
                // onSelect.
                case TYPE_START:

                    startSuggestionInfo = BusConstants.suggestionInfo;
                    showStartData();
                    onSelect(null);
                    break;
                case TYPE_END:
                    endSuggestionInfo = BusConstants.suggestionInfo;
                    showEndData();
                    onSelect(null);
                    break;
                default:
                    break;
            }
            // Cleared after reading so a later result cannot reuse the same place.
            BusConstants.suggestionInfo = null;
        }
    }

    /**
     * The start is checked before the end. Empty text shows a toast. Text that differs from the
     * chosen key opens BusSelectStartPlace with that text. When both ends match their keys, both
     * are published to BusConstants. Example: typing "abc" without picking a suggestion opens the
     * picker with key "abc".
     */
    public void onSelect(View v) {
        String startText = startAutoCompleteTextView.getText().toString().trim();
        if (TextUtils.isEmpty(startText)) {
            Toast.makeText(this, "请输入起点信息!", Toast.LENGTH_SHORT).show();
        } else if (startSuggestionInfo == null || !startText.equals(startSuggestionInfo.key)) {
            Intent intent = new Intent(BusGoWhere.this, BusSelectStartPlace.class);
            intent.putExtra("isStart", true);
            intent.putExtra("key", startText);
            startActivityForResult(intent, TYPE_START);
        } else {
            String endText = endAutoCompleteTextView.getText().toString().trim();
            if (TextUtils.isEmpty(endText)) {
                Toast.makeText(this, "请输入终点信息!", Toast.LENGTH_SHORT).show();
            } else if (endSuggestionInfo == null || !endText.equals(endSuggestionInfo.key)) {
                Intent intent = new Intent(BusGoWhere.this, BusSelectStartPlace.class);
                intent.putExtra("isEnd", true);
                intent.putExtra("key", endText);
                startActivityForResult(intent, TYPE_END);
            } else {
                try {
                    SuggestionResult.SuggestionInfo temp = new SuggestionResult.SuggestionInfo();
                    // A placeholder start is replaced by the fix address with the same point, so
                    // the next screen receives a real address rather than the placeholder.
                    if (startSuggestionInfo.key.equals(myLocation)) {
                        temp.key=strAddress;
                        temp.pt=startSuggestionInfo.pt;
                        BusConstants.startSuggestionInfo = temp;
                    }else{
                        BusConstants.startSuggestionInfo = startSuggestionInfo;
                    }

                    if (endSuggestionInfo.key.equals(myLocation)) {
                        temp.key=strAddress;
                        temp.pt=endSuggestionInfo.pt;
                        BusConstants.endSuggestionInfo = temp;
                    }else{
                        BusConstants.endSuggestionInfo = endSuggestionInfo;
                    }
                    Intent intent = new Intent(this, BusPlanList.class);
                    // The next screen's hint is the start field text as shown, which may still be
                    // the placeholder.
                    intent.putExtra("hint", startAutoCompleteTextView.getText().toString());
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    /**
     * Location stops while the screen is hidden. onResume builds a new LocationService, so each
     * resume starts a fresh client.
     */
    @Override
    protected void onPause() {
        // activity 暂停时同时暂停地图控件
        mMapView.onPause();
        // 停止定位服务
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
        super.onPause();
    }

    /**
     * Settings are high accuracy, bd09ll coordinates to match the map, and a scan span of 1000 ms
     * for periodic fixes. Address data is requested because the listener reads the city, district,
     * street and street number.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            mOption.setCoorType("bd09ll");

            mOption.setScanSpan(1000);
            mOption.setIsNeedAddress(true);
            mOption.setIsNeedLocationDescribe(true);
            mOption.setNeedDeviceDirect(true);
            mOption.setLocationNotify(false);
            mOption.setIgnoreKillProcess(true);
            mOption.setIsNeedLocationDescribe(true);
            mOption.setIsNeedLocationPoiList(true);
            mOption.SetIgnoreCacheException(false);
            mOption.setIsNeedAltitude(false);
        }
        return mOption;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // activity 恢复时同时恢复地图控件
        mMapView.onResume();

        // The listener is registered before start so the first fix is not missed.
        locationService = new LocationService(this);
        locationService.registerListener(mListener);
        locationService
                .setLocationOption(getDefaultLocationClientOption());
        locationService.start();

    }

    @Override
    protected void onDestroy() {
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // After this, the location listener's null check drops fixes that arrive late.
        mMapView = null;
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        super.onDestroy();

    }

    //通过公交线路规划确定公交路线
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
        // A null result or any error shows a toast. An ambiguous address then returns without
        // drawing. On success, the first route line is drawn and the camera zooms to fit it.
        try {
            //获取transit路径规划结果
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            }

            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {

                nodeIndex = -1;
                // The overlay also becomes the map's marker-click listener, and routeOverlay keeps
                // a reference to it.
                TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaiduMap);
                mBaiduMap.setOnMarkerClickListener(overlay);
                routeOverlay = overlay;
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {

    }

    /**
     * getStartMarker and getTerminalMarker return the start and end icons when useDefaultIcon is
     * true and null otherwise. useDefaultIcon starts as false.
     */
    private class MyTransitRouteOverlay extends TransitRouteOverlay {

        public MyTransitRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.ys_start);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.ys_end);
            }
            return null;
        }
    }

    boolean useDefaultIcon = false;
    OverlayManager routeOverlay = null;
    int nodeIndex = -1;

    @Override
    public void onGetBikingRouteResult(BikingRouteResult arg0) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult arg0) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult arg0) {

    }

    /**
     * These are the suggestType values and also the activity request codes.
     */
    private final int TYPE_START = 1;
    private final int TYPE_END = 2;

    /**
     * Zero until a field is first edited. Suggestion results that arrive while it is zero are
     * ignored.
     */
    private int suggestType = 0;

    /**
     * Replaced wholesale on each matching suggestion result. They hold only entries with a
     * nonblank key and a point, so calcRoad always gets a location.
     */
    private List<SuggestionResult.SuggestionInfo> startSuggestionInfos = new ArrayList<>();
    private List<SuggestionResult.SuggestionInfo> endSuggestionInfos = new ArrayList<>();

    /**
     * The currently chosen ends, null until picked. The start is also set by the first location
     * fix.
     */
    private SuggestionResult.SuggestionInfo startSuggestionInfo;
    private SuggestionResult.SuggestionInfo endSuggestionInfo;

    /**
     * Each result rebuilds the key list and the info list for the field named by suggestType, then
     * sets a new adapter. Example: 5 suggestions where one lacks a point give 4 entries in both
     * lists, in the same order.
     */
    private OnGetSuggestionResultListener onGetSuggestionResultListener = new OnGetSuggestionResultListener() {

        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            // A null result or a null suggestion list leaves the current lists and adapter as they
            // are.
            if (res == null || res.getAllSuggestions() == null) {
                return;
            }
            if (suggestType == TYPE_START) {
                suggestStart = new ArrayList<String>();
                startSuggestionInfos = new ArrayList<>();
                for (int i = 0; i < res.getAllSuggestions().size(); i++) {
                    SuggestionResult.SuggestionInfo suggestionInfo = res.getAllSuggestions().get(i);
                    // Entries with no key or no point are dropped from both lists together, which
                    // keeps their indices aligned.
                    if (suggestionInfo != null && !TextUtils.isEmpty(suggestionInfo.key) && suggestionInfo.pt != null) {
                        startSuggestionInfos.add(suggestionInfo);
                        suggestStart.add(suggestionInfo.key);
                    }
                }
                // A fresh adapter over the new key list replaces the old one, and the dropdown
                // filters it by the current text.
                arrayAdapterStart = new ArrayAdapter<String>(getApplicationContext(), R.layout.bus_go_where_layout_item, R.id.items, suggestStart);
                startAutoCompleteTextView.setAdapter(arrayAdapterStart);
                arrayAdapterStart.notifyDataSetChanged();


            } else if (suggestType == TYPE_END) {
                suggestEnd = new ArrayList<String>();
                endSuggestionInfos = new ArrayList<>();
                for (int i = 0; i < res.getAllSuggestions().size(); i++) {

                    SuggestionResult.SuggestionInfo suggestionInfo = res.getAllSuggestions().get(i);
                    if (suggestionInfo != null && !TextUtils.isEmpty(suggestionInfo.key) && suggestionInfo.pt != null) {
                        endSuggestionInfos.add(suggestionInfo);
                        suggestEnd.add(suggestionInfo.key);
                    }
                }
                arrayAdapterEnd = new ArrayAdapter<String>(getApplicationContext(), R.layout.bus_go_where_layout_item, R.id.items, suggestEnd);
                endAutoCompleteTextView.setAdapter(arrayAdapterEnd);
                arrayAdapterEnd.notifyDataSetChanged();
            }
        }
    };

}
