/*
 * Shows place suggestions for the keyword passed in the "key" extra, so the user can pick a start
 * point, an end point or a general address. onCreate sets up the suggestion search and its
 * listener, reads the isStart/isEnd flags to choose the title, and calls requestData, which sends
 * one query limited to a fixed city while the loading overlay is visible. The listener hides the
 * overlay, filters the results and passes them to setAdapter. Tapping a row stores that suggestion
 * in BusConstants.suggestionInfo, returns RESULT_OK and closes the screen.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.ccy.bus.adapter.BusSelectAdapter;
import com.ralnozo.rideeasy.util.BusConstants;

import java.util.ArrayList;
import java.util.List;

public class BusSelectStartPlace extends BaseActivity {
	private Button btn_left;
	private ListView list;
	private BusSelectAdapter adapter;
	private List<SuggestionInfo> suggestionInfos=new ArrayList<SuggestionInfo>();
	private boolean isStart;
	private boolean isEnd;
	private SuggestionSearch mSuggestionSearch = null;
	private RelativeLayout RelativeLayoutJiazai;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_select_place_layout);

		// If creating the search object or registering the listener throws, the screen closes at
		// once, because requestData needs mSuggestionSearch.
		try {
			// 获取联想检索实例
			mSuggestionSearch = SuggestionSearch.newInstance();
			// 注册监听
			mSuggestionSearch
					.setOnGetSuggestionResultListener(onGetSuggestionResultListener);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		RelativeLayoutJiazai = (RelativeLayout) this
				.findViewById(R.id.RelativeLayoutJiazai);
		// Tapping the loading overlay only hides it, so the user can dismiss it before a result
		// arrives; the request itself is not cancelled.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		// Both flags default to false, and then the generic address title and messages are used;
		// if both are set, isStart wins.
		isStart = getIntent().getBooleanExtra("isStart", false);
		isEnd = getIntent().getBooleanExtra("isEnd", false);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		TextView title = (TextView) findViewById(R.id.tv_title);
		if(isStart)
			title.setText("选择起点");
		else if(isEnd)
			title.setText("选择终点");
		else
			title.setText("选择地址");
		list = (ListView) findViewById(R.id.bus_select_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen suggestion goes back through a static field, not the result intent,
				// so the caller must read BusConstants.suggestionInfo after RESULT_OK. An
				// out-of-range position throws inside the try and is only printed.
				try {
					BusConstants.suggestionInfo = suggestionInfos.get(position);
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		requestData();
	}

	View.OnClickListener btn_leftbnt = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * A missing or empty keyword closes the screen without searching; citylimit(true) asks the
	 * search to keep results inside the given city.
	 */
	private void requestData() {
		RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		String newText = getIntent().getStringExtra("key");
		if (TextUtils.isEmpty(newText))
			finish();
		else
			mSuggestionSearch.requestSuggestion(new SuggestionSearchOption()
					.keyword(newText).city("沈阳").citylimit(true));
	}

	private OnGetSuggestionResultListener onGetSuggestionResultListener = new OnGetSuggestionResultListener() {
		@Override
		public void onGetSuggestionResult(SuggestionResult res) {
			RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			// A null result or a null suggestion list counts as nothing found: a toast matching
			// the start, end or address mode is shown and the screen closes.
			if (res == null || res.getAllSuggestions() == null) {
				String showString = "查询不到你要的地址";
				if (isStart)
					showString = "查询不到你要的起点";
				else if (isEnd)
					showString = "查询不到你要的终点";
				Toast.makeText(BusSelectStartPlace.this, showString,
						Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			// Only suggestions with a non-empty key and a coordinate are kept, so every row the
			// user can pick has a point. An empty filtered list still reaches setAdapter and shows
			// as an empty list.
			suggestionInfos=new ArrayList<SuggestionResult.SuggestionInfo>();
			for (int i = 0; i < res.getAllSuggestions().size(); i++) {
				SuggestionInfo suggestionInfo = res.getAllSuggestions().get(i);
				if (suggestionInfo != null
						&& !TextUtils.isEmpty(suggestionInfo.key)
						&& (suggestionInfo.pt != null)) {
					suggestionInfos.add(suggestionInfo);
				}
			}
			setAdapter();

		}
	};
	/**
	 * Creates the adapter on the first call with the current suggestionInfos list; later calls
	 * only ask the existing adapter to redraw.
	 */
	private void setAdapter(){
		if(adapter==null){
			adapter= new BusSelectAdapter(BusSelectStartPlace.this , suggestionInfos);
			list.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// The null check covers an early finish in onCreate; nulling the field lets the search
		// object be released with the screen.
		if (mSuggestionSearch != null) {
			mSuggestionSearch.destroy();
			mSuggestionSearch = null;
		}
		super.onDestroy();
	}
}
