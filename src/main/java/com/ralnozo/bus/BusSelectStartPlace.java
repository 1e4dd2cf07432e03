/*
 * Lets the user pick an address by turning the "key" keyword from the intent into a Baidu
 * suggestion request limited to the city 沈阳. The isStart and isEnd extras only choose the title
 * text. Results arrive through the listener object held in a field. updateAdapter binds subList to
 * a SuggestionAdapter on its first call and only refreshes it on later calls. If the suggestion
 * module can't be created, or the keyword is empty, the activity finishes.
 */
package com.ralnozo.bus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.bus.adapter.SuggestionAdapter;
import com.ralnozo.rideeasy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择
 */
public class BusSelectStartPlace extends BaseActivity
{
    // 搜索相关
    private SuggestionSearch sugSearch = null;
    /**
     * Stays null until the first call to updateAdapter creates it.
     */
    private SuggestionAdapter sugAdapter = null;
    /**
     * The list handed to the adapter when it is first created in updateAdapter.
     */
    List subList = new ArrayList();
    private Button button;
    private ListView lv;
    RelativeLayout relativeLayout;
    /**
     * Both flags default to false when the intent does not carry them.
     */
    boolean isStart = false;
    boolean isEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_select_start_place);
        // 初始化建议搜索模块，注册建议搜索事件监听
        try
        {
            sugSearch = SuggestionSearch.newInstance();
            // Field initializers run before onCreate, so listener is already set here even though
            // it is declared further down. The same holds for clickListener below.
            sugSearch.setOnGetSuggestionResultListener(listener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            BusSelectStartPlace.this.finish();
            return;
        }

        relativeLayout = (RelativeLayout) findViewById(R.id.main_title_map);
        relativeLayout.setOnClickListener(new BusSelectStartPlaceMapClickListener(this));

        isStart = getIntent().getBooleanExtra("isStart", false);
        isEnd = getIntent().getBooleanExtra("isEnd", false);
        // 返回按钮
        button = (Button) findViewById(R.id.main_title_back);
        button.setOnClickListener(clickListener);
        TextView tv = (TextView) findViewById(R.id.main_title_label);
        // isStart wins over isEnd. With both false the title reads "选择地址".
        if (isStart)
        {
            tv.setText("选择起点");
        }
        else
        {
            if (isEnd)
            {
                tv.setText("选择终点");
            }
            else
            {
                tv.setText("选择地址");
            }
        }

        // 加载列表
        lv = (ListView) findViewById(R.id.busSelectPlace_detail);
        lv.setOnItemClickListener(new BusSelectStartPlaceItemClickListener(this));
        // Must come after relativeLayout and lv are assigned, because searchSuggestions makes
        // relativeLayout visible.
        searchSuggestions();
    }

    View.OnClickListener clickListener = new BusSelectStartPlaceBackClickListener(this);

    private OnGetSuggestionResultListener listener = new BusSelectStartPlaceSuggestionListener(this);

    private void searchSuggestions()
    {
        relativeLayout.setVisibility(View.VISIBLE);
        String key = getIntent().getStringExtra("key");
        // A null or empty keyword ends the screen without sending any request.
        if (TextUtils.isEmpty(key))
        {
            BusSelectStartPlace.this.finish();
        }
        else
        {
            // The request is asynchronous, and its answer comes back through the listener
            // registered in onCreate.
            sugSearch.requestSuggestion((new SuggestionSearchOption()).keyword(key).city("沈阳"));
        }
    }

    @Override
    protected void onDestroy()
    {
        // Null when creation failed in onCreate.
        if (sugSearch != null)
        {
            sugSearch.destroy();
        }
        super.onDestroy();
    }

    final void updateAdapter()
    {
        // The first call creates the adapter and attaches it to the list. Every later call only
        // tells the existing adapter that its data changed.
        if (sugAdapter == null)
        {
            sugAdapter = new SuggestionAdapter(this, subList);
            lv.setAdapter(sugAdapter);
        }
        else
        {
            sugAdapter.notifyDataSetChanged();
        }
    }
}
