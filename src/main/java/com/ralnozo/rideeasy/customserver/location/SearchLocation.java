/*
 * Lets the user search points of interest in the current city through Baidu's PoiSearch and
 * returns the tapped result's coordinates to the calling activity. The search client is created
 * with this activity as listener in onCreate before the views are wired, and destroyed in
 * onDestroy. onResume refreshes the city from the inherited location object, and OnSearch needs
 * both a keyword and that city before it sends a city search for the first page. Results arrive in
 * onGetPoiResult, which replaces the list and rebuilds the adapter; picking a row sets result code
 * 1 with lat and lng extras and finishes.
 */
package com.ralnozo.rideeasy.customserver.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchLocation extends BaseActivity
		implements OnGetPoiSearchResultListener {
	/**
	 * Reassigned to the list returned by each successful search, not filled in place.
	 */
	private List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();
	private PoiInfo poiInfo;
	private SendLocationAdapter adapter;
	private EditText friend_add_search_edittext;
	private ListView listview;
	private PoiSearch mPoiSearch = null;
	String city;
	TextView send_location_confirm_textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_location);
		initBaidu();
		initView();
	}

	private void initBaidu() {
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	/**
	 * true always builds a fresh adapter; false builds one only if none exists and otherwise just
	 * notifies it.
	 */
	private void setAdapter(boolean isNewAdapter) {

		try {
			if (isNewAdapter) {

				adapter = new SendLocationAdapter(SearchLocation.this, poiInfos);
				listview.setAdapter(adapter);
			} else {
				if (adapter == null) {
					adapter = new SendLocationAdapter(SearchLocation.this,
							poiInfos);
					listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		ImageView left_bnt = (ImageView) findViewById(R.id.left_bnt);
		left_bnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listview = (ListView) findViewById(R.id.send_location_list);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					poiInfo = poiInfos.get(position);

					Intent intent = new Intent();

					// Both extras are doubles taken from the picked PoiInfo; callers read them
					// after checking for result code 1.
					intent.putExtra("lat", poiInfo.location.latitude);
					intent.putExtra("lng", poiInfo.location.longitude);

					SearchLocation.this.setResult(1, intent);
					SearchLocation.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		friend_add_search_edittext = (EditText) findViewById(R.id.friend_add_search_edittext);
		friend_add_search_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Either the keyboard's search action or an Enter key event starts a search;
				// returning true consumes it so the editor does not apply its default action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					OnSearch();
					handled = true;
				}
				return handled;
			}
		});
		
		send_location_confirm_textview = (TextView)findViewById(R.id.send_location_confirm_textview);
		send_location_confirm_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnSearch();
			}
		});

		ImageView send_image_Cancel = (ImageView) findViewById(R.id.send_image_Cancel);
		send_image_Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Only the query text is cleared; the current results stay in the list.
					friend_add_search_edittext.setText("");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The search client created in initBaidu is released here, before the superclass teardown.
		mPoiSearch.destroy();
		super.onDestroy();
	}

	private void OnSearch() {
		try {
			if (friend_add_search_edittext.getText().toString().length() <= 0) {
				Toast.makeText(this, "请输入搜索内容!", Toast.LENGTH_LONG).show();
				return;
			}

			// city is set in onResume; if it is null, length() throws and the catch below shows
			// the not-found toast instead.
			if (city.length() <= 0) {
				Toast.makeText(this, "没有定位到所在城市!", Toast.LENGTH_LONG).show();
				return;
			}

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(friend_add_search_edittext.getWindowToken(), 0);

			// pageNum(0) asks for the first page only; no later pages are requested.
			mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city)
					.keyword(friend_add_search_edittext.getText().toString())
					.pageNum(0));
		} catch (Exception except) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		city = location.getCity();
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}

		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// poiInfos now points to the result's own list, so setAdapter(true) builds a new
			// adapter over it rather than notifying one built around the old list.
			poiInfos = result.getAllPoi();
			for (int i = 0; i < poiInfos.size(); i++) {
				poiInfos.get(i).isPano = false;
			}

			setAdapter(true);
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// With suggested cities A and B the message becomes 在A,B,找到结果, with a comma after
			// every city.
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiRusult) {
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, result.getName() + ": " + result.getAddress(),
					Toast.LENGTH_SHORT).show();
		}
	}
}
