/*
 * Plans transit trips between two places in 沈阳 and lists the routes found. The start and end
 * places come from AppData and are shown in two autocomplete inputs. searchRoute resolves them: an
 * input whose text no longer matches its resolved place is sent to BusSelectStartPlace, and the
 * chain resumes in onActivityResult. Once both inputs match, a RoutePlanSearch transit query runs
 * with the policy of the selected tab, and routePlanListener fills planResults for the list
 * adapter. Tapping a route stores it in AppData.routeLine and opens BusPlanListDetail, and onPause
 * writes both places back to AppData.
 */
package com.ralnozo.bus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.ralnozo.bll.AppData;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.bll.DebugLog;
import com.ralnozo.bus.adapter.PlanResultAdapter;

import java.util.ArrayList;
import java.util.List;

public class BusPlanList extends BaseActivity {
    /**
     * The two request codes are compile-time constants, so onActivityResult can use them as switch
     * labels; they tell which input the picker has just resolved.
     */
    private final int startRequestCode = 1;
    private final int endRequestCode = 2;
    private final int typeStart = 1;
    private final int typeEnd = 2;
    Button backButton;
    /**
     * startPlace and endPlace are the resolved places. searchRoute counts an input as resolved
     * only while its trimmed text equals the place's key exactly.
     */
    SuggestionResult.SuggestionInfo startPlace, endPlace;
    TextView firstTab, secondTab, thirdTab, fourthTab;
    private TextView resultText;
    public List routeTabsList, stopTabsList;

    RelativeLayout loadingLayout;

    private Button switchButton;
    private ListView resultList;
    private PlanResultAdapter resultAdapter;
    AutoCompleteTextView startInput, endInput;
    ArrayAdapter startAdapter, endAdapter;
    /**
     * planResults holds the TransitRouteLine objects of the last successful search. The list
     * adapter is built over it, so row index i is route i.
     */
    List planResults = new ArrayList();
    private RoutePlanSearch routeSearch = null;
    SuggestionSearch suggestionSearch = null;
    /**
     * transitPolicy and selectedTab change together: tab 0 is time first, 1 is fewest transfers, 2
     * is least walking and 3 is no subway.
     */
    TransitRoutePlanOption.TransitPolicy transitPolicy = TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST;// 默认时间优先
    int selectedTab = 0;

    /**
     * 路径搜索结果监听路径和路径搜 索的结果回调通知
     */
    private OnGetRoutePlanResultListener routePlanListener = new OnGetRoutePlanResultListener() {

        /**
         * 功 能：公共汽车路径访问时的状态。
         */
        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {
            // The overlay is hidden first (4 is View.INVISIBLE), so it also disappears when the
            // search failed and the method returns early.
            loadingLayout.setVisibility(4);
            List<TransitRouteLine> planLines = new ArrayList<TransitRouteLine>();
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(BusPlanList.this, "未找到结果", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                planLines = result.getRouteLines();
                // Old routes are cleared even when the new result has a null line list, so the
                // screen then shows "未搜索到结果" instead of stale rows.
                planResults.clear();
                if (planLines != null) {
                    planResults.addAll(planLines);
                }
                showResults();
            }
        }

        /**
         * 功 能：驾车路径访问时的状态。
         */
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
        }

        /**
         * 功 能：步行路径访问时的状态。
         */
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
        }

        /**
         * 功 能：骑行路径访问时的状态。
         */
        @Override
        public void onGetBikingRouteResult(BikingRouteResult result) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_layout_plan_list);

        // The setup order matters. initSearch loads startPlace and endPlace before initInputs
        // reads their keys. initTabs finds resultText and initInputs finds resultList before
        // showResults uses them. searchRoute needs routeSearch and both inputs. Any exception,
        // such as a null place in AppData, closes the screen.
        try {
            suggestionSearch = SuggestionSearch.newInstance();
            suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
            backButton = (Button) findViewById(R.id.ButtonMenu);
            backButton.setOnClickListener(backClickListener);
            loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
            // Setting a click listener makes the loading overlay clickable, so taps on it are
            // consumed instead of reaching the controls beneath while a search runs.
            loadingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // do nothing
                }
            });
            initSearch();
            initTabs();
            initInputs();
            showResults();
            searchRoute();
            DebugLog.log("我要去哪2");
        }
        catch (Exception e) {
            finish();
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        AppSession.resume(this);
        super.onResume();
    }

    /**
     * Resets all four tabs to the default look, then inverts the one at selectedTab. selectedTab
     * must stay in 0..3; any other value throws inside the try after the reset, which leaves no
     * tab highlighted.
     */
    final void highlightTabs() {
        try {
            firstTab.setBackgroundResource(R.drawable.tabs_default);
            firstTab.setTextColor(getResources().getColor(R.color.myorange));
            secondTab.setBackgroundResource(R.drawable.tabs_default);
            secondTab.setTextColor(getResources().getColor(R.color.myorange));
            thirdTab.setBackgroundResource(R.drawable.tabs_default);
            thirdTab.setTextColor(getResources().getColor(R.color.myorange));
            fourthTab.setBackgroundResource(R.drawable.tabs_default);
            fourthTab.setTextColor(getResources().getColor(R.color.myorange));
            // The selected tab is drawn inverted: an orange ground with white text.
            TextView selected = new TextView[]{firstTab, secondTab, thirdTab, fourthTab}[selectedTab];
            selected.setBackgroundColor(getResources().getColor(R.color.myorange));
            selected.setTextColor(Color.WHITE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功 能：初始化换乘里程横向选项卡。
     */
    private void initTabs() {
        resultText = (TextView) findViewById(R.id.text_result);
        firstTab = (TextView) findViewById(R.id.text_tab_first);
        secondTab = (TextView) findViewById(R.id.text_tab_second);
        thirdTab = (TextView) findViewById(R.id.text_tab_third);
        fourthTab = (TextView) findViewById(R.id.text_tab_fourth);
        // Each tab selects its transit policy, highlights itself and searches again.
        firstTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 0;
                transitPolicy = TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST;
                highlightTabs();
                searchRoute();
            }
        });
        secondTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 1;
                transitPolicy = TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST;
                highlightTabs();
                searchRoute();
            }
        });
        thirdTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 2;
                transitPolicy = TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST;
                highlightTabs();
                searchRoute();
            }
        });
        fourthTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab = 3;
                transitPolicy = TransitRoutePlanOption.TransitPolicy.EBUS_NO_SUBWAY;
                highlightTabs();
                searchRoute();
            }
        });
        // Highlighting once here marks the default first tab before any click.
        highlightTabs();
    }

    @Override
    protected void onDestroy() {
        // The null checks cover an onCreate that threw before one or both search objects were
        // created.
        if (routeSearch != null) {
            routeSearch.destroy();
        }
        if (suggestionSearch != null) {
            suggestionSearch.destroy();
        }
        super.onDestroy();
    }

    /**
     * 返回按钮点击事件。
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored while the button is hidden, so only a visible back button closes
            // the screen.
            if (backButton.getVisibility() != View.VISIBLE)
                return;
            finish();
        }
    };

    /**
     * 功 能：更新公共汽车路径访问转换的结果。
     */
    final void showResults() {
        // With three routes, for example, the text reads "符合搜索条件的共计3条数据". A new adapter is set on
        // every call, so the list always shows the current planResults.
        if (planResults.size() > 0)
            resultText.setText("符合搜索条件的共计" + planResults.size() + "条数据");
        else
            resultText.setText("未搜索到结果");
        resultAdapter = new PlanResultAdapter(this, planResults);
        resultList.setAdapter(resultAdapter);
    }

    /**
     * 初始化输入框。
     */
    private void initInputs() {
        startInput = (AutoCompleteTextView) findViewById(R.id.text_start_place);
        // A null place from AppData throws here, and the catch in onCreate then closes the screen.
        startInput.setText(startPlace.key);
        endInput = (AutoCompleteTextView) findViewById(R.id.text_end_place);
        endInput.setText(endPlace.key);
        startInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Suggestions are requested only for non-empty text whose first character is not
                // of Unicode category OTHER_LETTER. Text beginning with a Chinese character, for
                // instance, sends no request. Results arrive in suggestionListener.
                if (s.length() <= 0) {
                    return;
                }
                String newText = s.toString();
                if (newText.length() <= 0) {
                    return;
                }
                if (Character.getType(newText.charAt(0)) == Character.OTHER_LETTER) {
                    return;
                }
                suggestionSearch
                        .requestSuggestion((new SuggestionSearchOption())
                                .keyword(newText).city("沈阳"));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 起点地址
        startInput.setOnItemClickListener(new OnItemClickListener() {
            // Picking a suggestion does not update startPlace. The next searchRoute therefore sees
            // text that differs from startPlace.key and sends the user to the place picker.
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView adapterView, View view, int index,
                                    long arg3) {
                if (suggestions.size() <= 0) {
                    return;
                }
            }
        });

        // The end input follows the same suggestion rule as the start input; suggestionListener
        // uses focus to decide which input's dropdown is filled.
        endInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() <= 0) {
                    return;
                }
                String newText = s.toString();
                if (newText.length() <= 0) {
                    return;
                }
                if (Character.getType(newText.charAt(0)) == Character.OTHER_LETTER) {
                    return;
                }
                suggestionSearch
                        .requestSuggestion((new SuggestionSearchOption())
                                .keyword(newText).city("沈阳"));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 终点地址
        endInput.setOnItemClickListener(new OnItemClickListener() {
            // As with the start input, picking a suggestion leaves endPlace unchanged.
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView adapterView, View view, int index,
                                    long arg3) {
                if (suggestions.size() <= 0) {
                    return;
                }
            }
        });
        switchButton = (Button) findViewById(R.id.button_switch);

        switchButton = (Button) findViewById(R.id.button_switch);
        // The switch button swaps start and end and searches again through onZhuanhuan.
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZhuanhuan(v);
            }
        });
        resultList = (ListView) findViewById(R.id.list_result);
        resultList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int index,
                                    long arg3) {
                // Guards against an empty result set and a null route before a route is handed to
                // the detail screen.
                if (planResults.size() <= 0) {
                    return;
                }
                if (planResults.get(index) == null) {
                    return;
                }
                // BusPlanListDetail reads the route from AppData.routeLine in loadRouteSteps, so
                // it must be stored before that activity starts.
                AppData.routeLine = (TransitRouteLine) planResults.get(index);
                Intent i = new Intent(BusPlanList.this, BusPlanListDetail.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only an OK result updates a place. A cancelled picker keeps the old place and text,
            // and no search runs.
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case startRequestCode:
                        startPlace = AppData.selectedPlace;
                        startInput.setText(startPlace.key);
                        startInput.clearFocus();
                        // Searching again continues the chain: if the end input is still
                        // unresolved, searchRoute now opens the picker for it.
                        searchRoute();
                        break;
                    case endRequestCode:
                        endPlace = AppData.selectedPlace;
                        endInput.setText(endPlace.key);
                        endInput.clearFocus();
                        searchRoute();
                        break;
                    default:
                        break;
                }
                // Clearing the shared choice after use keeps a later result from reusing this
                // selection.
                AppData.selectedPlace = null;
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 功 能：执行公共汽车路径访问转换。
     */
    final void searchRoute() {
        // Resolution checks the start first, then the end. Example: when both texts were edited,
        // the first call opens the start picker and returns. Its result calls searchRoute, which
        // passes the start check and opens the end picker. The third call passes both checks and
        // sends the query.
        String start = startInput.getText().toString().trim();
        if (TextUtils.isEmpty(start)) {
            Toast.makeText(BusPlanList.this, "请输入起点信息!",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        else {
            if (startPlace == null || !start.equals(startPlace.key)) {
                // Both pickers are BusSelectStartPlace. The "isStart" or "isEnd" extra says which
                // end it resolves, and "key" carries the typed text.
                Intent i = new Intent(BusPlanList.this,
                        BusSelectStartPlace.class);
                i.putExtra("isStart", true);
                i.putExtra("key", start);
                startActivityForResult(i, startRequestCode);
                return;
            }
        }
        String end = endInput.getText().toString().trim();
        if (TextUtils.isEmpty(end)) {
            Toast.makeText(BusPlanList.this, "请输入终点信息!",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        else {
            if (endPlace == null || !end.equals(endPlace.key)) {
                Intent i = new Intent(BusPlanList.this,
                        BusSelectStartPlace.class);
                i.putExtra("isEnd", true);
                i.putExtra("key", end);
                startActivityForResult(i, endRequestCode);
                return;
            }
        }
        // The overlay is shown before the query. The transit callback hides it, or the catch below
        // does if building or sending the query throws.
        loadingLayout.setVisibility(View.VISIBLE);
        try {
            // The nodes are built from the places' coordinates rather than their names, so the
            // query uses the points chosen in the picker.
            PlanNode startnode = PlanNode.withLocation(startPlace.pt);
            PlanNode endnode = PlanNode.withLocation(endPlace.pt);
            TransitRoutePlanOption transitRoutePlanOption = new TransitRoutePlanOption();
            transitRoutePlanOption.city("沈阳");
            transitRoutePlanOption.from(startnode);
            transitRoutePlanOption.to(endnode);
            transitRoutePlanOption.policy(transitPolicy);// 公共汽车路形式
            routeSearch.transitSearch(transitRoutePlanOption);
        }
        catch (Exception e) {
            loadingLayout.setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * Swaps the resolved places through a temporary and writes their keys back into the inputs, so
     * both still match. It then reruns the search with the ends reversed.
     */
    public void onZhuanhuan(View v) {
        SuggestionResult.SuggestionInfo tmp = new SuggestionResult.SuggestionInfo();
        tmp = startPlace;
        startPlace = endPlace;
        endPlace = tmp;
        startInput.setText(startPlace.key);
        endInput.setText(endPlace.key);
        startInput.clearFocus();
        endInput.clearFocus();
        searchRoute();
    }

    /**
     * 功 能：初始化各种搜索。
     */
    private void initSearch() {
        // The route search and its listener must exist before searchRoute can send a query.
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(routePlanListener);
        startPlace = AppData.startPlace;
        endPlace = AppData.endPlace;
    }

    /**
     * suggestions and suggestionKeys are parallel lists: entry i of suggestionKeys is the key of
     * entry i of suggestions. Only the keys feed the dropdown.
     */
    List suggestions = new ArrayList();
    List suggestionKeys = new ArrayList();
    private OnGetSuggestionResultListener suggestionListener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult result) {
            try {
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    return;
                }
                // Both lists are refilled from scratch. Entries with a null key are dropped from
                // both, which keeps the indices aligned.
                suggestions.clear();
                suggestionKeys.clear();
                for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
                    if (info.key != null) {
                        suggestions.add(info);
                        suggestionKeys.add(info.key);
                    }
                }
                // An empty result returns before any adapter change, so the previous dropdown
                // contents stay.
                if (suggestions.size() <= 0) {
                    return;
                }
                if (suggestions.size() > 0) {
                    // The focused input gets the dropdown. Whenever the start input is not
                    // focused, the end input receives it, even if neither input has focus.
                    if (startInput.isFocused()) {
                        startAdapter = new ArrayAdapter(
                                getBaseContext(),
                                R.layout.bus_sug_item_start_place, suggestionKeys);
                        startAdapter
                                .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        startInput.setAdapter(startAdapter);
                        startInput.showDropDown();
                    }
                    else {
                        endAdapter = new ArrayAdapter(
                                getBaseContext(),
                                R.layout.bus_sug_item_end_place, suggestionKeys);
                        endAdapter
                                .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        endInput.setAdapter(endAdapter);
                        endInput.showDropDown();
                    }
                }

            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onPause() {
        try {
            // Writing the places back lets BusPlanListDetail, whose onCreate runs after this
            // onPause, read the current and possibly swapped places. A later visit to this screen
            // reads them too.
            AppData.startPlace = startPlace;
            AppData.endPlace = endPlace;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }
}
