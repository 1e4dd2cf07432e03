/*
 * Lets the user find bus lines in one of three modes (by line name, by station name, or near an
 * address) and lists paged results, each of which opens a line detail screen. The `type` field is
 * set by the mode tabs and drives everything else: the input hint, which dropdown suggestions
 * appear, and which server query requestData builds. Station names are downloaded once at startup,
 * while address suggestions come live from the Baidu suggestion search as the user types.
 * clickButton checks the input, and sends free-typed addresses through BusSelectStartPlace first;
 * the chosen coordinates return in onActivityResult. Result pages load on worker threads, are
 * merged into baseInfos on the UI thread, and more pages load on scrolling until pageIndex reaches
 * totalPageNum.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.view.ListLoadMore;
import com.ralnozo.rideeasy.bll.view.SearchView;
import com.ralnozo.rideeasy.ccy.CityConstants;
import com.ralnozo.rideeasy.ccy.bus.adapter.BusSearchListAdapter;
import com.ralnozo.rideeasy.ccy.bus.bean.BusBaseInfo;
import com.ralnozo.rideeasy.ccy.bus.view.BusSearchArrayAdapter;
import com.ralnozo.rideeasy.util.BusConstants;
import com.ralnozo.rideeasy.util.InputSofterUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusSearch extends BaseActivity {

    Button btn_left;
    private SearchView searchView;
    private ListView list;
    /**
     * Full-screen loading overlay, shown while the station list or a first results page loads, and
     * hidden by the dismiss methods or by tapping it.
     */
    private RelativeLayout RelativeLayoutJiazai;
    //筛选控件
    private TextView bus_search_count;//查询结果数量
    private TextView bus_search_type_text;
    private LinearLayout bus_search_type;
    private TextView bus_search_bus_line, bus_search_station, bus_search_address;
    /**
     * Selection markers for the three mode tabs; resertTypeView hides all of them before a tab
     * handler shows its own.
     */
    private ImageView bus_search_bus_line_image, bus_search_station_image, bus_search_address_image;
    private ImageView bus_search_hint_image;//提示信息

    private BusSearchListAdapter searchResultAdapter;
    private BusSearchArrayAdapter<String> suggestAdapter = null;
    private boolean isClick = false;
    /**
     * Keys of the current address suggestions, index-aligned with startSuggestionInfos so dropdown
     * text can be mapped back to its SuggestionInfo; both are replaced together on every
     * suggestion result.
     */
    public List<String> suggestStart = new ArrayList<String>();
    private final int LINE_TYPE = 1;
    private final int STATION_TYPE = 2;
    private final int AROUND_TYPE = 3;
    /**
     * Stays 0 until initView's performClick on the line tab switches it to LINE_TYPE.
     */
    private int type = 0;
    private SuggestionSearch mSuggestionSearch = null;
    /**
     * Prevents overlapping next-page requests while scrolling; set before a page request and
     * cleared on the UI thread by the dismiss methods.
     */
    boolean isLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_search_layout);
        // 初始化检索实例
        try {
            // The listener must be attached before any requestSuggestion call, because results
            // arrive asynchronously through it.
            mSuggestionSearch = SuggestionSearch.newInstance();
            mSuggestionSearch.setOnGetSuggestionResultListener(onGetSuggestionResultListener);
        } catch (Exception e) {
            e.printStackTrace();
            // finish() only schedules the close, so onCreate still goes on to build the views and
            // start the station download.
            finish();
        }
        // Must run before requestSuggestData, which shows RelativeLayoutJiazai and therefore needs
        // the view to be found already.
        initView();
        requestSuggestData();
        //统计
        BllHttpPost.sendStatisticsRequest("搜索公交");
    }

    @Override
    protected void onResume() {
        // Redraws existing results on return, for example from the line detail screen; the adapter
        // stays null until the first results page arrives.
        if (searchResultAdapter != null) {
            searchResultAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Null when creation failed in onCreate; destroying releases the search instance so no
        // late callback reaches this activity.
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        super.onDestroy();
    }

    /**
     * 初始化
     */
    private void initView() {
        bus_search_hint_image = (ImageView) findViewById(R.id.bus_search_hint_image);
        bus_search_count = (TextView) findViewById(R.id.bus_search_count);
        searchView = (SearchView) findViewById(R.id.bus_search_text_layout);
        searchView.setSearchTypeClickListener(showTypeClickListener);
        searchView.setSearchConfirmClickListener(onClickListener);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                searchView.showCloseImage(str);
                // In address mode every keystroke sends a suggestion request limited to one fixed
                // city (citylimit true); the reply replaces the dropdown in
                // onGetSuggestionResultListener. The other modes only toggle the clear icon here.
                if (type == AROUND_TYPE) {
                    mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).
                            keyword(str).city("沈阳").citylimit(true));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // If the tapped text is missing from suggestStart, indexOf returns -1, get
                    // throws, and the catch below leaves startSuggestionInfo unchanged.
                    if (type == AROUND_TYPE) {
                        // The tapped text is looked up in suggestStart, which is filled in step
                        // with startSuggestionInfos; the dropdown shows a filtered copy.
                        startSuggestionInfo = startSuggestionInfos.get(
                                suggestStart.indexOf((String) parent.getItemAtPosition(position)));
                        if (startSuggestionInfo == null) {
                            return;
                        }
                        // These coordinates feed the NearBusLine query; keeping
                        // startSuggestionInfo lets clickButton see that the text already matches a
                        // chosen place and skip the picker.
                        latitude = startSuggestionInfo.pt.latitude;
                        longitude = startSuggestionInfo.pt.longitude;
                    } else if (type == STATION_TYPE) {
                        // The chosen station is remembered as the boarding stop passed to the line
                        // detail screen.
                        onStop = searchView.getContentString();
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                }
                //收起软键
                searchView.clearContentFocus();
                // The keyboard is hidden after any dropdown choice, whatever the mode.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getAutoCompleteTextView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        list = (ListView) findViewById(R.id.bus_search_list);
        list.setOnItemClickListener(onItemClickListener);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否已经是最底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (pageIndex < totalPageNum && !isLoadMore) {
                            isLoadMore = true;
                            pageIndex++;
                            requestData();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(btn_leftbnt);
        ((TextView) findViewById(R.id.tv_title)).setText("搜索公交");
        RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
        RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the overlay; any running request keeps going and still updates the
                // list.
                RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
            }
        });

        bus_search_type_text = (TextView) findViewById(R.id.bus_search_type_text);
        bus_search_type_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        bus_search_bus_line_image = (ImageView) findViewById(R.id.bus_search_bus_line_image);
        bus_search_station_image = (ImageView) findViewById(R.id.bus_search_station_image);
        bus_search_address_image = (ImageView) findViewById(R.id.bus_search_address_image);
        bus_search_bus_line = (TextView) findViewById(R.id.bus_search_bus_line);
        bus_search_bus_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    resertTypeView();
                    bus_search_bus_line_image.setVisibility(View.VISIBLE);
                    // The text is cleared only when switching from another mode, so tapping the
                    // active tab again keeps what was typed.
                    if (type != LINE_TYPE) {
                        searchView.setText("");
                    }
                    type = LINE_TYPE;
                    searchView.setHint("请输入线路名称");
                    // Line mode offers no suggestions, so the dropdown gets an empty list.
                    setSuggestAdapter(new ArrayList<String>());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs the line tab listener at once so line search is the default mode when the screen
        // opens.
        bus_search_bus_line.performClick();
        bus_search_station = (TextView) findViewById(R.id.bus_search_station);
        bus_search_station.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    resertTypeView();
                    bus_search_station_image.setVisibility(View.VISIBLE);
                    if (type != STATION_TYPE) {
                        searchView.setText("");
                    }
                    type = STATION_TYPE;
                    searchView.setHint("请输入站点名称");
                    // The list reference is taken when the tab is tapped; requestSuggestData later
                    // replaces the field with a new list, so a tap before the download ends keeps
                    // the earlier list until the tab is tapped again.
                    setSuggestAdapter(suggestStations);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        bus_search_address = (TextView) findViewById(R.id.bus_search_address);
        bus_search_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    resertTypeView();
                    bus_search_address_image.setVisibility(View.VISIBLE);
                    if (type != AROUND_TYPE) {
                        searchView.setText("");
                    }
                    type = AROUND_TYPE;
                    searchView.setHint("请输入地址");
                    // The address dropdown starts empty and is filled by the suggestion listener
                    // as the user types.
                    setSuggestAdapter(new ArrayList<String>());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        bus_search_type = (LinearLayout) findViewById(R.id.bus_search_type);
        // The mode panel starts closed; tapping its background closes it again.
        bus_search_type.setVisibility(View.GONE);
        bus_search_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bus_search_type.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 重置类型图标
     */
    private void resertTypeView() {
        // Leaves no marker visible and closes the panel, so after a tab handler exactly one marker
        // shows.
        try {
            bus_search_bus_line_image.setVisibility(View.GONE);
            bus_search_station_image.setVisibility(View.GONE);
            bus_search_address_image.setVisibility(View.GONE);
            bus_search_type.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换搜索类型面板的显示
     */
    private View.OnClickListener showTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Opens or closes the mode panel from the search view's type button.
                if (bus_search_type.getVisibility() == View.VISIBLE) {
                    bus_search_type.setVisibility(View.GONE);
                } else {
                    bus_search_type.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 搜索地址标识
    private final int SELECT_START_TYPE = 1;

    /**
     * 返回数据过来回来时执行
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The request code is matched against SELECT_START_TYPE, which the activity itself uses
        // when opening the place picker.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // 如果返回状态等于点击的是确定按钮
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case SELECT_START_TYPE:
                        // The picker hands back its choice through the static
                        // BusConstants.suggestionInfo, not through the Intent.
                        startSuggestionInfo = BusConstants.suggestionInfo;
                        // Setting the text to the chosen key makes clickButton's key comparison
                        // pass, so the search runs directly. In address mode, setText also fires
                        // the text watcher, which sends a fresh suggestion request.
                        searchView.setText(startSuggestionInfo.key);
                        latitude = startSuggestionInfo.pt.latitude;
                        longitude = startSuggestionInfo.pt.longitude;
                        //收起软键
                        searchView.clearContentFocus();
                        clickButton();
                        break;
                }
                // The static choice is cleared so a later result cannot reuse it; a cancelled
                // picker leaves all state as it was.
                BusConstants.suggestionInfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索确认
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            clickButton();
        }

    };

    private void clickButton() {
        try {
            InputSofterUtil.hideInputSofte(this, searchView.getAutoCompleteTextView());
            // Empty input shows a mode-specific alert and stops before any request.
            if (TextUtils.isEmpty(searchView.getContentString())) {
                if (type == LINE_TYPE) {
                    Alert.Alert_QR(this, "请输入正确的公交线路!");
                } else if (type == STATION_TYPE) {
                    Alert.Alert_QR(this, "请输入正确的公交站点!");
                } else if (type == AROUND_TYPE) {
                    Alert.Alert_QR(this, "请输入要查询的地址!");
                }
                return;
            }
            if (type == AROUND_TYPE) {
                String startText = searchView.getContentString();
                if (TextUtils.isEmpty(startText)) {
                    Toast.makeText(BusSearch.this, "请输入要查询的地址!",
                            Toast.LENGTH_SHORT).show();
                } else if (startSuggestionInfo == null || !startText.equals(startSuggestionInfo.key)) {
                    Intent intent = new Intent(BusSearch.this, BusSelectStartPlace.class);
                    intent.putExtra("key", startText);
                    startActivityForResult(intent, SELECT_START_TYPE);
                    return;
                }
            }
            // A new search restarts paging at page 1; 10 is only a starting bound until the server
            // returns PageCount.
            pageIndex = 1;
            totalCount = 0;
            totalPageNum = 10;
            requestData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 公交站点名称建议列表
     */
    public List<String> suggestStations = new ArrayList<String>();

    /**
     * 获取站点名称数据
     */
    private void requestSuggestData() {
        RelativeLayoutJiazai.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String url = "WoBus/GetBusStNameList";
                    // The response is expected to be a JSON object whose "options" array holds
                    // plain strings.
                    String result = BllHttpGet.sendccyMessage(url);
                    if (!TextUtils.isEmpty(result)) {
                        suggestStations = new ArrayList<String>();
                        JSONObject robject = new JSONObject(result);
                        JSONArray array = robject.getJSONArray("options");
                        for (int i = 0; i < array.length(); i++) {
                            String s2 = array.getString(i);
                            suggestStations.add(s2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The overlay is hidden whether the download worked or not; because
                    // runOnUiThread runs immediately on the UI thread, the nested post in
                    // dismissSuggestDialog runs straight away.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissSuggestDialog();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * One-based page number, overwritten with the server's PageIndex after each response and
     * written from both the worker and UI threads.
     */
    private int pageIndex = 1;
    private int totalCount = 0;
    private int totalPageNum = 10;
    private ListLoadMore listLoadMore;

    /**
     * 获取数据
     */
    private void requestData() {
        // Only the first page shows the full overlay; later pages rely on the list footer.
        if (pageIndex == 1) {
            RelativeLayoutJiazai.setVisibility(View.VISIBLE);
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The text is URL-encoded as UTF-8 for the line and station queries; address
                    // mode sends the stored coordinates instead.
                    String searchstr = URLEncoder.encode(searchView.getContentString(), "UTF-8");
                    String url = "";
                    if (type == LINE_TYPE) {
                        url = "WoBus/SelBusLine?busNum=" + searchstr + "&pageIndex=" + pageIndex + "&cityCode=" + CityConstants.getCityCode();
                    } else if (type == STATION_TYPE) {
                        url = "WoBus/SelBusLine?busStation=" + searchstr + "&pageIndex=" + pageIndex + "&cityCode=" + CityConstants.getCityCode();
                    } else if (type == AROUND_TYPE) {
                        url = "WoBus/NearBusLine?lng=" + longitude + "&lat=" + latitude + "&pageIndex=" + pageIndex + "&cityCode=" + CityConstants.getCityCode();
                    }
                    String result = BllHttpGet.sendcheMessage(url);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject robject = new JSONObject(result);
                        totalCount = robject.getInt("Total");
                        totalPageNum = robject.getInt("PageCount");
                        // firstPage is taken from the server's echoed page, so a page 1 reply
                        // replaces the list even when a later page was requested.
                        pageIndex = robject.getInt("PageIndex");
                        final boolean firstPage = pageIndex == 1;
                        final List<BusBaseInfo> pageInfos = new ArrayList<BusBaseInfo>();
                        JSONArray jsonArray = robject.getJSONArray("List");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject stemp = jsonArray.getJSONObject(i);
                            BusBaseInfo poiInfo = new BusBaseInfo();
                            String nametemp = stemp.getString("PBus_Name");
                            // PBus_Name must contain a hyphen: "A-B" gives start station A and end
                            // station B. A name without one throws on names[1], which drops the
                            // whole page through the outer catch.
                            String[] names = nametemp.split("-");
                            poiInfo.setId(stemp.getString("PBus_ID"));
                            poiInfo.setAllName(stemp.getString("PBus_Name"));
                            poiInfo.setEndStation(names[1]);
                            poiInfo.setEndTime(stemp.getString("PBus_EndTime"));
                            poiInfo.setLinename(stemp.getString("PBus_Num"));
                            // The distance is scaled by 1000 and truncated, so 0.4567 becomes 456.
                            poiInfo.setPosition((int) (stemp.getDouble("Distance") * 1000));
                            poiInfo.setStartStation(names[0]);
                            poiInfo.setStartTime(stemp.getString("PBus_StartTime"));
                            poiInfo.setInStation(stemp.getString("BusSt_Name"));
                            poiInfo.setInStationLat(stemp.getDouble("BusSt_Lat"));
                            poiInfo.setInstationLng(stemp.getDouble("BusSt_Lng"));
                            poiInfo.setInStationID(stemp.getString("BusSt_ID"));
                            poiInfo.setInStationIndex(stemp.getInt("BusSt_Index"));
                            // optInt gives 0 when IsBus is missing, where the getters above would
                            // throw.
                            poiInfo.setIsBus(stemp.optInt("IsBus"));
                            pageInfos.add(poiInfo);
                        }
                        // baseInfos is read by the list adapter, so it is changed only on the UI
                        // thread; page 1 replaces the contents and later pages append.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (firstPage) {
                                    baseInfos.clear();
                                }
                                baseInfos.addAll(pageInfos);
                            }
                        });
                        // Its UI-thread post queues after the merge above, so the adapter sees the
                        // new rows.
                        setSearchResultAdapter();
                    } else if (pageIndex > 1) {
                        // An empty reply on a later page steps pageIndex back, so the next bottom
                        // scroll asks for the same page again.
                        pageIndex--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a failure, for example page 3, pageIndex goes back to 2 so that page is
                    // retried.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // dismissDialog hides the hint image first; the check below shows it
                            // again only when there are still no results.
                            dismissDialog();
                            // This runs after the merge runnable, so baseInfos already includes
                            // this response.
                            if (baseInfos.isEmpty()) {
                                bus_search_count.setVisibility(View.GONE);
                                bus_search_hint_image.setVisibility(View.VISIBLE);
                            } else {
                                bus_search_count.setVisibility(View.VISIBLE);
                                bus_search_hint_image.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 关闭对话框
     */
    private void dismissSuggestDialog() {
        // Clears the busy flags and hides the overlay; it is safe to call from any thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                isClick = false;
                isLoadMore = false;
                RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * 关闭对话框
     */
    private void dismissDialog() {
        // Does the same as dismissSuggestDialog and also hides the empty-results hint.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                isClick = false;
                isLoadMore = false;
                RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
                bus_search_hint_image.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 将搜索的结果装载到ListView适配器中
     */
    private void setSearchResultAdapter() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The footer holder is created once and reused for every page.
                if (listLoadMore == null) {
                    listLoadMore = new ListLoadMore(BusSearch.this);
                }
                // The footer is always removed first so at most one copy is attached; on the last
                // page it stays removed, which also stops the bottom-scroll trigger from adding
                // pages.
                if (pageIndex >= totalPageNum) {
                    list.removeFooterView(listLoadMore.view);
                } else {
                    list.removeFooterView(listLoadMore.view);
                    list.addFooterView(listLoadMore.view);
                }
                if (totalCount > 0) {
                    bus_search_count.setText("符合搜索条件的共计" + totalCount + "条数据");
                } else {
                    bus_search_count.setText("符合搜索条件的共计" + totalCount + "条数据");
                }
                // A first page gets a fresh adapter, which resets the list to the top; later pages
                // only refresh the existing one.
                if (pageIndex == 1) {
                    searchResultAdapter = new BusSearchListAdapter(BusSearch.this
                            , baseInfos,
                            BusSearch.this);
                    list.setAdapter(searchResultAdapter);
                } else if (searchResultAdapter == null) {
                    searchResultAdapter = new BusSearchListAdapter(BusSearch.this
                            , baseInfos,
                            BusSearch.this);
                    list.setAdapter(searchResultAdapter);
                } else {
                    searchResultAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 将搜索的关键字装载到文本适配器
     */
    private void setSuggestAdapter(final List<String> suggest) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A new adapter is built on the UI thread each time, because tab handlers call
                // this with a different list.
                suggestAdapter = new BusSearchArrayAdapter<String>(
                        getApplicationContext(), R.layout.bus_go_where_layout_item,
                        R.id.items, suggest);
                searchView.setAdapter(suggestAdapter);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 点击搜索结果进入线路详情
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            try {
                // The position comes from the results list; tapping the footer gives a position
                // past the end of baseInfos, which throws and is caught below.
                BusBaseInfo info = baseInfos.get(position);
                JSONObject jsonObject = new JSONObject();
                // Example: line "12" with full name "A-B" gives "12(A-B)".
                String allName = info.getLinename() + "(" + info.getAllName() + ")";
                try {
                    jsonObject.put("BusName", info.getLinename());
                    jsonObject.put("AllName", allName);
                    // Only station mode has a boarding stop, taken from the dropdown choice; the
                    // line's end station is sent as the alighting stop, and other modes send empty
                    // strings.
                    if (type == STATION_TYPE) {
                        jsonObject.put("OnStop", onStop);
                        jsonObject.put("OffStop", info.getEndStation());
                    } else {
                        jsonObject.put("OnStop", "");
                        jsonObject.put("OffStop", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(BusSearch.this, BusLineDetail_Ys.class);
                intent.putExtra("searchInfo", jsonObject.toString());
                intent.putExtra("allName", allName);
                intent.putExtra("startStation", info.getStartStation());
                // Address mode also passes the chosen place's coordinates to the detail screen.
                if(type==AROUND_TYPE&&startSuggestionInfo!=null){
                    intent.putExtra("latitude",startSuggestionInfo.pt.latitude);
                    intent.putExtra("longitude",startSuggestionInfo.pt.longitude);
                }
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The address place currently chosen; its key is compared with the typed text in clickButton.
     */
    private SuggestionResult.SuggestionInfo startSuggestionInfo;

    /**
     * 控制加载提示的显示
     */
    android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 0 shows the loading overlay and what 1 hides it; other values are ignored.
            if (!Thread.currentThread().isInterrupted()) {

                switch (msg.what) {
                    case 0:
                        RelativeLayoutJiazai.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * 返回
     */
    View.OnClickListener btn_leftbnt = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {

            // Closes this screen and returns to the previous one.
            BusSearch.this.finish();
        }
    };

    /**
     * Backing list for the results adapter; replaced for page 1 and appended for later pages,
     * always on the UI thread.
     */
    private List<BusBaseInfo> baseInfos = new ArrayList<BusBaseInfo>();
    private List<SuggestionResult.SuggestionInfo> startSuggestionInfos = new ArrayList<SuggestionResult.SuggestionInfo>();
    /**
     * Boarding station chosen in station mode; it stays empty until a dropdown item is picked.
     */
    private String onStop = "";

    /**
     * 创建检索监听者
     */
    private OnGetSuggestionResultListener onGetSuggestionResultListener = new OnGetSuggestionResultListener() {

        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
                /*
				 * 清空list集合,准备遍历所有的搜索到的地理位置
				 */
            if (res == null || res.getAllSuggestions() == null) {
                return;
            }
            suggestStart = new ArrayList<String>();
            startSuggestionInfos = new ArrayList<SuggestionResult.SuggestionInfo>();
            SuggestionResult.SuggestionInfo info;
            for (int i = 0; i < res.getAllSuggestions().size(); i++) {
                info = res.getAllSuggestions().get(i);
                // Entries without a key or coordinates are skipped, so every dropdown text maps to
                // a place that has a point.
                if (info != null && !TextUtils.isEmpty(info.key)
                        && info.pt != null) {
                    startSuggestionInfos.add(info);
                    suggestStart.add(info.key);
                }
            }
            // 创建文本文配器
            suggestAdapter = new BusSearchArrayAdapter<String>(
                    getApplicationContext(), R.layout.bus_go_where_layout_item,
                    R.id.items, suggestStart);
            searchView.setAdapter(suggestAdapter);
            suggestAdapter.notifyDataSetChanged();
        }
    };


}
