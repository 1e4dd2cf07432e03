/*
 * Searches driving schools page by page and lists them, using a search text, four spinner filters
 * and the inherited longitude and latitude. requestData builds the query on a worker thread,
 * parses the JSON reply, and hands one page to the UI thread. There, stale replies are dropped,
 * the page is added to drivingSchoolBaseInfos, paging state advances and setAdapter refreshes the
 * footer, count and adapter. When scrolling stops on the last row, the next page is requested, and
 * isLoadMore keeps these requests to one at a time. Tapping a row fetches that school's details
 * into DetailConstans.drivingSchoolBaseInfo and then opens LearnCarDetail.
 */
package com.ralnozo.rideeasy.ccy.card.learncar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.view.ListLoadMore;
import com.ralnozo.rideeasy.bll.view.SearchView;
import com.ralnozo.rideeasy.ccy.card.DetailConstans;
import com.ralnozo.rideeasy.util.InputSofterUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我要学车
 *
 */
public class LearnCar extends BaseActivity {

	Button btn_left;
	/**
	 * Loading overlay. Only a new search shows it; dissmissDialog hides it, and so does a tap on
	 * the overlay itself.
	 */
	private RelativeLayout RelativeLayoutJiazai;

	// 查询结果展示列表
	private ListView list;

	/**
	 * The same list instance is handed to LearnCarAdapter, so it is changed only on the UI thread,
	 * each change followed by notifyDataSetChanged. Row click positions index straight into it.
	 */
	private List<DrivingSchoolBaseInfo> drivingSchoolBaseInfos = new ArrayList<DrivingSchoolBaseInfo>();

	private LearnCarAdapter adapter;

	/**
	 * Created lazily in setAdapter; its view is the footer row shown while more pages remain.
	 */
	private ListLoadMore listLoadMore;

	private SearchView searchView;

	private RelativeLayout searchConditionLayout;

	private Spinner spinner1;
	private Spinner spinner2;
	private Spinner spinner3;
	private Spinner spinner4;

	private TextView serachTextView;
	private TextView clearTextView;
	private ImageView closeImageView;

	/**
	 * Each filter value is set from a spinner listener, and an empty string means the position-0
	 * entry was picked. They are appended to the query as they stand, while only the search text
	 * is URL-encoded.
	 */
	private String carType = "";
	private String drivingGrade = "";
	private String reputationGrade = "";
	private String drivingAreaLianChe = "";

	/**
	 * pageIndex is the next page to ask for. totalPageNum is reset to 100 by every new search and
	 * replaced by the reply's PageCount once a reply is applied.
	 */
	private int pageIndex = 1;
	private int totalPageNum = 100;

	/**
	 * Raised by every new search on the UI thread. A reply is applied only if it was requested
	 * under the current value.
	 */
	private int searchSerial = 0;

	/**
	 * Set when scrolling starts a page fetch and cleared by dissmissDialog, so only one
	 * scroll-driven fetch runs at a time.
	 */
	boolean isLoadMore = false;

	private TextView listCountTextView;

	/**
	 * Written on the UI thread when a reply is applied and shown in setAdapter.
	 */
	private String countResult = "";

	// 0 显示加载层，1 隐藏加载层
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_car_layout);
		initView();
		initSearchConditionView();

		btn_left = (Button) this.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		((TextView) findViewById(R.id.tv_title)).setText("我要学车");

		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});

		// This must come after initView and the lookup of RelativeLayoutJiazai, because a new
		// search shows the overlay and reads searchView. The first load uses empty filters and
		// page 1.
		requestData(true);

	}

	/**
	 * Spinner picks only update the filter fields; nothing is requested until the search text view
	 * is tapped.
	 */
	private void initSearchConditionView() {

		searchConditionLayout = (RelativeLayout) findViewById(R.id.search_condition_relativelayout);

		spinner1 = (Spinner) findViewById(R.id.search_condition_spinner1);
		setAdapter(spinner1, R.array.learn_car_type);
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Maps the position to the CarType code that is sent; for example, position 3
				// sends C5. Positions above 8 leave carType unchanged.
				switch (position) {
				case 0:
					carType = "";
					break;
				case 1:
					carType = "C1";
					break;
				case 2:
					carType = "C2";
					break;
				case 3:
					carType = "C5";
					break;
				case 4:
					carType = "B1";
					break;
				case 5:
					carType = "B2";
					break;
				case 6:
					carType = "A1";
					break;
				case 7:
					carType = "A2";
					break;
				case 8:
					carType = "A3";
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spinner2 = (Spinner) findViewById(R.id.search_condition_spinner2);
		setAdapter(spinner2, R.array.learn_car_driving_level);
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// The selected label itself is sent as DrivingGrade, so the entries after index 0
				// must be exactly the values the query expects.
				if (position == 0) {
					drivingGrade = "";
				} else {
					drivingGrade = getResources().getStringArray(
							R.array.learn_car_driving_level)[position];
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spinner3 = (Spinner) findViewById(R.id.search_condition_spinner3);
		setAdapter(spinner3, R.array.learn_car_credit_level);
		spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// As with spinner2, the label at the position is sent as ReputationGrade.
				if (position == 0) {
					reputationGrade = "";
				} else {
					reputationGrade = getResources().getStringArray(
							R.array.learn_car_credit_level)[position];
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spinner4 = (Spinner) findViewById(R.id.search_condition_spinner4);
		setAdapter(spinner4, R.array.learn_car_address);
		spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// As with spinner2, the label at the position is sent as DrivingAreaLianChe.
				if (position == 0) {
					drivingAreaLianChe = "";
				} else {
					drivingAreaLianChe = getResources().getStringArray(
							R.array.learn_car_address)[position];
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		serachTextView = (TextView) findViewById(R.id.search_condition_search);
		serachTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Hides the panel, resets paging to page 1, then runs a new search with the
				// current filters.
				searchConditionLayout.setVisibility(View.GONE);

				pageIndex = 1;
				totalPageNum = 100;
				
				requestData(true);
			}
		});

		clearTextView = (TextView) findViewById(R.id.search_condition_clear);
		clearTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The spinner listeners set the fields back to empty; no request is made until a
				// search is started.
				spinner1.setSelection(0);
				spinner2.setSelection(0);
				spinner3.setSelection(0);
				spinner4.setSelection(0);
			}
		});

		closeImageView = (ImageView) findViewById(R.id.search_condition_close_image);
		closeImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closing keeps the current selections; they apply to the next search.
				searchConditionLayout.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Fills a spinner from a string-array resource. On an exception the error is logged and the
	 * spinner keeps no adapter.
	 */
	private void setAdapter(Spinner spinner, int resId) {

		try {

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.search_condition_spinner_item, getResources()
							.getStringArray(resId));

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinner.setAdapter(adapter);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initView() {

		listCountTextView = (TextView) findViewById(R.id.learn_car_list_count);

		list = (ListView) this.findViewById(R.id.learn_car_list);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Footer rows come after all data rows, so a data row's position equals its index.
				// A tap on the footer gives a position equal to the list size, get throws, and the
				// catch only clears the loading state.
				try {

					DrivingSchoolBaseInfo drivingSchoolBaseInfo = drivingSchoolBaseInfos
							.get(position);

					AppJumpURL(drivingSchoolBaseInfo.getId(),
							drivingSchoolBaseInfo.getName());

				} catch (Exception e) {

					dissmissDialog();

					e.printStackTrace();
				}
			}

		});

		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Example: after page 1 of 3 is applied, pageIndex is 2, so reaching the last row
				// fetches page 2; after page 3 it is 4, which is above 3, so fetching stops.
				// getCount includes the footer row.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (pageIndex <= totalPageNum && !isLoadMore) {

							isLoadMore = true;
							requestData(false);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		searchView = (SearchView) findViewById(R.id.learn_car_layout1);
		searchView.setSearchTypeClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The search-type button opens the filter panel.
				searchConditionLayout.setVisibility(View.VISIBLE);
			}
		});
		searchView.setHint("请输入驾校名称");
		searchView.setSearchConfirmClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Confirming the search box restarts paging just as the filter search does.
				pageIndex = 1;
				totalPageNum = 100;
				requestData(true);
			}
		});
	}

	/**
	 * Posts to the UI thread so worker threads can call it. Clearing isLoadMore here lets
	 * scrolling ask for the next page again.
	 */
	private void dissmissDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isLoadMore = false;
				RelativeLayoutJiazai.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 请求数据
	 */
	private void requestData(final boolean isNewSearch) {
		if (isNewSearch) {
			searchSerial++;
			// Pages loaded by scrolling run without the overlay.
			RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		}
		// The serial and the search text are captured on the UI thread; pageIndex and the filter
		// fields are read later, when the worker builds the URL.
		final int serial = searchSerial;
		final String content = searchView.getContentString();
		// 联网请求
		Thread myThread = new Thread(new Runnable() {
			@Override
			public void run() { // 运行在子线程中，进行网络操作
				try {

					// Example: text "abc", no filters, first page gives
					// Passenger/DrivingListViewOrg?text=abc&CarType=&DrivingGrade=&ReputationGrade=&DrivingAreaLianChe=&lng=…&lat=…&pageIndex=1.
					StringBuffer stringBuffer = new StringBuffer();

					stringBuffer.append("Passenger/DrivingListViewOrg?text=")
							.append(URLEncoder.encode(content, "UTF-8"));
					stringBuffer.append("&").append("CarType=")
							.append(carType);
					stringBuffer.append("&").append("DrivingGrade=")
							.append(drivingGrade);
					stringBuffer.append("&").append("ReputationGrade=")
							.append(reputationGrade);
					stringBuffer.append("&")
							.append("DrivingAreaLianChe=")
							.append(drivingAreaLianChe);
					stringBuffer.append("&").append("lng=").append(longitude);
					stringBuffer.append("&").append("lat=").append(latitude);

					stringBuffer.append("&").append("pageIndex=")
							.append(pageIndex);

					String result = BllHttpGet.sendccyMessage(stringBuffer
							.toString());
					// An empty reply changes nothing in the list; dissmissDialog below still
					// clears the loading state.
					if (!TextUtils.isEmpty(result)) {

						JSONObject jObject = new JSONObject(result);

						// TotalMsg is shown verbatim in listCountTextView, and PageCount becomes
						// totalPageNum once the page is applied.
						final String count = jObject.getString("TotalMsg");
						final int pageCount = jObject.getInt("PageCount");

						JSONArray rentBusList = jObject
								.getJSONArray("RentBusList");
						final List<DrivingSchoolBaseInfo> pageInfos = new ArrayList<DrivingSchoolBaseInfo>();

						// Each entry must carry Distance, D_ID and D_Name; one missing key throws
						// and drops the whole page into the catch.
						for (int i = 0; i < rentBusList.length(); i++) {
							JSONObject stemp = rentBusList.getJSONObject(i);
							DrivingSchoolBaseInfo drivingSchoolBaseInfo = new DrivingSchoolBaseInfo();
							drivingSchoolBaseInfo.setDistance(stemp
									.getDouble("Distance"));
							drivingSchoolBaseInfo.setId(stemp
									.getString("D_ID"));
							drivingSchoolBaseInfo.setName(stemp
									.getString("D_Name"));

							pageInfos.add(drivingSchoolBaseInfo);
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (serial != searchSerial) {
									return;
								}
								// A new search replaces the list, while a scroll page is appended
								// to it.
								if (isNewSearch) {
									drivingSchoolBaseInfos.clear();
								}
								drivingSchoolBaseInfos.addAll(pageInfos);
								countResult = count;
								totalPageNum = pageCount;

								// pageIndex advances only when a reply is applied, so a page that
								// failed is asked for again on the next scroll to the end.
								pageIndex++;
								setAdapter();
							}
						});
					}

					// Posted after the apply runnable, so it runs after the apply. It clears
					// isLoadMore even when a stale reply was discarded.
					dissmissDialog();
				} catch (Exception e) {

					// Network and JSON errors both end here; showToast also clears the loading
					// state.
					showToast(getResources().getString(R.string.net_error));

					e.printStackTrace();
				}
			}
		});

		myThread.start();

	}

	/**
	 * In the shown code it is called only from the UI thread, where runOnUiThread runs the body at
	 * once.
	 */
	private void setAdapter() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (listLoadMore == null) {
						listLoadMore = new ListLoadMore(LearnCar.this);
					}

					// Removing before adding keeps the footer from being added twice. Example:
					// PageCount 1 gives pageIndex 2 after the first reply, so no footer is shown.
					if (pageIndex > totalPageNum) {
						list.removeFooterView(listLoadMore.view);
					} else {
						list.removeFooterView(listLoadMore.view);
						list.addFooterView(listLoadMore.view);
					}

					listCountTextView.setText(countResult);

					// The adapter is built once over drivingSchoolBaseInfos; later replies only
					// notify it.
					if (adapter == null) {

						adapter = new LearnCarAdapter(LearnCar.this,
								drivingSchoolBaseInfos);

						list.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

					InputSofterUtil.hideInputSofte(LearnCar.this,
							searchView.getAutoCompleteTextView());

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Clears the loading state, then shows the message. It can be called from any thread.
	 */
	private void showToast(final String toast) {
		dissmissDialog();
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(LearnCar.this, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	View.OnClickListener btn_leftbnt = new View.OnClickListener() {

		public void onClick(View v) {

			finish();

		}
	};

	/**
	 * Fetches one school's details on a worker thread without showing the overlay. The built
	 * object goes to LearnCarDetail through the static DetailConstans.drivingSchoolBaseInfo, set
	 * before the activity starts; only the title travels in the Intent. An empty reply or any
	 * exception gives the net_error toast.
	 */
	public void AppJumpURL(final String id, final String titleName) {

		// 联网请求
		Thread myThread = new Thread(new Runnable() {
			@Override
			public void run() { // 运行在子线程中，进行网络操作
				try {
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append("Passenger/DrivingViewOrg?ID=").append(
							id);

					String result = BllHttpGet.sendccyMessage(stringBuffer
							.toString());
					if (!TextUtils.isEmpty(result)) {
						
						JSONObject jObject = new JSONObject(result);

						// Every key read below must be present; one missing key throws and no
						// screen is opened.
						JSONObject stemp = jObject.getJSONObject("Driving");
						
						DrivingSchoolBaseInfo drivingSchoolBaseInfo = new DrivingSchoolBaseInfo();
						drivingSchoolBaseInfo.setId(stemp.getString("D_ID"));
						drivingSchoolBaseInfo.setName(stemp
								.getString("D_Name"));
						drivingSchoolBaseInfo.setAddress(stemp
								.getString("D_Address"));
						drivingSchoolBaseInfo.setAddressInfo(stemp
								.getString("D_TrainYard"));
						drivingSchoolBaseInfo.setCarNum(stemp
								.getString("D_CardNumber1"));
						drivingSchoolBaseInfo.setExamGrade(stemp
								.getString("D_Class"));
						drivingSchoolBaseInfo.setImageUrls(stemp
								.getString("D_ImgRUL"));
						drivingSchoolBaseInfo.setIntroduce(stemp
								.getString("D_Detail"));
						drivingSchoolBaseInfo.setPeopleNum(stemp
								.getString("D_CoachNumber"));
						drivingSchoolBaseInfo.setPhone(stemp
								.getString("D_Phone"));
						drivingSchoolBaseInfo.setPrice(stemp
								.getString("D_Tariff"));
						drivingSchoolBaseInfo.setWeb(stemp
								.getString("D_Website"));
						drivingSchoolBaseInfo.setServer(stemp
								.getString("D_Characteristic"));
						drivingSchoolBaseInfo.setRange(stemp
								.getString("D_Range"));
						drivingSchoolBaseInfo.setQualityGrade(stemp
								.getString("D_QualificationsGrade"));
						drivingSchoolBaseInfo.setLatitude(stemp
								.getDouble("D_Latitude"));
						drivingSchoolBaseInfo.setLongitude(stemp
								.getDouble("D_Longitude"));
						
						DetailConstans.drivingSchoolBaseInfo = drivingSchoolBaseInfo;

						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Intent i = new Intent(LearnCar.this,
										LearnCarDetail.class);
								i.putExtra("titleName", titleName);
								startActivity(i);

								dissmissDialog();
								

							}
						});

					} else {
						showToast(getResources().getString(R.string.net_error));
					}

				} catch (Exception e) {

					showToast(getResources().getString(R.string.net_error));

					e.printStackTrace();
				}

			}

		});
		myThread.start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		try {
			// With the filter panel open, Back only closes it; the next Back reaches the default
			// handling.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& searchConditionLayout.getVisibility() == View.VISIBLE) {

				searchConditionLayout.setVisibility(View.GONE);
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

        // Enter returns true on both key-down and key-up without calling super, so focused views
        // such as the search box never receive it.
        boolean dealed = true;
        
        // Enter is consumed here, and its key-up starts a new search from page 1. All other keys go through
        // normal dispatch.
        if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
        	
        	if (event.getAction() == KeyEvent.ACTION_UP) {
        		pageIndex = 1;
				totalPageNum = 100;
				requestData(true);
        	}
        	
        }else{
        	
        	dealed = super.dispatchKeyEvent(event);
        }

        return dealed;
    }
}
