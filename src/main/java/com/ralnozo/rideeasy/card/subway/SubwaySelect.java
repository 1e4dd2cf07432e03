/*
 * Search screen for metro lines, built the same way as the water scenic search but on the
 * subway_select layout with its own view ids. onCreate wires the views and starts a search at
 * once; search() sends the trimmed input to SearchRunnable on a new thread. showResult, showEmpty
 * and hideLoading move their display work to the UI thread through runOnUiThread, and loadData
 * runs LoadDataRunnable for the given url on its own thread.
 */
package com.ralnozo.rideeasy.card.subway;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;

import java.util.ArrayList;
import java.util.List;

public class SubwaySelect extends BaseActivity {
    // 返回按钮
    Button backButton;
    // 搜索图标
    private ImageView searchIcon;
    // 查询关键字
    EditText searchInput;
    // 列表为空提示
    TextView tipText;
    // 查询结果列表
    ListView resultList;
    // 地图按钮布局
    RelativeLayout mapLayout;
    // 结果适配器
    ResultAdapter resultAdapter;
    // 查询结果集合
    List results = new ArrayList();
    // 查询关键字
    String keyword = "";
    // 异步处理器
    Handler handler = new SearchHandler(this);
    // 返回点击监听器
    View.OnClickListener backClickListener = new BackClickListener(this);

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载视图
        setContentView(R.layout.subway_select);
        // 初始化Session
        AppSession.init(this);
        // 初始化视图
        initViews();
        // 返回按钮
        backButton = (Button) findViewById(R.id.common_button_back);
        backButton.setOnClickListener(backClickListener);
        // 标题
        ((TextView) findViewById(R.id.common_title)).setText("\u5730\u94c1");
        // 地图布局
        mapLayout = (RelativeLayout) findViewById(R.id.common_map_layout);
        mapLayout.setOnClickListener(new MapClickListener(this));

        // Runs last, after mapLayout and the input field are assigned, since search() reads both.
        search();
    }

    private void initViews() {
        // Ids here end in 1; they must exist in subway_select, or findViewById returns null and
        // the listener calls below throw.
        searchIcon = (ImageView) findViewById(R.id.search_icon1);
        searchInput = (EditText) findViewById(R.id.search_input1);
        tipText = (TextView) findViewById(R.id.search_tip_text1);
        resultList = (ListView) findViewById(R.id.search_result_list1);
        resultList.setOnItemClickListener(new ResultItemClickListener(this));
        searchIcon.setOnClickListener(new SearchIconListener(this));
    }

    /**
     * 去掉加载动画
     */
    final void hideLoading() {
        runOnUiThread(new HideLoadingRunnable(this));
    }

    /**
     * 搜索
     */
    final void search() {
        // Shown again on each search, before any results arrive.
        mapLayout.setVisibility(View.VISIBLE);
        // Input made only of spaces is trimmed to an empty search string.
        String searchText = searchInput.getText().toString().trim();
        // 搜索
        new Thread(new SearchRunnable(this, searchText)).start();
    }

    /**
     * 未找到结果时显示
     */
    final void showEmpty() {
        runOnUiThread(new ShowEmptyRunnable(this));
    }

    /**
     * 获取到结果时显示
     */
    final void showResult(String resultStr) {
        // Queued ahead of ShowResultRunnable; off the UI thread runOnUiThread posts in call order,
        // so loading is cleared before the results are shown.
        hideLoading();
        runOnUiThread(new ShowResultRunnable(this, resultStr));
    }

    public void loadData(String url, String paramAction) {
        // The url goes to LoadDataRunnable, which runs on a fresh thread so the caller is not
        // blocked.
        Runnable action = new LoadDataRunnable(this, url);
        Thread dataThread = new Thread(action);
        dataThread.start();

    }
}
