/*
 * Search screen listing in-city water scenic spots. onCreate looks up the views, wires the
 * listeners and immediately runs search(), which reads the trimmed input text and hands it to
 * SearchRunnable on a new thread. showResult, showEmpty and hideLoading are the entry points for
 * changing the screen afterwards, and each moves that work onto the main thread with
 * runOnUiThread. loadData likewise runs LoadDataRunnable on its own thread. Fields are
 * package-private, so the helper classes in this package, each given this activity, can reach
 * them.
 */
package com.ralnozo.rideeasy.card.ship;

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

public class MainShipSearch extends BaseActivity {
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
    View.OnClickListener backClickListener = new SearchBackListener(this);

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载视图
        setContentView(R.layout.ship_search);
        // 初始化Session
        AppSession.init(this);
        // 初始化视图
        initViews();
        // 返回按钮
        backButton = (Button) findViewById(R.id.common_button_back);
        backButton.setOnClickListener(backClickListener);
        // 标题
        ((TextView) findViewById(R.id.common_title)).setText("\u5e02\u5185\u6c34\u4e0a\u666f\u70b9\u6e38\u89c8");
        // 地图布局
        mapLayout = (RelativeLayout) findViewById(R.id.common_map_layout);
        mapLayout.setOnClickListener(new MapClickListener(this));

        // search() is called last because it reads searchInput and mapLayout, both null until
        // initViews and the findViewById above have run.
        search();
    }

    private void initViews() {
        // These ids must exist in the ship_search layout, or findViewById returns null and the
        // listener calls below throw.
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        searchInput = (EditText) findViewById(R.id.search_input);
        tipText = (TextView) findViewById(R.id.search_tip_text);
        resultList = (ListView) findViewById(R.id.search_result_list);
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
        // The map button is made visible on every search, before any result arrives.
        mapLayout.setVisibility(View.VISIBLE);
        // Trimming means input of only spaces searches with an empty string.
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
        // hideLoading is queued first; runOnUiThread runs at once on the UI thread or else posts
        // in call order, so the loading indicator is cleared before ShowResultRunnable handles
        // resultStr.
        hideLoading();
        runOnUiThread(new ShowResultRunnable(this, resultStr));
    }

    public void loadData(String Url, String ParamAction) {
        // Url and ParamAction go to LoadDataRunnable unchanged; the work runs on a new thread so
        // the caller, including the UI thread, is not blocked.
        Runnable action = new LoadDataRunnable(this, Url, ParamAction);
        Thread dataThread = new Thread(action);
        dataThread.start();

    }

}
