/*
 * Shows a searchable, paged list of repair garages and opens a garage's detail screen when a row
 * is tapped. Each search sends the search-box text, the brand text and the spinner filters as one
 * GET query through BllHttpGet on a worker thread, then merges the parsed page into
 * garageBaseInfos on the UI thread. RepairCarAdapter shares that same list, so clearing or
 * appending to it and then calling notifyDataSetChanged refreshes the rows. The fields pageIndex,
 * totalPageNum, isLoadMore and searchGeneration are shared by the search, scroll and response
 * code. Together they decide when another page may be requested and whether a late response is
 * dropped.
 */
package com.ralnozo.rideeasy.ccy.card.repaircar;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * 我要修车页面
 *
 */
public class RepairCar extends BaseActivity {
	private EditText editText; // 车辆品牌
	private Spinner spinner1; // 维修车型
	private Spinner spinner2; // 企业地址
	private Spinner spinner3; // 企业类型
	private Spinner spinner4; // 信用等级
	private TextView serachTextView; // 查询
	private TextView clearTextView; // 清空

	private LinearLayout search_condition_linearlayout;
	private RelativeLayout searchConditionLayout;
	private ImageView closeImageView;

	private ListView list; // 列表
	/**
	 * The same list object is handed to RepairCarAdapter, so it must be changed in place
	 * (clear/addAll) rather than replaced, or the adapter keeps showing the old list.
	 */
	private List<GarageBaseInfo> garageBaseInfos = new ArrayList<GarageBaseInfo>();
	private RepairCarAdapter adapter; // 适配器
	private ListLoadMore listLoadMore;
	private SearchView searchView; // 搜索
	/**
	 * Each filter string is an empty string when its spinner is on position 0, so that query
	 * parameter goes out with no value.
	 */
	private String repairCharacteristic = "";// 维修车型
	private String enterprisePosition = ""; // 位置
	private String enterpriseType = ""; // 企业类型
	private String reputationGrade = ""; // 信用评级
	private RelativeLayout RelativeLayoutJiazai;

	/**
	 * The 1-based page the next request asks for; it goes up by one only after a response has been
	 * merged, so a failed or empty reply leaves it unchanged and the next scroll asks for the same
	 * page again.
	 */
	private int pageIndex = 1; // 当前页面
	/**
	 * Set to 100 before the first reply so that paging is not blocked, then replaced by the
	 * server's PageCount.
	 */
	private int totalPageNum = 100; // 总页数
	/**
	 * Stops the scroll listener from starting a second page request while one is in flight;
	 * dissmissDialog clears it on both the success and the error path.
	 */
	boolean isLoadMore = false; // 是否加载更多
	/**
	 * Raised by every new search; a response whose captured generation no longer matches is
	 * dropped, so an older search or load-more reply cannot mix into newer results.
	 */
	private int searchGeneration = 0; // 当前搜索序号
	private String countResult = ""; // 显示几条结果

	private TextView listCountTextView;

	Button btn_left;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 shows the loading overlay and message 1 hides it; any other what value
			// only reaches the superclass.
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

	// 返回
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repair_car_layout);
		initView();
		initSearchConditionView();

		// 返回
		btn_left = (Button) this.findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我要修车");
		// The loading overlay; it must be found before requestData(true) below, which makes it
		// visible.
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			// 点击加载框将其隐藏
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		requestData(true);
	}

	/**
	 * 搜索条件筛选布局
	 */
	private void initSearchConditionView() {
		searchConditionLayout = (RelativeLayout) findViewById(R.id.search_condition_relativelayout);
		search_condition_linearlayout = (LinearLayout) findViewById(R.id.search_condition_linearlayout);

		editText = (EditText) this.findViewById(R.id.search_condition_edittext);
		editText.setHint("请输入车辆品牌");
		editText.setVisibility(View.VISIBLE);
		editText.clearFocus();

		spinner1 = (Spinner) this.findViewById(R.id.search_condition_spinner1); // 维修车型
		setAdapter(spinner1, R.array.repair_car_type);
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
				// The first entry of each filter array is treated as "no filter"; any other
				// position sends that entry's text itself as the filter value.
				if (position == 0) {
					repairCharacteristic = "";
				} else {
					repairCharacteristic = getResources().getStringArray(R.array.repair_car_type)[position];
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spinner2 = (Spinner) this
				.findViewById(R.id.search_condition_spinner2); // 选择位置
		setAdapter(spinner2, R.array.repair_car_address);
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
				if (position == 0) {
					enterprisePosition = "";
				} else {
					enterprisePosition = getResources().getStringArray(
							R.array.repair_car_address)[position];
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spinner3 = (Spinner) this
				.findViewById(R.id.search_condition_spinner3); // 企业类型
		setAdapter(spinner3, R.array.repair_car_company_type);
		spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
				if (position == 0) {
					enterpriseType = "";
				} else {
					enterpriseType = getResources().getStringArray(
							R.array.repair_car_company_type)[position];
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spinner4 = (Spinner) this
				.findViewById(R.id.search_condition_spinner4); // 信用评级
		setAdapter(spinner4, R.array.repair_car_credit_level);
		spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
				// Unlike the other spinners, position 0 here sends the literal "0" rather than an
				// empty string; positions 1 to 3 send A, AA and AAA.
				switch (position) {
					case 0:
						reputationGrade = "0";
						break;
					case 1:
						reputationGrade = "A";
						break;
					case 2:
						reputationGrade = "AA";
						break;
					case 3:
						reputationGrade = "AAA";
						break;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// 搜索点击
		serachTextView = (TextView) this
				.findViewById(R.id.search_condition_search);
		serachTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchConditionLayout.setVisibility(View.INVISIBLE);
				search_condition_linearlayout.setVisibility(View.INVISIBLE);

				// Resetting paging before requestData(true) makes the new search start from page
				// 1; the old rows are cleared only when its reply arrives.
				pageIndex = 1;
				totalPageNum = 100;
				requestData(true);
			}
		});
		// 选项清空
		clearTextView = (TextView) this
				.findViewById(R.id.search_condition_clear);
		clearTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				spinner1.setSelection(0);
				spinner2.setSelection(0);
				spinner3.setSelection(0);
				spinner4.setSelection(0);

				// This resets only the controls; the filter strings are updated by the spinners'
				// selection callbacks, and nothing is queried until a search is started.
				editText.setText("");
			}
		});
		// 关闭
		closeImageView = (ImageView) this
				.findViewById(R.id.search_condition_close_image);
		closeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchConditionLayout.setVisibility(View.INVISIBLE);
				search_condition_linearlayout.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Fills a spinner from a string-array resource, with one layout for the closed spinner and the
	 * platform layout for the drop-down; on failure it prints the stack trace and leaves the
	 * spinner without an adapter.
	 */
	private void setAdapter(Spinner spinner, int resID) {
		try {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.search_condition_spinner_item,
					getResources().getStringArray(resID));
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		listCountTextView = (TextView) this.findViewById(R.id.repair_car_list_count);
		list = (ListView) this.findViewById(R.id.repair_car_list);
		list.setDrawingCacheEnabled(false);
		list.setScrollingCacheEnabled(false);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
				try {
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					// Positions match garageBaseInfos indexes. A tap on the load-more footer has a
					// position equal to the list size, so get throws and the catch hides the
					// overlay again.
					GarageBaseInfo garageBaseInfo = garageBaseInfos.get(position);
					AppJumpURL(garageBaseInfo.getId(),
							garageBaseInfo.getName());
				} catch (Exception e) {
					dissmissDialog();
					e.printStackTrace();
				}
			}
		});

		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Asks for the next page only when scrolling has stopped with the last row in
				// view, pages remain (for example pageIndex 3 with totalPageNum 3 still loads, 4
				// does not), and no load-more is already running.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& (pageIndex <= totalPageNum) && !isLoadMore) {
					isLoadMore = true;
					requestData(false);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
			}
		});

		searchView = (SearchView) this.findViewById(R.id.repair_car_layout1);
		searchView.setSearchTypeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchConditionLayout.setVisibility(View.VISIBLE);
				search_condition_linearlayout.setVisibility(View.VISIBLE);
			}
		});
		searchView.setHint("请输入修理厂名称");
		searchView.setSearchConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A confirmed search-box query starts over at page 1, like the filter panel's
				// search button.
				pageIndex = 1;
				totalPageNum = 100;
				requestData(true);
			}
		});
	}

	/**
	 * Posted to the UI thread because worker threads call it; it both hides the overlay and clears
	 * isLoadMore.
	 */
	private void dissmissDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				isLoadMore = false;
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void requestData(final boolean isNewSearch) {
		// Only a new search shows the overlay and starts a new generation; load-more calls keep
		// the current generation so their replies are still accepted.
		if (isNewSearch) {
			searchGeneration++;
			RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		}
		// The search text and generation are read here on the calling thread. The brand text,
		// filters and pageIndex are read later on the worker thread, when the URL is built.
		final String content = searchView.getContentString();
		final int generation = searchGeneration;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuffer stringBuffer = new StringBuffer(
							"/Passenger/RepairCarListViewOrg?text=");
					stringBuffer.append(URLEncoder.encode(content, "UTF-8"));
					stringBuffer.append("&").append("RepairModels=")
							.append(URLEncoder.encode(editText.getText().toString().trim(), "UTF-8"));
					stringBuffer.append("&")
							.append("EnterprisePosition=")
							.append(enterprisePosition);
					stringBuffer.append("&").append("EnterpriseType=")
							.append(enterpriseType);
					stringBuffer.append("&").append("ReputationGrade=")
							.append(reputationGrade);
					stringBuffer.append("&").append("EnterpriseType2=")
							.append("");
					stringBuffer.append("&")
							.append("RepairCharacteristic=")
							.append(repairCharacteristic);

					// longitude and latitude are not declared in this class, so they come from
					// BaseActivity and are sent as they stand.
					stringBuffer.append("&").append("lng=")
							.append(longitude);
					stringBuffer.append("&").append("lat=")
							.append(latitude);
					stringBuffer.append("&").append("pageIndex=")
							.append(pageIndex);

					// An empty reply skips parsing and the list update, but the overlay is still
					// hidden and isLoadMore cleared by dissmissDialog below.
					String result = BllHttpGet.sendccyMessage(stringBuffer
							.toString());
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						// Any missing key (TotalMsg, PageCount, RepairCarList or a row field)
						// makes JSONObject throw, and the whole page is dropped with a
						// network-error toast.
						final String total = jsonObject.getString("TotalMsg");
						final int pageCount = jsonObject.getInt("PageCount");
						JSONArray jsonArray = jsonObject
								.getJSONArray("RepairCarList");
						// Rows are parsed into a local list first so that the shared list is
						// touched only on the UI thread.
						final List<GarageBaseInfo> page = new ArrayList<GarageBaseInfo>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject stemp = jsonArray.getJSONObject(i);
							GarageBaseInfo garageBaseInfo = new GarageBaseInfo();
							garageBaseInfo.setDistance(stemp
									.getDouble("Distance"));
							garageBaseInfo.setId(stemp.getString("RC_ID"));
							garageBaseInfo.setName(stemp
									.getString("RC_BusinessName"));
							page.add(garageBaseInfo);
						}
						runOnUiThread(new Runnable() {
							public void run() {
								// Drops the reply when a newer search was started while it was in
								// flight.
								if (generation != searchGeneration) {
									return;
								}
								if (isNewSearch) {
									garageBaseInfos.clear();
								}
								garageBaseInfos.addAll(page);
								countResult = total;
								totalPageNum = pageCount;
								// Moves to the next page only after a successful merge. For
								// example, if PageCount is 3, after page 3 pageIndex becomes 4,
								// which is greater than 3, so setAdapter removes the footer and
								// scrolling stops requesting.
								pageIndex++;
								setAdapter();
							}
						});
					}
					dissmissDialog();
				} catch (Exception e) {
					showToast(getResources().getString(R.string.net_error));
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Runs on the UI thread. It shows or hides the load-more footer from pageIndex and
	 * totalPageNum, shows the result count, and binds the shared list once, then only notifies the
	 * adapter after that. Finally it hides the soft keyboard.
	 */
	private void setAdapter() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					if (listLoadMore == null) {
						listLoadMore = new ListLoadMore(RepairCar.this);
					}
					if (pageIndex > totalPageNum) {
						list.removeFooterView(listLoadMore.view);
					} else {
						// The footer is removed before it is added, so repeated calls never stack
						// more than one footer on the list.
						list.removeFooterView(listLoadMore.view);
						list.addFooterView(listLoadMore.view);
					}
					listCountTextView.setText(countResult);
					if (adapter == null) {
						adapter = new RepairCarAdapter(RepairCar.this,
								garageBaseInfos);
						list.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					InputSofterUtil.hideInputSofte(RepairCar.this,
							searchView.getAutoCompleteTextView());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Hides the overlay and clears isLoadMore first, so an error also frees paging for a retry.
	 */
	private void showToast(final String toast) {
		dissmissDialog();
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(RepairCar.this, toast, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * 跳转到下一个界面
	 */
	public void AppJumpURL(final String id, final String titleName) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuffer stringBuffer = new StringBuffer(
							"Passenger/RepairCarViewOrg?ID=");
					stringBuffer.append(id);
					String result = BllHttpGet.sendccyMessage(stringBuffer
							.toString());
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject stemp = jsonObject
								.getJSONObject("RepairCar");

						GarageBaseInfo garageBaseInfo = new GarageBaseInfo();
						garageBaseInfo.setId(stemp.getString("RC_ID"));
						garageBaseInfo.setName(stemp
								.getString("RC_BusinessName"));

						garageBaseInfo.setAddress(stemp.getString("RC_Address"));
						garageBaseInfo.setExamGrade(stemp.getString("RC_Class"));
						garageBaseInfo.setFeature(stemp
								.getString("RC_Characteristic"));
						garageBaseInfo.setInsurerCompany(stemp
								.getString("RC_Insurance"));
						garageBaseInfo.setIntroduce(stemp
								.getString("RC_BriefIntroduction"));
						garageBaseInfo.setPhone(stemp
								.getString("RC_TwentyFourHoursPhone")); // 24小时电话

						garageBaseInfo.setRange(stemp
								.getString("RC_OperatingRange"));
						garageBaseInfo.setType(stemp
								.getString("RC_BusinessType"));
						garageBaseInfo.setServerPhone(stemp.getString("RC_Phone")); // 客服电话
						garageBaseInfo.setRepaireType(stemp
								.getString("RC_Major"));
						garageBaseInfo.setLatitude(stemp
								.getDouble("RC_Latitude"));
						garageBaseInfo.setLongitude(stemp
								.getDouble("RC_Longitude"));
						garageBaseInfo.setWeb(stemp.getString("RC_Website"));
						garageBaseInfo.setImageUrls(stemp
								.getString("RC_Picture"));
						garageBaseInfo.setHonor(stemp.getString("RC_Honor"));

						garageBaseInfo.setServer(stemp
								.getString("RC_CharacteristicServer"));

						// The detail record is passed through this static field rather than
						// through the Intent, and it is set before the activity is started.
						DetailConstans.garageBaseInfo = garageBaseInfo;
						runOnUiThread(new Runnable() {
							public void run() {
								Intent intent = new Intent(RepairCar.this, RepairCarDetail.class);
								intent.putExtra("titleName", titleName);
								startActivity(intent);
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
		}).start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			// Back first closes an open filter panel and consumes the key; only when the panel is
			// hidden does the default back handling run.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& searchConditionLayout.getVisibility() == View.VISIBLE) {
				searchConditionLayout.setVisibility(View.INVISIBLE);
				search_condition_linearlayout.setVisibility(View.INVISIBLE);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter is consumed on both key-down and key-up so no view also handles it. Only key-down
		// closes the panel and starts a fresh search from page 1.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				searchConditionLayout.setVisibility(View.INVISIBLE);
				search_condition_linearlayout.setVisibility(View.INVISIBLE);
				pageIndex = 1;
				totalPageNum = 100;
				requestData(true);
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
}
