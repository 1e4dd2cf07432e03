/*
 * Plans in-city mass-transit routes between a chosen start and end place and lists them, using the
 * Baidu map search SDK. Typing in either box requests place suggestions. requestData accepts a box
 * only when its text matches the stored SuggestionInfo key; otherwise it opens BusSelectStartPlace
 * for a result, and onActivityResult stores the pick and tries again. Once both sides match, it
 * sends a route search with the chosen tactic, and the route listener replaces transitRouteLines
 * and rebuilds the list adapter. Start and end picks reach this screen, and leave it, through
 * static BusConstants fields, which are read in initData and written in onPause.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.baidu.mapapi.search.route.MassTransitRoutePlanOption;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.ccy.bus.adapter.BusPlanListAdapter;
import com.ralnozo.rideeasy.util.BusConstants;

import java.util.ArrayList;
import java.util.List;

public class BusPlanList extends BaseActivity {

	/**
	 * 获取线路结果集合
	 */
	private List<MassTransitRouteLine> transitRouteLines = new ArrayList<MassTransitRouteLine>();
	/**
	 * 获取线路数据的对象
	 */
	private RoutePlanSearch mSearch = null;
	/**
	 * 获取起点、终点数据的对象
	 */
	private SuggestionSearch mSuggestionSearch = null;
	/**
	 * 返回按钮
	 */
	Button btn_left;

	/**
	 * 进度条
	 */
	private RelativeLayout RelativeLayoutJiazai;

	/**
	 * 起点、终点文本框
	 */
	private AutoCompleteTextView startAutoCompleteTextView;
	private AutoCompleteTextView endAutoCompleteTextView;
	/**
	 * 起点、终点的适配器
	 */
	private ArrayAdapter<String> arrayAdapterStart;
	/**
	 * Both adapters are created anew on each suggestion result, each wrapping that result's
	 * freshly built key list, rather than being updated in place.
	 */
	private ArrayAdapter<String> arrayAdapterEnd;

	/**
	 * 存储intent传过来的提示字符串
	 */
	private String hint = "";

	/**
	 * The search-type panel is shown and hidden by onShowType; each of the four option texts pairs
	 * with an ImageView that marks the chosen tactic.
	 */
	private LinearLayout bus_plan_search_type;
	private TextView bus_plan_search_type_text;
	private TextView bus_plan_type_time;
	private TextView bus_plan_type_transfer;
	private TextView bus_plan_type_walk;
	private TextView bus_plan_type_nosubway;
	private ImageView bus_plan_type_time_image;
	private ImageView bus_plan_type_transfer_image;
	private ImageView bus_plan_type_walk_image;
	private ImageView bus_plan_type_nosubway_image;

	/**
	 * Hides all four markers and closes the panel, so the click handler that follows can show just
	 * the chosen marker; the catch covers views that initTypeView has not looked up yet.
	 */
	private void resertTypeView() {
		try {
			bus_plan_type_time_image.setVisibility(View.GONE);
			bus_plan_type_transfer_image.setVisibility(View.GONE);
			bus_plan_type_walk_image.setVisibility(View.GONE);
			bus_plan_type_nosubway_image.setVisibility(View.GONE);
			bus_plan_search_type.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Must run after setContentView because it looks views up by id. Each option runs the same
	 * steps: reset the markers, show its own marker, set transitPolicy, then call requestData so
	 * the list is searched again with the new tactic.
	 */
	private void initTypeView() {
		bus_plan_search_type = (LinearLayout) findViewById(R.id.bus_plan_search_type);
		bus_plan_search_type.setVisibility(View.GONE);
		bus_plan_search_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Tapping the open panel itself closes it without changing the tactic.
				bus_plan_search_type.setVisibility(View.GONE);
			}
		});
		bus_plan_type_time_image = (ImageView) findViewById(R.id.bus_plan_type_time_image);
		bus_plan_type_transfer_image = (ImageView) findViewById(R.id.bus_plan_type_transfer_image);
		bus_plan_type_walk_image = (ImageView) findViewById(R.id.bus_plan_type_walk_image);
		bus_plan_type_nosubway_image = (ImageView) findViewById(R.id.bus_plan_type_nosubway_image);
		bus_plan_search_type_text = (TextView) findViewById(R.id.bus_plan_search_type_text);
		// Registering a listener makes the view clickable, so taps on the title text are consumed
		// here and do nothing.
		bus_plan_search_type_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		bus_plan_type_time = (TextView) findViewById(R.id.bus_plan_type_time);
		bus_plan_type_transfer = (TextView) findViewById(R.id.bus_plan_type_transfer);
		bus_plan_type_walk = (TextView) findViewById(R.id.bus_plan_type_walk);
		bus_plan_type_nosubway = (TextView) findViewById(R.id.bus_plan_type_nosubway);
		bus_plan_type_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resertTypeView();
				bus_plan_type_time_image.setVisibility(View.VISIBLE);
				// Same value as the transitPolicy field initializer, so this choice matches the
				// tactic in use before any option is picked.
				transitPolicy = MassTransitRoutePlanOption.TacticsIncity.ETRANS_LEAST_TIME;
				requestData();
			}
		});
		bus_plan_type_transfer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resertTypeView();
				bus_plan_type_transfer_image.setVisibility(View.VISIBLE);
				transitPolicy = MassTransitRoutePlanOption.TacticsIncity.ETRANS_LEAST_TRANSFER;
				requestData();
			}
		});
		bus_plan_type_walk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resertTypeView();
				bus_plan_type_walk_image.setVisibility(View.VISIBLE);
				transitPolicy = MassTransitRoutePlanOption.TacticsIncity.ETRANS_LEAST_WALK;
				requestData();
			}
		});
		bus_plan_type_nosubway.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resertTypeView();
				bus_plan_type_nosubway_image.setVisibility(View.VISIBLE);
				transitPolicy = MassTransitRoutePlanOption.TacticsIncity.ETRANS_NO_SUBWAY;
				requestData();
			}
		});
	}

	/**
	 * Releases both SDK search objects. The null checks matter because onCreate catches any
	 * exception and finishes, and onDestroy can then run before either object was created.
	 */
	@Override
	protected void onDestroy() {
		if (mSearch != null) {
			mSearch.destroy();
		}
		if (mSuggestionSearch != null) {
			mSuggestionSearch.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 页面第一次加载时列表栏为空，这里先初始化一下 取数据之后更新列表栏
	 */
	private void setAdapter() {
		// A new adapter is built over whatever list transitRouteLines points to now: the empty
		// list at startup, or the route lines the route listener just stored.
		busPlanListAdapter = new BusPlanListAdapter(this, transitRouteLines);
		bus_plan_list.setAdapter(busPlanListAdapter);
	}

	/**
	 * 选择起点、终点页面的请求码
	 */
	private final int SELECT_START_TYPE = 1;
	/**
	 * Request codes tell onActivityResult which side the picker screen was answering for.
	 */
	private final int SELECT_END_TYPE = 2;
	/**
	 * 当前选中的起点、终点信息
	 */
	private SuggestionInfo startSuggestionInfo;
	/**
	 * A box counts as resolved only while its trimmed text equals its SuggestionInfo key;
	 * requestData enforces this.
	 */
	private SuggestionInfo endSuggestionInfo;
	/**
	 * 定义交通优先方式
	 */
	private MassTransitRoutePlanOption.TacticsIncity transitPolicy = MassTransitRoutePlanOption.TacticsIncity.ETRANS_LEAST_TIME;

	/**
	 * Reads startSuggestionInfo and endSuggestionInfo, so initData has to run first. If hint is
	 * null, because the intent had no "hint" extra, the start box keeps its layout text.
	 */
	private void initView() {
		// 起点控件
		startAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.bus_plan_start_text);
		if (hint != null) {
			if (hint.equals("我的位置(此处可输入其他位置)")) {
				startAutoCompleteTextView.setText(hint);
			} else {

				startAutoCompleteTextView.setText(startSuggestionInfo.key);
			}
		}
		// 终点控件
		endAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.bus_plan_end_text);
		endAutoCompleteTextView.setText(endSuggestionInfo.key);
		// This fires on both gaining and losing focus. Clearing the placeholder text also fires
		// the start text watcher, which sends a suggestion request with an empty keyword.
		startAutoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (startAutoCompleteTextView.getText().toString().equals("我的位置(此处可输入其他位置)")) {
					startAutoCompleteTextView.setText("");
				}
			}
		});

		// 起点改变
		startAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Suggestion results are routed by this shared flag, so they fill the lists of
				// whichever box changed last.
				suggestType = TYPE_START;
				String newText = s.toString();

				// Runs on every text change, including setText calls made in code, and limits
				// suggestions to the fixed city (citylimit true).
				mSuggestionSearch
						.requestSuggestion((new SuggestionSearchOption())
								.keyword(newText).city("沈阳").citylimit(true));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		// 选中起点调用
		startAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				try {
					// The tapped text is looked up in suggestStart, because the listener appends to
					// it in the same order as to startSuggestionInfos.
					startSuggestionInfo = startSuggestionInfos.get(
							suggestStart.indexOf((String) parent.getItemAtPosition(position)));
				} catch (Exception ex) {
					// If the tapped text is not in suggestStart, indexOf gives -1 and get(-1)
					// throws; the catch keeps the previous selection. requestData then opens the
					// picker if the box text no longer matches that selection's key.
					ex.getMessage();
				}

				// 清除焦点
				startAutoCompleteTextView.clearFocus();
				// 隐藏软键盘
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is hidden before the search so it does not cover the progress
				// overlay and the result list.
				inputMethodManager.hideSoftInputFromWindow(startAutoCompleteTextView
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				requestData();
			}
		});

		// 终点的改变
		endAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				suggestType = TYPE_END;
				String newText = s.toString();

				mSuggestionSearch
						.requestSuggestion((new SuggestionSearchOption())
								.keyword(newText).city("沈阳").citylimit(true));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		// 选中终点调用
		endAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				try {
					// indexOf returns the first match, so when two suggestions share a key, the
					// first entry's coordinates are used.
					endSuggestionInfo = endSuggestionInfos.get(
							suggestEnd.indexOf((String) parent.getItemAtPosition(position)));
				} catch (Exception ex) {
					ex.getMessage();
				}

				// 清除焦点
				endAutoCompleteTextView.clearFocus();
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(endAutoCompleteTextView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				requestData();
			}
		});

		// 公交数据展示的列表
		bus_plan_list = (ListView) findViewById(R.id.bus_plan_list);
		// The detail screen gets the route list through the static BusConstants.transitRouteLines,
		// plus the tapped index as the "position" extra and the current start text.
		bus_plan_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				try {
					BusConstants.transitRouteLines = transitRouteLines;
					Intent intent = new Intent(BusPlanList.this, BusPlanListDetail.class);
					intent.putExtra("startStation", startAutoCompleteTextView.getText().toString());
					intent.putExtra("position", position);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The picker leaves its choice in BusConstants.suggestionInfo. Setting the box to that key
	 * makes requestData's equality check pass for this side. For example, after a start pick,
	 * requestData moves on to the end side, which may open the picker again with SELECT_END_TYPE
	 * before any route search is sent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Any result but RESULT_OK keeps the previous selection and does not
			// search.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
					case SELECT_START_TYPE:
						startSuggestionInfo = BusConstants.suggestionInfo;
						startAutoCompleteTextView.setText(startSuggestionInfo.key);
						startAutoCompleteTextView.clearFocus();
						requestData();
						break;
					case SELECT_END_TYPE:
						endSuggestionInfo = BusConstants.suggestionInfo;
						endAutoCompleteTextView.setText(endSuggestionInfo.key);
						endAutoCompleteTextView.clearFocus();
						requestData();
						break;
					default:
						break;
				}
				// The shared slot is cleared after each OK result, so a value from one pick is not
				// read again by a later result.
				BusConstants.suggestionInfo = null;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 请求获取数据
	 */
	private void requestData() {
		String startText = "";
		String endText = "";
		// A placeholder start box stands for the stored selection, so its key is used and the
		// start side passes. For example, if the box shows the placeholder and the key is "X",
		// then startText is "X", which equals the key.
		if (startAutoCompleteTextView.getText().toString().trim().equals("我的位置(此处可输入其他位置)")) {
			startText = startSuggestionInfo.key;
		} else {
			startText = startAutoCompleteTextView.getText().toString().trim();
		}
		// Example: the key is "A" and the user types "AB" without choosing from the dropdown. "AB"
		// is not "A", so the picker opens with "AB" as its "key" extra.
		if (TextUtils.isEmpty(startText)) {
			Toast.makeText(this, "请输入起点信息!", Toast.LENGTH_SHORT).show();
			return;
		} else if (startSuggestionInfo == null) {
			Intent intent = new Intent(this, BusSelectStartPlace.class);
			intent.putExtra("isStart", true);
			intent.putExtra("key", startText);
			startActivityForResult(intent, SELECT_START_TYPE);
			return;
		} else if (startText.equals(startSuggestionInfo.key)) {

		} else {
			Intent intent = new Intent(this, BusSelectStartPlace.class);
			intent.putExtra("isStart", true);
			intent.putExtra("key", startText);
			startActivityForResult(intent, SELECT_START_TYPE);
			return;
		}
		// The end side works like the start side, but the end box has no placeholder.
		endText = endAutoCompleteTextView.getText().toString().trim();
		if (TextUtils.isEmpty(endText)) {
			Toast.makeText(this, "请输入终点信息!", Toast.LENGTH_SHORT).show();
			return;
		} else if (endSuggestionInfo == null) {
			// The end side uses the same picker class, marked with the "isEnd" flag instead of
			// "isStart".
			Intent intent = new Intent(this, BusSelectStartPlace.class);
			intent.putExtra("isEnd", true);
			intent.putExtra("key", endText);
			startActivityForResult(intent, SELECT_END_TYPE);
			return;
		} else if (endText.equals(endSuggestionInfo.key)) {

		} else {
			Intent intent = new Intent(this, BusSelectStartPlace.class);
			intent.putExtra("isEnd", true);
			intent.putExtra("key", endText);
			startActivityForResult(intent, SELECT_END_TYPE);
			return;
		}
		// 显示进度条
		RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		try {
			// Only the coordinates of the selections are searched, never the box text; the
			// suggestion listener keeps only entries that have a pt.
			PlanNode stNode = PlanNode.withLocation(startSuggestionInfo.pt);
			PlanNode enNode = PlanNode.withLocation(endSuggestionInfo.pt);
			MassTransitRoutePlanOption massTransitRoutePlanOption = new MassTransitRoutePlanOption();
			massTransitRoutePlanOption.from(stNode);
			massTransitRoutePlanOption.to(enNode);
			massTransitRoutePlanOption.tacticsIncity(transitPolicy);
			// The search is asynchronous; its answer arrives at onGetMassTransitRouteResult.
			mSearch.masstransitSearch(massTransitRoutePlanOption);
		} catch (Exception e) {
			RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			e.printStackTrace();
		}
	}

	/**
	 * Takes a View so it can serve as a click handler. It flips the type panel between visible and
	 * gone.
	 */
	public void onShowType(View view) {
		try {
			if (bus_plan_search_type.getVisibility() == View.VISIBLE) {
				bus_plan_search_type.setVisibility(View.GONE);
			} else {
				bus_plan_search_type.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Swaps the two selections, then swaps the box texts. If the start box held the placeholder,
	 * the placeholder moves to the end box and the start box shows the new start key. Afterwards
	 * requestData runs again for the swapped pair.
	 */
	public void onZhuanhuan(View view) {
		SuggestionInfo s = new SuggestionInfo();
		s = startSuggestionInfo;
		startSuggestionInfo = endSuggestionInfo;
		endSuggestionInfo = s;
		if (startAutoCompleteTextView.getText().toString().equals("我的位置(此处可输入其他位置)")) {
			endAutoCompleteTextView.setText("我的位置(此处可输入其他位置)");
			startAutoCompleteTextView.setText(startSuggestionInfo.key);
		} else if (endAutoCompleteTextView.getText().toString().equals("我的位置(此处可输入其他位置)")) {
			endAutoCompleteTextView.setText(endSuggestionInfo.key);
			startAutoCompleteTextView.setText("我的位置(此处可输入其他位置)");
		} else if (startAutoCompleteTextView.getText().toString().equals("我的位置(此处可输入其他位置)")
				|| endAutoCompleteTextView.getText().toString().equals("我的位置(此处可输入其他位置)")) {
			endAutoCompleteTextView.setText(endSuggestionInfo.key);
			startAutoCompleteTextView.setText("我的位置(此处可输入其他位置");
		} else {
			// Swaps the raw texts, so text that was typed but never resolved moves along with the
			// selection it sat beside.
			String startAutoComplete = startAutoCompleteTextView.getText().toString();
			startAutoCompleteTextView.setText(endAutoCompleteTextView.getText().toString());
			endAutoCompleteTextView.setText(startAutoComplete);
		}
		startAutoCompleteTextView.clearFocus();
		endAutoCompleteTextView.clearFocus();
		// Both boxes were set with setText, which fires the text watchers, and requestData then
		// checks each side against its swapped selection.
		requestData();
	}

	/**
	 * 展示公交线路信息
	 */
	private BusPlanListAdapter busPlanListAdapter;
	private ListView bus_plan_list;

	/**
	 * The order matters: initData loads the selections that initView reads, and setAdapter
	 * attaches the empty list before requestData can fill it. Any exception in these steps
	 * finishes the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_plan_list_activity);
		/**
		 * 获取intent传进来的信息
		 */
		hint = this.getIntent().getStringExtra("hint");
		try {
			// 初始化搜索对象
			mSuggestionSearch = SuggestionSearch.newInstance();
			// The listener field is set in its initializer, which runs when the object is
			// constructed, so it is already non-null here.
			mSuggestionSearch.setOnGetSuggestionResultListener(onGetSuggestionResultListener);
			// 按钮事件绑定
			btn_left = (Button) findViewById(R.id.btn_left);
			btn_left.setOnClickListener(btn_leftbnt);
			// 进度条事件绑定
			RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
			// Tapping the overlay only hides it; a search already sent still completes and updates
			// the list.
			RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
				}
			});
			initData();
			// 初始化控件
			initTypeView();
			initView();
			setAdapter();
			requestData();
		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}
	}

	/**
	 * 初始化起点、终点的变量
	 */
	private void initData() {

		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		// Only mass-transit searches are sent, so only onGetMassTransitRouteResult in this
		// listener does any work.
		mSearch.setOnGetRoutePlanResultListener(onGetRoutePlanResultListener);
		// 初始化起点、终点的内容
		startSuggestionInfo = BusConstants.startSuggestionInfo;
		// These come from static fields that earlier screens set, and onPause writes them back.
		endSuggestionInfo = BusConstants.endSuggestionInfo;

	}

	/**
	 * 根据路线规划的结果展示相应的数据到listview中
	 */
	private OnGetRoutePlanResultListener onGetRoutePlanResultListener = new OnGetRoutePlanResultListener() {
		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
		}

		@Override
		public void onGetMassTransitRouteResult(
				final MassTransitRouteResult result) {
			// The overlay is hidden first, so a failure and a success both clear it.
			RelativeLayoutJiazai.setVisibility(View.GONE);
			// A null result or any error code shows a toast and keeps the routes already listed.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(BusPlanList.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// runOnUiThread runs the block at once when the caller is already on the UI
				// thread, and posts it otherwise.
				runOnUiThread(new Runnable() {//改变UI必须在UI线程中进行所以套了一层runOnUiThread，将代码放在UI线程中运行
					@Override
					public void run() {
						try {
							// The field now refers to the result's list, and setAdapter wraps it
							// in a new adapter. The detail click reads this field when the row is
							// tapped.
							transitRouteLines = result.getRouteLines();
							setAdapter();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}
		}

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
		}

		@Override
		public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
		}

		@Override
		public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
		}
	};

	/**
	 * 结束当前页面
	 */
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};

	/**
	 * 获取sug数据
	 */
	private final int TYPE_START = 1;
	private final int TYPE_END = 2;
	/**
	 * It starts at 0, which matches neither type, so suggestion results are ignored until a box's
	 * text first changes.
	 */
	private int suggestType = 0;
	private List<SuggestionInfo> startSuggestionInfos = new ArrayList<>();
	private List<SuggestionInfo> endSuggestionInfos = new ArrayList<>();
	/**
	 * Each list runs in parallel with its SuggestionInfo list: the same index refers to the same
	 * suggestion, which the item-click handlers rely on.
	 */
	public List<String> suggestStart;
	public List<String> suggestEnd;

	private OnGetSuggestionResultListener onGetSuggestionResultListener = new OnGetSuggestionResultListener() {
		@Override
		public void onGetSuggestionResult(SuggestionResult res) {
			// A response with no suggestions leaves both boxes' lists and adapters as they were.
			if (res == null || res.getAllSuggestions() == null) {
				return;
			}
			if (suggestType == TYPE_START) {
				suggestStart = new ArrayList<String>();
				startSuggestionInfos = new ArrayList<>();
				for (int i = 0; i < res.getAllSuggestions().size(); i++) {
					SuggestionInfo lBusInfo = res.getAllSuggestions().get(i);
					// Entries without a key or a pt are skipped, and each kept entry is added to
					// both lists. For example, 5 suggestions with 2 lacking a pt give 3 entries in
					// each list, still index-aligned.
					if (lBusInfo != null && !TextUtils.isEmpty(lBusInfo.key)
							&& lBusInfo.pt != null) {
						startSuggestionInfos.add(lBusInfo);
						suggestStart.add(lBusInfo.key);
					}
				}
				arrayAdapterStart = new ArrayAdapter<String>(
						getApplicationContext(),
						R.layout.bus_go_where_layout_item, R.id.items,
						suggestStart);
				startAutoCompleteTextView.setAdapter(arrayAdapterStart);
				arrayAdapterStart.notifyDataSetChanged();
			} else if (suggestType == TYPE_END) {
				suggestEnd = new ArrayList<String>();
				endSuggestionInfos = new ArrayList<>();
				for (int i = 0; i < res.getAllSuggestions().size(); i++) {
					SuggestionInfo lBusInfo = res.getAllSuggestions().get(i);
					if (lBusInfo != null && !TextUtils.isEmpty(lBusInfo.key)
							&& lBusInfo.pt != null) {
						endSuggestionInfos.add(lBusInfo);
						suggestEnd.add(lBusInfo.key);
					}
				}
				arrayAdapterEnd = new ArrayAdapter<String>(
						getApplicationContext(),
						R.layout.bus_go_where_layout_item, R.id.items,
						suggestEnd);
				// The new adapter replaces the old one, so the dropdown shows only this result's
				// keys.
				endAutoCompleteTextView.setAdapter(arrayAdapterEnd);
				arrayAdapterEnd.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Saving the current picks lets initData restore them the next time this screen is created,
	 * and lets other screens read them.
	 */
	@Override
	protected void onPause() {
		try {
			BusConstants.startSuggestionInfo = startSuggestionInfo;
			BusConstants.endSuggestionInfo = endSuggestionInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}
}
