/*
 * Estimates a taxi fare for a driving route between two points on a Baidu map. Typing in either
 * box sends a city-limited suggestion request, and the reply fills that box's dropdown. Picking an
 * entry, or a point returned by the place-picker screen, sets the start or end point, and once
 * both are set calcRoad starts a driving search. The route result draws the route, then
 * getMileageMoney sends its distance to the server and shows the returned fare and rules. The
 * location service runs between onResume and onPause, and its first fix fills the start point with
 * the "my location" text.
 */
package com.ralnozo.rideeasy.ccy.card.taxi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationService;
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
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.ccy.bus.BusSelectStartPlace;
import com.ralnozo.rideeasy.ccy.card.CardDetail;
import com.ralnozo.rideeasy.personal.bean.MeleageMoneyBean;
import com.ralnozo.rideeasy.util.BusConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 出租车线路查询
 *
 */
public class TaxiSearchCalc extends BaseActivity
{
    /**
     * Set to null in onDestroy; the location listener checks it, so fixes that arrive after
     * destruction are ignored.
     */
    MapView mMapView;
    BaiduMap mBaiduMap;
    Button btn_left;
    /**
     * The start marker is placed only by the first location fix. Both markers are removed whenever
     * their box is cleared or retyped, a point is chosen, or the points are swapped.
     */
    Marker zhongdianzhanMarker, qishizhanMarker;
    BitmapDescriptor qishizhan, zhongdianzhan;
    AutoCompleteTextView startAutoCompleteTextView, endAutoCompleteTextView;
    /**
     * Driving-route search whose async results go to onGetRoutePlanResultListener; it is created
     * in initBaiduMap and destroyed in onDestroy.
     */
    RoutePlanSearch mSearch = null;
    /**
     * First route line of the latest successful driving search. It is assigned before
     * getMileageMoney(true) starts, because that background thread reads its distance.
     */
    DrivingRouteLine drivingRouteLine;

    private SuggestionSearch mSuggestionSearch = null;
    /**
     * Values stored in suggestType to say which box sent the latest suggestion request.
     */
    private final int TYPE_START = 1, TYPE_END = 2;
    private ArrayAdapter<String> arrayAdapterStart, arrayAdapterEnd;
    /**
     * Shared by both boxes: a suggestion reply is applied to whichever box made the most recent
     * request when it arrives, not to the box that asked for it.
     */
    private int suggestType = 0;
    /**
     * Display strings for the two dropdowns, rebuilt on each reply. Each is index-aligned with its
     * SuggestionInfo list, and onItemClick relies on that alignment.
     */
    public List<String> suggestStart = null, suggestEnd = null;
    // 自动补全联想词条
    private List<SuggestionResult.SuggestionInfo> startSuggestionInfos = new ArrayList<SuggestionResult.SuggestionInfo>();
    private List<SuggestionResult.SuggestionInfo> endSuggestionInfos = new ArrayList<SuggestionResult.SuggestionInfo>();


    /**
     * A new instance is created in every onResume and stopped in onPause, so onPause needs
     * onResume to have run first, as the Activity lifecycle guarantees.
     */
    private LocationService locationService;
    /**
     * Cleared after the first fix is handled, including a 0,0 fix. It is never reset, so later
     * fixes and resumes only move the my-location dot, not the start point or camera.
     */
    boolean isFirstLoc = true;// 是否首次定位
    /**
     * The resolved start and end points. onSelect accepts a box only when its trimmed text equals
     * the key of the matching point, and calcRoad needs both points to be non-null.
     */
    private SuggestionResult.SuggestionInfo startSuggestionInfo, endSuggestionInfo;
    private TextView taxi_search_calc_money_text;
    private TextView taxi_search_calc_money_text01;
    private TextView taxi_search_calc_introduce_text; //规则
    private Button buttonselect;

    private RelativeLayout taxi_search_calc_introduce_relativeLayout;
    /**
     * Handles suggestion replies for both boxes and routes each one by suggestTypeime. A null
     * reply, or one with no suggestion list, leaves the current dropdown untouched.
     */
    private OnGetSuggestionResultListener onGetSuggestionResultListener = new OnGetSuggestionResultListener()
    {
        @Override
        public void onGetSuggestionResult(SuggestionResult res)
        {
            if (res == null || res.getAllSuggestions() == null)
            {
                return;
            }
            if (suggestType == TYPE_START)
            {
                suggestStart = new ArrayList<String>();
                startSuggestionInfos = new ArrayList<SuggestionResult.SuggestionInfo>();
                for (int i = 0; i < res.getAllSuggestions().size(); i++)
                {
                    SuggestionResult.SuggestionInfo suggestionInfo = res.getAllSuggestions()
                            .get(i);
                    // Entries without a key or coordinates are dropped from both lists together.
                    // This keeps startSuggestionInfos index-aligned with suggestStart, where
                    // onItemClick looks up the tapped text.
                    if (suggestionInfo == null
                            || TextUtils.isEmpty(suggestionInfo.key) || suggestionInfo.pt == null)
                    {
                        continue;
                    }
                    startSuggestionInfos.add(suggestionInfo);
                    suggestStart.add(suggestionInfo.key);
                }
                // A new adapter is attached on every reply, so the dropdown always shows the
                // latest filtered list rather than a merge with older replies.
                arrayAdapterStart = new ArrayAdapter<String>(
                        getApplicationContext(),
                        R.layout.bus_go_where_layout_item, R.id.items, suggestStart);
                startAutoCompleteTextView.setAdapter(arrayAdapterStart);
                arrayAdapterStart.notifyDataSetChanged();
            }
            else if (suggestType == TYPE_END)
            {
                suggestEnd = new ArrayList<String>();
                endSuggestionInfos = new ArrayList<SuggestionResult.SuggestionInfo>();
                for (int i = 0; i < res.getAllSuggestions().size(); i++)
                {
                    SuggestionResult.SuggestionInfo suggestionInfo = res.getAllSuggestions().get(i);
                    if (suggestionInfo == null || TextUtils.isEmpty(suggestionInfo.key) || suggestionInfo.pt == null)
                    {
                        continue;
                    }
                    endSuggestionInfos.add(suggestionInfo);
                    suggestEnd.add(suggestionInfo.key);
                }
                arrayAdapterEnd = new ArrayAdapter<String>(getApplicationContext(), R.layout.bus_go_where_layout_item, R.id.items, suggestEnd);
                endAutoCompleteTextView.setAdapter(arrayAdapterEnd);
                arrayAdapterEnd.notifyDataSetChanged();
            }
        }
    };
    /**
     * Receives location fixes from locationService. It posts the map update to the UI thread
     * because the fixes may arrive on another thread.
     */
    private BDLocationListener mListener = new BDLocationListener()
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // map view 销毁后不在处理新接收的位置  
            try
            {
                if (location == null || mMapView == null
                        || location.getLocType() == 167) //167 服务端定位失败
                    return;
                {
                    // Everything after this point touches views and the map, so it runs inside a
                    // posted Runnable.
                    runOnUiThread(new Runnable()
                    {

                        @Override
                        public void run()
                        {

                            try
                            {
                                // Every fix overwrites strAddress and chengshi, but the start box
                                // keeps the text set by the first fix.
                                strAddress = location.getCity() + location.getDistrict() + location.getStreet() + location.getStreetNumber();
                                chengshi = location.getCity();
                                MyLocationData locData = new MyLocationData.Builder()
                                        .accuracy(location.getRadius())
                                        // 此处设置开发者获取到的方向信息，顺时针0-360
                                        .direction(location.getDirection())
                                        .latitude(location.getLatitude())
                                        .longitude(location.getLongitude()).build();

                                mBaiduMap.setMyLocationData(locData);

                                // Only the first fix places the start marker, builds
                                // startSuggestionInfo and centres the map; later fixes only update
                                // the my-location dot.
                                if (isFirstLoc)
                                {
                                    longitude = location.getLongitude();
                                    latitude = location.getLatitude();

                                    // A 0,0 fix creates no start point, but isFirstLoc is still
                                    // cleared below and the camera still moves to that fix.
                                    if (longitude != 0d && latitude != 0d)
                                    {
                                        LatLng ll3 = new LatLng(latitude, longitude);
                                        OverlayOptions ooA = new MarkerOptions().position(ll3).icon(qishizhan).zIndex(9).draggable(true);
                                        qishizhanMarker = (Marker) (mBaiduMap.addOverlay(ooA));
                                        startSuggestionInfo = new SuggestionResult.SuggestionInfo();
                                        startSuggestionInfo.key = strAddress;
                                        // The key ends up as the placeholder text. Because the box
                                        // is set to the same text, onSelect treats the start as
                                        // already resolved unless the user edits it.
                                        startSuggestionInfo.key = myLocation;
                                        startSuggestionInfo.pt = new LatLng(latitude,
                                                longitude);
                                        startAutoCompleteTextView
                                                .setText(startSuggestionInfo.key);

                                    }
                                    isFirstLoc = false;
                                    LatLng ll = new LatLng(location.getLatitude(),
                                            location.getLongitude());
                                    MapStatusUpdate u = MapStatusUpdateFactory
                                            .newLatLng(ll);
                                    mBaiduMap.animateMapStatus(u);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            catch (Exception sb)
            {
                sb.getMessage();
            }
        }

        public void onReceivePoi(BDLocation poiLocation)
        {
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i)
        {

        }
    };
    /**
     * Placeholder shown in the start box for the current location. The TextWatchers and the focus
     * listener compare the box text with it exactly.
     */
    private String myLocation = "我的位置(此处可输入其他位置)"; //这里固定显示文字
    String strAddress;
    String chengshi;
    /**
     * Back button: it only closes this screen.
     */
    View.OnClickListener btn_leftbnt = new View.OnClickListener()
    {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v)
        {
            finish();
        }
    };

    /**
     * Any exception during setup closes the screen. initBaiduMap must run before
     * initAutoCompleteTextView, because the watchers use mSuggestionSearch. initView must run
     * before getMileageMoney, because its thread writes the rules text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taxi_search_calc_layout);
        try
        {
            initBaiduMap();
            btn_left = (Button) findViewById(R.id.btn_left);
            btn_left.setOnClickListener(btn_leftbnt);
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText("里程费预估");
            initAutoCompleteTextView(); //初始化输入框
            initView();
            // With false, only the fare rules are loaded: mileage 0 is sent and the fare text is
            // left alone.
            getMileageMoney(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            finish();
        }
    }


    /**
     * 初始化view
     */
    private void initView()
    {
        // Wires the search button and the rules popup. The popup is shown from the
        // taxi_calc_introduce view and hidden by tapping the panel itself or its close image.
        buttonselect = (Button) findViewById(R.id.buttonselect);
        taxi_search_calc_introduce_text = (TextView) findViewById(R.id.taxi_search_calc_introduce_text);
        buttonselect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onSelect(null);
            }
        });

        taxi_search_calc_money_text = (TextView) findViewById(R.id.taxi_search_calc_money_text);
        taxi_search_calc_money_text01 = (TextView) findViewById(R.id.taxi_search_calc_money_text01);

        taxi_search_calc_introduce_relativeLayout = (RelativeLayout) findViewById(R.id.taxi_search_calc_introduce_relativeLayout);
        taxi_search_calc_introduce_relativeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    taxi_search_calc_introduce_relativeLayout.setVisibility(View.GONE);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
        //关闭弹窗  
        findViewById(R.id.taxi_search_calc_introduce_close_image).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    taxi_search_calc_introduce_relativeLayout.setVisibility(View.GONE);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        //点击出现出租车介绍
        findViewById(R.id.taxi_calc_introduce).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    taxi_search_calc_introduce_relativeLayout.setVisibility(View.VISIBLE);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Last parsed server reply. It is written on the background thread in getMileageMoney.
     */
    MeleageMoneyBean bean;

    /**
     * With type true, the route distance is sent, and both the fare text and the rules are
     * updated. With type false, mileage 0 is sent and only the rules are updated. Network work and
     * parsing run on a new thread, and every view change is posted back with runOnUiThread.
     */
    private void getMileageMoney(final boolean type)
    {
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    int num = 0;
                    if (type)
                    {
                        num = drivingRouteLine.getDistance();
                    }
                    // num is the driving distance as returned by getDistance. It is not converted
                    // before it goes into the query string.
                    String result = BllHttpGet.sendccyMessage("WoBus/GetMileage?mileage=" + num);
                    // An empty reply leaves both texts as they were, with no message to the user.
                    if (TextUtils.isEmpty(result))
                        return;
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    bean = gson.fromJson(result, MeleageMoneyBean.class);
                    if (type)
                    {
                        // The distance is treated as metres for display: 12500 becomes 12.5 and
                        // shows as that number followed by 公里.
                        double distance = drivingRouteLine.getDistance() / 1000.00;
                        String showdistance = Conn.formatDoubleToString(distance) + "公里";
                        // The fare comes from the server reply, not from a local formula.
                        String showString = "全程约" + showdistance + ",打车费约" + bean.getFare() + "元";
                        Log.i("tag", showString);
                        final SpannableStringBuilder style = new SpannableStringBuilder(showString);
                        // Offsets assume the fixed prefix "全程约" (3 chars) and ",打车费约" (5 chars).
                        // The first span runs from 3 to length+1, so it colours only the number
                        // and not "公里". For "12.5公里" (6 chars) it covers 3..7. The second span
                        // starts at 3 + 6 + 5 = 14, where the fare begins, and always covers
                        // the whole fare.
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 3, showdistance.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), showdistance.length() + 8, showdistance.length() + 8 + String.valueOf(bean.getFare()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                taxi_search_calc_money_text.setText(style);
                            }
                        });
                    }
                    // Each rule is followed by a newline, so ["a", "b"] becomes "a\nb\n", trailing
                    // newline included. A null rules list throws here, and the exception is caught
                    // below.
                    String s = "";
                    for (int i = 0; i < bean.getRules().size(); i++)
                    {
                        s = s + bean.getRules().get(i) + "\n";
                    }
                    final String rules = s;
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            taxi_search_calc_introduce_text.setText(rules);
                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
        // This runs on the calling thread right after the thread starts, so the secondary text can
        // become visible before the fare text arrives.
        if (type)
            taxi_search_calc_money_text01.setVisibility(View.VISIBLE);
    }

    /**
     * 显示预估费用文本
     */
    private void setShowText(DrivingRouteLine drivingRouteLine)
    {
        // Fare by a local formula: 8 yuan covers the first 3 km, then 2 yuan per further km,
        // truncated. For 7.4 km, (7.4 - 3) * 2 = 8.8 truncates to 8, so the fare is 16 yuan; 2.5
        // km stays at 8. A null route does nothing.
        if (drivingRouteLine != null)
        {
            try
            {
                double distance = drivingRouteLine.getDistance() / 1000.00;
                int money = 8;
                if (distance > 3.00)
                {
                    money += (int) ((distance - 3) * 2);
                }
                String showMonet = money + "元";
                String showdistance = Conn.formatDoubleToString(distance) + "公里";
                String showString = "全程约" + showdistance + ",打车费约" + showMonet + "\n(不含候时费,本数据仅供参考,以实际计价费为准)";
                SpannableStringBuilder style = new SpannableStringBuilder(showString);
                // This span runs from 3 to length + 3, so it covers the whole distance string, 公里
                // included, and sets it blue at 16sp.
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 3, showdistance.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new AbsoluteSizeSpan(Conn.sp2px(this, 16)), 3, showdistance.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), showdistance.length() + 8, showdistance.length() + 8 + showMonet.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new AbsoluteSizeSpan(Conn.sp2px(this, 16)), showdistance.length() + 8, showdistance.length() + 8 + showMonet.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Everything after the fare, that is the bracketed notice, is drawn at 12sp.
                style.setSpan(new AbsoluteSizeSpan(Conn.sp2px(this, 12)), showdistance.length() + 8 + showMonet.length(), showString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                taxi_search_calc_money_text.setText(style);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * 初始化文本框
     */
    private void initAutoCompleteTextView()
    {
        // Both boxes follow one pattern. Typing requests suggestions, the first edit of the
        // placeholder replaces it, choosing an entry resolves the point, and clearing the box
        // removes its marker.
        startAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
        endAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView2);

        startAutoCompleteTextView.setThreshold(1);//设置输入一个字符 提示，默认为2

        endAutoCompleteTextView.setThreshold(1);//设置输入一个字符 提示，默认为2

        //start
        startAutoCompleteTextView.addTextChangedListener(new TextWatcher()
        {
            private boolean isClearData = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // This records whether the text before the edit was the placeholder, so
                // onTextChanged can handle the first edit of it differently.
                String newText = s.toString();
                if (newText.equals(myLocation))
                {
                    isClearData = true;
                }
                else
                {
                    isClearData = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                String newText = s.toString();
                // Editing the placeholder replaces it. A deletion (count 0) empties the box, and a
                // one-character insert keeps only that character with the cursor after it. The
                // nested setText re-enters this watcher, and since the text by then differs from
                // the placeholder, that pass requests suggestions.
                if (isClearData)
                {
                    if (count == 0)
                    {
                        startAutoCompleteTextView.setText("");
                    }
                    else if (count == 1)
                    {
                        if (qishizhanMarker != null)
                        {
                            qishizhanMarker.remove();
                        }
                        // start is where the new character was inserted, so substring(start, start
                        // + 1) takes just the typed character out of the placeholder text.
                        String showText = newText.substring(start, start + 1);
                        startAutoCompleteTextView.setText(showText);
                        startAutoCompleteTextView.setSelection(showText.length());
                    }
                }
                else
                {
                    // suggestType is set before the request, so the reply listener fills this
                    // box's dropdown.
                    suggestType = TYPE_START;
                    mSuggestionSearch
                            .requestSuggestion((new SuggestionSearchOption())
                                    .keyword(newText).city("沈阳").citylimit(true));
                    // Clearing the box removes the start marker, but startSuggestionInfo keeps its
                    // point; onSelect then stops at the empty-text check.
                    if (newText.equals(""))
                    {
                        if (qishizhanMarker != null)
                        {
                            qishizhanMarker.remove();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        //点击搜索框，如果是我的位置，清除我的位置
        startAutoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                // Runs on both gaining and losing focus; the placeholder is cleared only on gaining it.
                if (hasFocus && startAutoCompleteTextView.getText().toString().equals(myLocation))
                {
                    startAutoCompleteTextView.setText("");
                }
            }
        });

        // A failed lookup, such as indexOf returning -1 because the text is missing, throws inside
        // the try and leaves the start point unchanged. With duplicate keys, indexOf picks the
        // first match, so its coordinates are used.
        startAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                try
                {
                    // The tapped text is looked up in suggestStart, which is filled in step with
                    // startSuggestionInfos; the dropdown shows a filtered copy.
                    startSuggestionInfo = startSuggestionInfos.get(
                            suggestStart.indexOf((String) parent.getItemAtPosition(position)));
                    showStartData();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        //end
        endAutoCompleteTextView.addTextChangedListener(new TextWatcher()
        {
            private boolean isClearData = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                String newText = s.toString();
                if (newText.equals(myLocation))
                {
                    isClearData = true;
                }
                else
                {
                    isClearData = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                String newText = s.toString();
                if (isClearData)
                {
                    if (count == 0)
                    {
                        endAutoCompleteTextView.setText("");
                    }
                    else if (count == 1)
                    {
                        if (zhongdianzhanMarker != null)
                        {
                            zhongdianzhanMarker.remove();
                        }
                        String showText = newText.substring(start, start + 1);
                        endAutoCompleteTextView.setText(showText);
                        endAutoCompleteTextView.setSelection(showText.length());
                    }
                }
                else
                {
                    suggestType = TYPE_END;
                    mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(newText).city("沈阳").citylimit(true));
                    if (newText.equals(""))
                    {
                        if (zhongdianzhanMarker != null)
                        {
                            zhongdianzhanMarker.remove();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        // Same index-aligned lookup as the start box, using suggestEnd and endSuggestionInfos.
        endAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                try
                {
                    endSuggestionInfo = endSuggestionInfos.get(
                            suggestEnd.indexOf((String) parent.getItemAtPosition(position)));
                    showEndData();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化地图
     */
    private void initBaiduMap()
    {
        // Prepares the marker icons, both search clients and their listeners, and the map. The map
        // opens at a fixed centre at zoom 12 until the first location fix animates it.
        qishizhan = BitmapDescriptorFactory.fromResource(R.drawable.ys_start);
        zhongdianzhan = BitmapDescriptorFactory.fromResource(R.drawable.ys_end);
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch
                .setOnGetSuggestionResultListener(onGetSuggestionResultListener);
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(onGetRoutePlanResultListener);
        // 地图初始化  
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));
        // 设置地图中心点  
        LatLng cenpt = new LatLng(41.810921, 123.437359);
        // 定义地图状态 
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt)
                .zoom(12).build();
        // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化  
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        // 改变地图状态  
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    /**
     * Releases the map view, both search clients and the two marker bitmaps. Nulling mMapView
     * stops the location listener from touching the map afterwards.
     */
    @Override
    public void onDestroy()
    {
        if (mMapView != null)
        {
            mMapView.onDestroy();
            mMapView = null;
        }
        if (mSearch != null)
            mSearch.destroy();
        if (mSuggestionSearch != null)
            mSuggestionSearch.destroy();
        if (qishizhan != null)
            qishizhan.recycle();
        if (zhongdianzhan != null)
            zhongdianzhan.recycle();
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        // The listener is unregistered before stopping, so no fix is delivered while the screen is
        // paused.
        locationService.unregisterListener(mListener);
        locationService.stop();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // -----------location config ------------  
        locationService = new LocationService(this);
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }

    /**
     * 跳转到详情页
     *
     * @param url
     */
    public void AppJumpURL(String url, String titleName)
    {
        Intent intent = new Intent(this, CardDetail.class);
        intent.putExtra("url", url);
        intent.putExtra("titleName", titleName);
        startActivity(intent);
    }

    /**
     * Opens TaxiSearchCalcIntroduction with the "url" extra.
     */
    public void JumpTaxiStandard(String url)
    {
        Intent intent = new Intent(this, TaxiSearchCalcIntroduction.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 调用提示框
     *
     * @param text
     */
    public void Alert_QX_QR_A(String text)
    {
        Alert.Alert_QR(this, text);
    }

    /**
     * 显示起点值
     */
    private void showStartData()
    {
        try
        {
            if (startSuggestionInfo == null)
                return;
            startAutoCompleteTextView.setText(startSuggestionInfo.key);
            if (qishizhanMarker != null)
            {
                qishizhanMarker.remove();
            }
        }
        catch (Exception sb)
        {
            sb.getMessage();
        }
        startAutoCompleteTextView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 2 is the value of InputMethodManager.HIDE_NOT_ALWAYS. The field's window is this
        // screen's: in touch mode nothing has focus once the field let it go.
        imm.hideSoftInputFromWindow(startAutoCompleteTextView.getWindowToken(), 2);
        calcRoad();
    }

    /**
     * 显示终点值
     */
    private void showEndData()
    {
        try
        {
            if (endSuggestionInfo == null)
                return;
            endAutoCompleteTextView.setText(endSuggestionInfo.key);
            if (zhongdianzhanMarker != null)
            {
                zhongdianzhanMarker.remove();
            }
        }
        catch (Exception sb)
        {
            sb.getMessage();
        }
        endAutoCompleteTextView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(endAutoCompleteTextView.getWindowToken(), 2);
        calcRoad();    // 显示路线 
    }

    /**
     * 计算驾车路线
     */
    private void calcRoad()
    {
        try
        {
            if (startSuggestionInfo != null && endSuggestionInfo != null)
            {
                PlanNode stNode = PlanNode.withLocation(startSuggestionInfo.pt);
                PlanNode enNode = PlanNode.withLocation(endSuggestionInfo.pt);
                mBaiduMap.clear();
                mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Request codes 1 and 2 match the ones onSelect uses for the start and end pickers. The picker
     * passes its point through the static BusConstants.suggestionInfo, which is read here and then
     * cleared. onSelect(null) continues the checks, so after a start is picked, an unresolved end
     * opens the picker again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 1:
                {
                    startSuggestionInfo = BusConstants.suggestionInfo;
                    showStartData();
                    onSelect(null);
                    break;
                }
                case 2:
                {
                    endSuggestionInfo = BusConstants.suggestionInfo;
                    showEndData();
                    onSelect(null);
                    break;
                }
            }
            // This runs only on RESULT_OK, so a cancelled picker leaves the static value as it
            // was.
            BusConstants.suggestionInfo = null;
        }
    }

    /**
     * Checks the start, then the end. An empty box shows a toast, and text that doesn't match its
     * point's key opens the place picker with that text. Only when both match does it plan the
     * route. The placeholder start from the first fix counts as matched, since its key is the
     * placeholder text.
     */
    public void onSelect(View view)
    {
        String start = startAutoCompleteTextView.getText().toString().trim();
        if (TextUtils.isEmpty(start))
        {
            Toast.makeText(this, "请输入起点信息!", Toast.LENGTH_SHORT).show();
            return;
        }

        // 起点未从联想结果中选定，跳转选点页面
        if (startSuggestionInfo == null || !start.equals(startSuggestionInfo.key))
        {
            Intent intent = new Intent(this, BusSelectStartPlace.class);
            intent.putExtra("isStart", true);
            intent.putExtra("key", start);
            startActivityForResult(intent, 1);
            return;
        }

        String end = endAutoCompleteTextView.getText().toString().trim();
        if (TextUtils.isEmpty(end))
        {
            Toast.makeText(this, "请输入终点信息!", Toast.LENGTH_SHORT).show();
            return;
        }

        // 终点未从联想结果中选定，跳转选点页面
        if (endSuggestionInfo == null || !end.equals(endSuggestionInfo.key))
        {
            Intent intent = new Intent(this, BusSelectStartPlace.class);
            intent.putExtra("isEnd", true);
            intent.putExtra("key", end);
            startActivityForResult(intent, 2);
            return;
        }

        calcRoad();
    }

    /**
     * 转换起点跟终点
     *
     * @param view
     */
    public void onZhuanhuan(View view)
    {
        SuggestionResult.SuggestionInfo stemp = new SuggestionResult.SuggestionInfo();
        stemp = startSuggestionInfo;
        startSuggestionInfo = endSuggestionInfo;
        endSuggestionInfo = stemp;
        String startStr = startAutoCompleteTextView.getText().toString();
        String endStr = endAutoCompleteTextView.getText().toString();
        startAutoCompleteTextView.setText(endStr);
        endAutoCompleteTextView.setText(startStr);
        calcRoad();
        if (qishizhanMarker != null)
        {
            qishizhanMarker.remove();
        }
        if (zhongdianzhanMarker != null)
        {
            zhongdianzhanMarker.remove();
        }
    }

    private final int SELECT_START_TYPE = 1, SELECT_END_TYPE = 2;
    private OnGetRoutePlanResultListener onGetRoutePlanResultListener = new OnGetRoutePlanResultListener()
    {

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult)
        {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult)
        {

        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult)
        {

        }

        // Any error, including an ambiguous address, ends here with a toast. On success, the first
        // route line is drawn, zoomed to, stored, and then priced.
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result)
        {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
            {
                Toast.makeText(TaxiSearchCalc.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                return;
            }
            if (result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR
                    && result.error == SearchResult.ERRORNO.NO_ERROR)
            {
                DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
                // The overlay also becomes the map's marker-click listener, replacing any earlier
                // route's overlay.
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
                drivingRouteLine = result.getRouteLines().get(0);
                getMileageMoney(true);
            }
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult)
        {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult)
        {

        }
    };

    /**
     * Route overlay whose start and end icons come from icon_st and icon_en when useDefaultIcon is
     * true; otherwise both getters return null.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay
    {

        public MyDrivingRouteOverlay(BaiduMap baiduMap)
        {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker()
        {
            if (useDefaultIcon)
            {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker()
        {
            if (useDefaultIcon)
            {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
            }
            return null;
        }
    }

    /**
     * Read by MyDrivingRouteOverlay each time it asks for start and end icons.
     */
    boolean useDefaultIcon = false;
}
