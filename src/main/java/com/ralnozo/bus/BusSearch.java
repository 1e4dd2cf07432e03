/*
 * Bus search screen with three modes picked from a spinner: by line, by stop and by address.
 * doSearch checks the keyword and dispatches on searchMode. Each search shows the loading overlay
 * and runs a background thread that ends in hideLoading, which clears the overlay and isLoading on
 * the UI thread. Address mode first needs the keyword resolved to a place through
 * BusSelectStartPlace, and scrolling the result list to its end requests the next page. Typed text
 * feeds a SuggestionSearch whose results fill the keyword input's dropdown.
 */
package com.ralnozo.bus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.ralnozo.bll.AlertHelper;
import com.ralnozo.bll.AppData;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.bll.DebugLog;
import com.ralnozo.bus.adapter.SuggestionAdapter;
import com.ralnozo.bus.model.BusLineItem;
import com.ralnozo.bus.view.LoadingDialog;
import com.ralnozo.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 城市公交
 */
public class BusSearch extends BaseActivity {
	TextView titleText;
	AutoCompleteTextView keywordInput;
	private ImageView searchIcon;
	SuggestionAdapter resultAdapter;
	ListView resultList;
	Button searchButton;
	SuggestionResult.SuggestionInfo selectedPlace;
	RelativeLayout loadingLayout;
	
	private Button queryButton;// 查询公交
	private Spinner modeSpinner;// 模式选择列表 按公交路线 按公交站点 按地址
	private List modeNames = new ArrayList();
	private final int requestCode = 1;
	
	// 定位
	double longitude = 0, latitude = 0;
	
	LoadingDialog progressDialog = null;
	/**
	 * isLoading blocks a second page request until hideLoading or the handler clears it.
	 */
	boolean isLoading = false;
	
	// 搜索
	private final int modeLine = 1;	
	private final int modeStop = 2;
	private final int modeAddress = 3;	
	/**
	 * searchMode stays 0 until the spinner reports a selection; after that it is 1 for line, 2 for
	 * stop and 3 for address.
	 */
	int searchMode = 0;
	SuggestionSearch suggestionSearch = null;
	boolean pending = false;
	String searchText = "";
	public List busResults = new ArrayList();
	public List addressResults = new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_layout_search);
		
		try {
			suggestionSearch = SuggestionSearch.newInstance();
			suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
		}
		catch (Exception e) {
			e.printStackTrace();
			finish();
		}
		
		initViews();
		loadInitialData();
	}
	
	@Override
	protected void onResume() {
		AppSession.resume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (suggestionSearch != null) suggestionSearch.destroy();
		super.onDestroy();
	}

	/**
	 * 功	能：初始化界面控件。
	 */
	private void initViews() {
		titleText = (TextView)findViewById(R.id.ButtonRight);
		searchIcon = (ImageView)findViewById(R.id.bus_search_ico);
		searchIcon.setOnClickListener(clickListener);
		queryButton = (Button)findViewById(R.id.button_query);
		queryButton.setOnClickListener(clickListener);
		keywordInput = (AutoCompleteTextView)findViewById(R.id.bus_search_txt);
		keywordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Suggestions are requested only for non-empty text that does not start with a
				// Unicode OTHER_LETTER character, such as a Chinese character.
				if (s.length() <= 0) return;
				String newText = s.toString();
				if (newText.length() <= 0) return;
				if (Character.getType(newText.charAt(0)) == Character.OTHER_LETTER) return;
				suggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(newText).city("沈阳"));
			}
			@Override
			public void afterTextChanged(Editable s) {
			}					
		});		
		keywordInput.setOnItemClickListener(new OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView adapterView, View view, int index, long arg3) {
				// The dropdown rows are built from this same suggestions list, so a row index
				// picks the matching place. Its coordinates are kept as well.
				if (suggestions.size() <= 0) return;
				selectedPlace = (SuggestionResult.SuggestionInfo)suggestions.get(index);
				keywordInput.setText(selectedPlace.key);
				latitude = selectedPlace.pt.latitude;
				longitude = selectedPlace.pt.longitude;
			}
		});		

		resultList = (ListView)findViewById(R.id.bus_search_list);
		resultList.setOnItemClickListener(itemClickListener);
		resultList.setOnScrollListener(new OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 判断是否滚动到底部
				if (view.getFirstVisiblePosition() == 0) {
					return;
				}				
		        // Example: pageIndex 1 with pageSize 10 becomes pageIndex 2 with pageOffset 10.
		        // isLoading is set first, so the scroll events that keep arriving do not advance
		        // the page again.
		        if (!isLoading && view.getLastVisiblePosition() == view.getCount() - 1) { 
		            isLoading = true;
		            pageIndex += 1;
					pageOffset = (pageIndex - 1)*pageSize;
					loadingLayout.setVisibility(View.VISIBLE);

	                // The page request runs 100 ms later through handler, after the overlay is
	                // shown.
	                handler.postDelayed(new Runnable() {
	                	@Override
	                    public void run() {
	                		searchAddress(false);
	                    }
	                }, 100);					
		        } 
				
			}
			
		});
			
		searchButton = (Button)findViewById(R.id.ButtonMenu);
		searchButton.setOnClickListener(searchClickListener);
		TextView textView = (TextView)findViewById(R.id.pagetitle);
		textView.setText("搜索公交");
		
		loadingLayout=(RelativeLayout)findViewById(R.id.layout_loading);
		loadingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});	    
	    
	    // The list order matters: spinner position p becomes searchMode p + 1, so line, stop and
	    // address map to 1, 2 and 3.
	    modeNames.clear();
	    modeNames.add("按线路搜索    ");
	    modeNames.add("按站点搜索    ");
	    modeNames.add("按地址搜索    ");
	    
	    modeSpinner = (Spinner)findViewById(R.id.bus_search_spinner);
	    ArrayAdapter<String> ad = new ArrayAdapter(BusSearch.this, R.layout.bus_spinner_selected, modeNames);
	    ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    modeSpinner.setAdapter(ad);
	    modeSpinner.setSelection(0);
	    modeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				searchMode = arg2 + 1;
				if (searchMode == modeLine) keywordInput.setHint(getString(R.string.bus_search_hint_line));
				else if (searchMode == modeStop) keywordInput.setHint(getString(R.string.bus_search_hint_stop));
				else if (searchMode == modeAddress) keywordInput.setHint(getString(R.string.bus_search_hint_address));
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// With nothing selected, the screen falls back to line mode.
				searchMode = modeLine;
				keywordInput.setHint(getString(R.string.bus_search_hint_line));
			}
		});     
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				// Case 1 is the address picker opened by doSearch. After the place is stored,
				// doSearch runs again and now finds the text and the place matching.
				case 1:
					selectedPlace = AppData.selectedPlace;
					keywordInput.setText(selectedPlace.key);
					latitude = selectedPlace.pt.latitude;
					longitude = selectedPlace.pt.longitude;
					keywordInput.clearFocus();
					doSearch();
					break;
				default:
					break;
				}
				// The shared choice is cleared so it cannot be applied twice.
				AppData.selectedPlace = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 功	能：查询按钮事件。
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				doSearch();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 功	能：查询按钮事件。
	 */
	final void doSearch() {
		try {
			KeyboardUtil.hideKeyboard(BusSearch.this, keywordInput);
			if (TextUtils.isEmpty(keywordInput.getText().toString().trim())) {
				// While searchMode is still 0, empty text shows no message, and non-empty text
				// falls through to the address branch just like mode 3.
				if (searchMode == modeLine) AlertHelper.show(BusSearch.this, "请输入正确的公交线路!");
				else if (searchMode == modeStop) AlertHelper.show(BusSearch.this, "请输入正确的公交站点!");
				else if (searchMode == modeAddress) AlertHelper.show(BusSearch.this, "请输入要查询的地址!");
			}
			else {
				if (searchMode == modeLine) searchLines();
				else if (searchMode == modeStop) searchStops();
				else {
					String end = keywordInput.getText().toString().trim();
					if (TextUtils.isEmpty(end)) {
						Toast.makeText(BusSearch.this, "请输入要查询的地址!", Toast.LENGTH_SHORT).show();
					}
					else {
						// Address mode sends the user to the picker whenever no place is chosen or
						// the text differs from its key, then returns; onActivityResult reruns
						// doSearch.
						if (selectedPlace == null || !end.equals(selectedPlace.key)) {
							Intent i = new Intent(BusSearch.this, BusSelectStartPlace.class);
							i.putExtra("key", end);
							startActivityForResult(i, requestCode);
							return;
						}
					}
					// A new address search restarts paging at page 1, with 10 rows per page.
					pageIndex = 1;
					pageOffset = 0;
					pageSize = 10;
		    		searchAddress(true);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadInitialData() {
		loadingLayout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				DebugLog.log("加载初始化数据");
				hideLoading();
			}
		}).start();
	}
	
	private void searchStops() {
		loadingLayout.setVisibility(View.VISIBLE);
		
		final String prefix = keywordInput.getText().toString().trim();
		new Thread(new Runnable() {
			@Override
			public void run() {
				DebugLog.log("开始查询站点 " + prefix);
				hideLoading();
			}
		}).start();
	}
	
	private void searchLines() {
		loadingLayout.setVisibility(View.VISIBLE);
		
		final String prefix = keywordInput.getText().toString().trim();
		new Thread(new Runnable() {
			@Override
			public void run() {
				DebugLog.log("开始查询线路 " + prefix);
				hideLoading();
			}
		}).start();
	}
	
	/**
	 * Expects a JSON object whose "options" array holds objects with BusNum, BusOnStop, BusStart,
	 * BusEnd and BusName strings. An item missing a field throws after busOptions was cleared and
	 * partly refilled. The list is then not shown and only the overlay is hidden.
	 */
	final void parseLines(String json) {
		try {
			if (!TextUtils.isEmpty(json)) {
				JSONObject jsonObject = new JSONObject(json);
				JSONArray lineArray = jsonObject.getJSONArray("options");
				busOptions.clear();
				for (int i = 0; i < lineArray.length(); i++) {
					JSONObject item = lineArray.getJSONObject(i);
					BusLineItem line = new BusLineItem();
					line.setBusNum(item.getString("BusNum"));
					line.setBusOnStop(item.getString("BusOnStop"));
					line.setBusStart(item.getString("BusStart"));
					line.setBusEnd(item.getString("BusEnd"));
					line.setBusName(item.getString("BusName"));
					busOptions.add(line);
				}
				// 显示并通知
				showLines();
			}
			hideLoading();
		}
		catch(Exception e) {
			hideLoading();
			e.printStackTrace();
		}
	}
	
	private void searchAddress(boolean download) {
		loadingLayout.setVisibility(View.VISIBLE);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				String info = pageIndex + "|" + pageSize + "|" + pageOffset;
				DebugLog.log("开始查询地址 " + info);
				hideLoading();
			}
		}).start();
	}
	
	/**
	 * Posted to the UI thread because worker threads call it. It also ends a page load by clearing
	 * isLoading.
	 */
	final void hideLoading() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingLayout.setVisibility(View.INVISIBLE);
				isLoading = false;
			}
		});
	}
	
	/**
	 * Runs on the UI thread for callers on worker threads. It empties the title, pads it 30 pixels
	 * on each side and replaces the list contents with a new SuggestionAdapter over busOptions.
	 */
	final void showLines() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					titleText.setText("");
					titleText.setPadding(30, 0, 30, 0);
					resultList.setVisibility(View.VISIBLE);
					resultAdapter = new SuggestionAdapter(BusSearch.this, busOptions);
					resultList.setAdapter(resultAdapter);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	List busOptions = new ArrayList();
	
	int pageIndex = 1, pageOffset = 0, pageSize = 10;
	/**
	 * Created as a field, the handler uses the looper of the thread that builds the activity,
	 * which is the main thread. Message 101 reports that all data is loaded. Any other message
	 * rolls the page back: for example, pageIndex 3 becomes 2 and pageOffset becomes 10, computed
	 * with a page size of 10. Both paths hide the overlay and clear isLoading.
	 */
	Handler handler = new Handler () {
		@Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
                case 101:  
                	Toast.makeText(BusSearch.this, "已加载全部数据", Toast.LENGTH_SHORT).show();
                	break;
                default:
                	pageIndex -= 1;
					pageOffset = (pageIndex - 1)*10;
                	Toast.makeText(BusSearch.this, "网络原因，未能获取更多数据", Toast.LENGTH_SHORT).show();
                	break;   
            } 
			loadingLayout.setVisibility(View.INVISIBLE);
			isLoading = false;
        } 
		
	};
	
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
        public void onItemClick(AdapterView adapterView, View view, int index, long arg3) {
		}
	};
	
	View.OnClickListener searchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// ButtonMenu closes the screen, but only while the button is visible.
			if (searchButton.getVisibility() != View.VISIBLE) return;
			finish();
		}
	};	
	
	/**
	 * 功	能：搜索输入的建议。
	 */
	List suggestions = new ArrayList();
	private OnGetSuggestionResultListener suggestionListener = new OnGetSuggestionResultListener() {
		@Override
		public void onGetSuggestionResult(SuggestionResult res) {
			try {
				if (res == null || res.error != SearchResult.ERRORNO.NO_ERROR) return;
				suggestions.clear();
				for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
					if (info.key != null) suggestions.add(info);
				}
				// The dropdown is refreshed only while the keyword input has focus and at least
				// one entry has a key.
				if (suggestions.size() > 0) {
					if (keywordInput.isFocused()) {
                        showSuggestions(suggestions);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void showSuggestions(final List suggests) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Each row shows the SuggestionInfo's toString() text, since ArrayAdapter
					// renders items that way.
					ArrayAdapter<SuggestionResult.SuggestionInfo> adapter = new ArrayAdapter<SuggestionResult.SuggestionInfo>(getBaseContext(), R.layout.bus_sug_item_end_place, suggests);
					adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					keywordInput.setAdapter(adapter);
					keywordInput.showDropDown();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
