/*
 * Shows bus stations near the base activity's coordinates in an expandable list, with each group a
 * station and each child a line serving it, carrying data for up to two approaching vehicles.
 * requestData runs on a worker thread: it builds a signed, encrypted parameter string and posts it
 * to WoBus/NearBusStation. It then queues the reply's parsing on the UI thread, followed by
 * dismissDialog. A reply with Flag false only stores a new EncryptUtil.key; otherwise the station
 * list is rebuilt and setAdapter installs a fresh adapter. Expanding a collapsed station
 * re-requests with that station's id in bsnId, and tapping a line opens BusLineDetail_Ys.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.NameValuePair;
import com.ralnozo.rideeasy.bll.view.SearchView;
import com.ralnozo.rideeasy.ccy.CityConstants;
import com.ralnozo.rideeasy.ccy.bus.adapter.BusAroundStationListAdapter;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationInfo;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationLineBaseInfo;
import com.ralnozo.rideeasy.util.EncryptUtil;
import com.ralnozo.rideeasy.util.InputSofterUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公交站点查询
 *
 *
 */
public class BusAroundStation extends BaseActivity {

    private ExpandableListView list;
    private BusAroundStationListAdapter adapter;
    /** 返回按钮 */
    Button btn_left;
    private RelativeLayout RelativeLayoutJiazai;// 显示正在加载中

    // 防止重复点击
    private boolean isClick = false;

    /**
     * Backing list for the adapter and for the group and child click lookups; after each
     * successful reply it refers to the same list object as aroundBusBaseInfos.
     */
    private List<BusStationInfo> adapterbusBaseInfos = new ArrayList<BusStationInfo>();
    /**
     * Cleared and refilled on each successful reply; because adapterbusBaseInfos shares this
     * object after the first one, the clear empties both.
     */
    private List<BusStationInfo> aroundBusBaseInfos = new ArrayList<BusStationInfo>();
    private List<BusStationInfo> searchBusBaseInfos = new ArrayList<BusStationInfo>();
    private TextView bus_around_list_count;

    private SearchView searchView;
    /**
     * Station id sent with every request; it starts as "0" and becomes the id of the last
     * collapsed station group the user tapped.
     */
    private String bsnId="0";

    /**
     * Shows the loading overlay for message 0 and hides it for 1; any other what value changes
     * nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 0:
                        RelativeLayoutJiazai.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /** 返回按钮点击监听 */
    View.OnClickListener btn_leftbnt = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_around_station_layout);
        initView();
        RelativeLayoutJiazai.setVisibility(View.VISIBLE);
        // Requests at once, without checking the coordinates first.
        requestData();
        BllHttpPost.sendStatisticsRequest("周边站点");// 统计数据
    }

    /**
     * 初始化控件
     */
    private void initView() {
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(btn_leftbnt);
        ((TextView) findViewById(R.id.tv_title)).setText("周边站点");
        RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
        // Tapping the overlay only hides it; the request keeps running, and its reply still
        // rebuilds the list.
        RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
            }
        });
        bus_around_list_count = (TextView) findViewById(R.id.bus_around_station_list_count);
        list = (ExpandableListView) findViewById(R.id.bus_around_station_list);// 列表
        list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                try {
                    // Only tapping a collapsed group triggers a request, so collapsing does not.
                    // Returning false lets the list expand or collapse the group itself.
                    boolean isExpanded = list.isGroupExpanded(groupPosition);//true表示展开，false收起
                    if (!isExpanded) {
                        bsnId = adapterbusBaseInfos.get(groupPosition).getId();
                        requestData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                try {
                    // The station name becomes OnStop and the line's end station becomes OffStop.
                    // Any exception, such as a position missing from the current list, is printed
                    // and nothing opens.
                    BusStationInfo busStationInfo = adapterbusBaseInfos.get(groupPosition);
                    BusStationLineBaseInfo busStationLineBaseInfo = busStationInfo.getBusStationLineBaseInfos().get(childPosition);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("BusName", busStationLineBaseInfo.getBusLineName());
                        jsonObject.put("AllName", busStationLineBaseInfo.getBusLineAllName());
                        jsonObject.put("OnStop", busStationInfo.getStationName());
                        jsonObject.put("OffStop", busStationLineBaseInfo.getEndStationName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(BusAroundStation.this, BusLineDetail_Ys.class);
                    intent.putExtra("searchInfo", jsonObject.toString());
                    // allName and startStation come from the tapped line, while OnStop in
                    // searchInfo comes from the station group.
                    intent.putExtra("allName",
                            busStationLineBaseInfo.getBusLineAllName());
                    intent.putExtra("startStation",
                            busStationLineBaseInfo.getStartStationName());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        searchView = (SearchView) findViewById(R.id.bus_around_station_search_layout);
        searchView.setSearchTypeImageGone();
        searchView.setHint("请输入查询的站点");
        searchView.setSearchConfirmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A search sends the typed station name together with whatever bsnId the last
                // group tap left.
                requestData();
                InputSofterUtil.hideInputSofte(BusAroundStation.this,searchView.getAutoCompleteTextView());
            }
        });
    }

    @Override
    protected void onResume() {
        try {
            // adapter stays null until the first successful reply, so onResume only refreshes one
            // that already exists.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 根据返回的gps数据，调用网络请求数据
     */
    private void requestData() {
        // The overlay is shown for every request, including those from group taps and searches.
        RelativeLayoutJiazai.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // s is the current time in milliseconds, so each parameter string differs even
                    // when all other values repeat.
                    String param = "lng="+longitude+"&lat="+latitude+"&memId="+AccountManager.getLoginUser().getMem_ID()
                            +"&bsnId="+bsnId+"&bsnName="+searchView.getContentString()
                            + "&cityCode=" + CityConstants.getCityCode()+"&s="+System.currentTimeMillis();
                    // token is an MD5 of the parameters followed by the current EncryptUtil.key,
                    // so it depends on the key stored by the last Flag-false reply.
                    param += "&token="+EncryptUtil.md5(param+EncryptUtil.key);
                    List<NameValuePair> params = new ArrayList<>();
                    // Only the encrypted string goes to the server, as sign; signType carries
                    // EncryptUtil.getSourceLength of the same plain string.
                    params.add(new NameValuePair("sign", EncryptUtil.encryptData(BusAroundStation.this, param)));
                    params.add(new NameValuePair("signType", EncryptUtil.getSourceLength(param) + ""));

                    // Blocking post on this worker thread; any exception thrown reaches the outer
                    // catch, which still hides the overlay.
                    final String result = BllHttpPost.sendUrlChe("WoBus/NearBusStation", params);
                    if (!TextUtils.isEmpty(result)) {
                        // Parsing and all view changes are posted to the UI thread; an empty
                        // result skips straight to dismissDialog.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    boolean flag = jsonObject.getBoolean("Flag");
                                    // With Flag false the reply only supplies a new key for later
                                    // tokens; the list stays as it was, and no retry is made here.
                                    if (!flag) {
                                        String token = jsonObject.getString("Token");
                                        EncryptUtil.key = token;
                                    } else {
                                        // SignType chooses how each line's LiveBusCarList is
                                        // decrypted below; optInt yields 0 when the field is
                                        // absent.
                                        int type = jsonObject.optInt("SignType");
                                        aroundBusBaseInfos.clear();
                                        JSONArray jsonArray = jsonObject.getJSONArray("List");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject stemp = jsonArray.getJSONObject(i);
                                            BusStationInfo busStationInfo = new BusStationInfo();
                                            busStationInfo.setDistance(stemp.getDouble("Dist"));// 距离
                                            busStationInfo.setStationName(stemp.getString("BSN_Name"));// 站点名
                                            busStationInfo.setId(stemp.getString("BSN_ID"));// 站点ID
                                            busStationInfo.setShowDistance(stemp.getString("DistStr"));
                                            busStationInfo.setLat(stemp.optDouble("BSN_Lat"));
                                            busStationInfo.setLon(stemp.optDouble("BSN_Lng"));
                                            // A station without LiveBusList is still listed, just
                                            // with no child lines.
                                            JSONArray lineJsonArray = stemp.optJSONArray("LiveBusList");// 直播线路信息
                                            if (lineJsonArray != null) {
                                                for (int j = 0; j < lineJsonArray.length(); j++) {
                                                    JSONObject lineDetailJsonObject = lineJsonArray.getJSONObject(j);
                                                    BusStationLineBaseInfo baseInfo = new BusStationLineBaseInfo();
                                                    baseInfo.setBusid(lineDetailJsonObject.optInt("BusID"));
                                                    baseInfo.setBusLineName(lineDetailJsonObject.optString("BusNum"));// 线路名称
                                                    baseInfo.setStartStationName(lineDetailJsonObject.optString("StartStation"));
                                                    baseInfo.setEndStationName(lineDetailJsonObject.optString("EndStation"));
                                                    baseInfo.setStartTime(lineDetailJsonObject.optString("StartTime"));
                                                    baseInfo.setEndTime(lineDetailJsonObject.optString("EndTime"));
                                                    baseInfo.setStatus(lineDetailJsonObject.optString("Status"));
                                                    String detail = lineDetailJsonObject.optString("LiveBusCarList");// 车辆信息
                                                    // Vehicle details arrive encrypted and, once
                                                    // decrypted, are a JSON array; an empty result
                                                    // leaves the vehicle fields unset.
                                                    detail = EncryptUtil.decryptData(BusAroundStation.this, detail, type);
                                                    if (!TextUtils.isEmpty(detail)) {
                                                        JSONArray currentJsonArray = new JSONArray(detail);
                                                        if (currentJsonArray != null) {
                                                            for (int k = 0; k < currentJsonArray.length(); k++) {
                                                                JSONObject currnetdetailJsonObject = currentJsonArray.getJSONObject(k);
                                                                // Only the first two entries are read. Entry 0 fills
                                                                // the nearest bus and entry 1 the second, and entry
                                                                // 1's a overwrites the station index; later entries
                                                                // are ignored. With a single entry, the second-bus
                                                                // setters are never called.
                                                                if (k == 0) {
                                                                    baseInfo.setStationIndex(currnetdetailJsonObject.optInt("a"));
                                                                    baseInfo.setBusIndex(currnetdetailJsonObject.optInt("b"));
                                                                    baseInfo.setTime(currnetdetailJsonObject.optInt("d"));
                                                                    baseInfo.setDistance(currnetdetailJsonObject.optInt("c"));
                                                                } else if (k == 1) {
                                                                    baseInfo.setStationIndex(currnetdetailJsonObject.optInt("a"));
                                                                    baseInfo.setSecondBusIndex(currnetdetailJsonObject.optInt("b"));
                                                                    baseInfo.setSecondTime(currnetdetailJsonObject.optInt("d"));
                                                                    baseInfo.setSecondDistance(currnetdetailJsonObject.optInt("c"));
                                                                }
                                                            }
                                                        }
                                                    }
                                                    busStationInfo.getBusStationLineBaseInfos().add(baseInfo);
                                                }
                                            }
                                            aroundBusBaseInfos.add(busStationInfo);
                                        }
                                        // Swapped in before setAdapter, which reads
                                        // adapterbusBaseInfos both for the count text and for the
                                        // new adapter.
                                        adapterbusBaseInfos = aroundBusBaseInfos;
                                        setAdapter();
                                        // Each station with at least one line is expanded;
                                        // setSelection runs for each in turn, so the last such
                                        // station ends up selected.
                                        for (int i = 0; i < adapterbusBaseInfos.size(); i++) {
                                            if (adapterbusBaseInfos.get(i).getBusStationLineBaseInfos().size() > 0) {
                                                // 展开有线路的group
                                                list.expandGroup(i);
                                                list.setSelection(i);
                                            }
                                        }
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    // Posted after the parse runnable on the same UI queue, so the overlay hides
                    // only once the list is built; the catch path posts it too, so a failed
                    // request still hides it.
                    dismissDialog();
                } catch (Exception e) {
                    dismissDialog();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Posts to the UI thread so the worker thread can call it safely for view changes.
     */
    private void dismissDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isClick = false;
                RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Posts itself to the UI thread, where runOnUiThread runs it at once if already there. Each
     * call builds a new BusAroundStationListAdapter over the current adapterbusBaseInfos instead
     * of notifying the old one.
     */
    private void setAdapter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The count is the number of stations in this reply, not a total reported by
                    // the server.
                    if (adapterbusBaseInfos.size() > 0) {
                        bus_around_list_count.setText("符合搜索条件的共计"
                                + adapterbusBaseInfos.size() + "条数据");
                    } else {
                        bus_around_list_count.setText("符合搜索条件的共计0条数据");
                    }

                    adapter = new BusAroundStationListAdapter(BusAroundStation.this, adapterbusBaseInfos);
                    list.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
