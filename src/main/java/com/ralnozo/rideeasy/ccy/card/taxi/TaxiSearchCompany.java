/*
 * Searches taxi companies by name against a remote service and opens a detail screen for the
 * chosen one. A search runs at start, on the search button and on Enter: it shows the loading
 * overlay, fetches on a new thread, parses the JSON into TaxiCompanyBaseInfo objects and posts the
 * list swap and adapter refresh back to the UI thread. Tapping a row fetches that company's full
 * record on another thread and stores it in the static DetailConstans.taxiCompanyBaseInfo. Only
 * then does it start TaxiSearchCompanyDetail, which reads the record from there. Failures hide the
 * overlay, and a failed detail fetch also shows a network error toast.
 */
package com.ralnozo.rideeasy.ccy.card.taxi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.view.SearchView;
import com.ralnozo.rideeasy.ccy.card.DetailConstans;
import com.ralnozo.rideeasy.ccy.card.taxi.adapter.TaxiSearchCompanyAdapter;
import com.ralnozo.rideeasy.ccy.card.taxi.bean.TaxiCompanyBaseInfo;
import com.ralnozo.rideeasy.util.InputSofterUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 出租车公司查询
 * 
 */
public class TaxiSearchCompany extends BaseActivity {

	Button btn_left;
	private ListView list;
	private TaxiSearchCompanyAdapter adapter;
	private RelativeLayout RelativeLayoutJiazai;
	private SearchView searchView;
	/**
	 * Shared with the adapter, so new results go in with clear and addAll on the UI thread rather
	 * than by assigning a new list, which the adapter would never see.
	 */
	private List<TaxiCompanyBaseInfo> taxiCompanyBaseInfos = new ArrayList<TaxiCompanyBaseInfo>();
	/**
	 * Written by the search thread and read later by the setAdapter runnable on the UI thread, so
	 * it only holds the latest successful response's TotalMsg.
	 */
	private String countResult = "";
	private TextView listCountTextView;
	/**
	 * Created while the activity is built on the main thread, so messages are handled there: what
	 * 0 shows the loading overlay and what 1 hides it, and any other value does nothing.
	 */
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
		setContentView(R.layout.taxi_search_company_layout);
		initView();
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("出租车公司查询");
		// Must be looked up before requestData below, which makes the overlay visible at once and
		// would fail on a null field.
		RelativeLayoutJiazai = (RelativeLayout) this
				.findViewById(R.id.RelativeLayoutJiazai);
		// Tapping the overlay only hides it; a request already running still finishes and still
		// updates the list.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		// The first search runs with whatever text the search view holds at start, which may be
		// empty.
		requestData();
	}

	private void initView() {

		searchView = (SearchView) findViewById(R.id.taxi_company_layout1);
		searchView.setSearchTypeImageGone();
		searchView.setHint("请输入出租汽车公司名称");
		searchView
				.setSearchConfirmClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						requestData();
					}
				});
		listCountTextView = (TextView) findViewById(R.id.taxi_search_company_list_count);
		list = (ListView) findViewById(R.id.taxi_search_company_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				try {
					// Hidden again by AppJumpURL, either after the detail screen is started or on
					// failure.
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					// The position indexes the same list the adapter displays; any exception is
					// printed and nothing opens.
					TaxiCompanyBaseInfo taxiCompanyBaseInfo = taxiCompanyBaseInfos
							.get(position);
					AppJumpURL(taxiCompanyBaseInfo.getId(),
							taxiCompanyBaseInfo.getName());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

	}

	/**
	 * Safe to call from the worker threads because it only posts the hide to the UI thread.
	 */
	private void dissmissDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void requestData() {
		RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		// Read on the UI thread before the worker starts, so the worker never touches the view.
		final String content = searchView.getContentString();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = BllHttpGet
							.sendccyMessage("Passenger/GetTaxiCompanyOrg?text="
									+ URLEncoder.encode(content, "UTF-8"));
					// An empty response leaves the list and count as they were and just hides the
					// overlay.
					if (!TextUtils.isEmpty(result)) {
						final List<TaxiCompanyBaseInfo> infos = new ArrayList<TaxiCompanyBaseInfo>();
						JSONObject jsonObject = new JSONObject(result);
						// getString and getJSONArray throw when a key is missing, so any malformed
						// response drops to the catch and the old list stays on screen.
						countResult = jsonObject.getString("TotalMsg");
						JSONArray jsonArray = jsonObject.getJSONArray("options");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject stemp = jsonArray.getJSONObject(i);
							TaxiCompanyBaseInfo taxiCompanyBaseInfo = new TaxiCompanyBaseInfo();
							taxiCompanyBaseInfo.setAddress(stemp
									.getString("TC_Address"));
							taxiCompanyBaseInfo.setArea(stemp
									.getString("TC_Area"));
							taxiCompanyBaseInfo.setContactPerson(stemp
									.getString("TC_ContactPerson"));
							taxiCompanyBaseInfo.setId(stemp.getString("TC_ID"));
							taxiCompanyBaseInfo.setMobilePhone(stemp
									.getString("TC_MobilePhone"));
							taxiCompanyBaseInfo.setName(stemp
									.getString("TC_Name"));
							taxiCompanyBaseInfo.setOfficePhone(stemp
									.getString("TC_OfficePhone"));
							// getDouble throws on a non-numeric value, which discards the whole
							// response rather than just this row.
							taxiCompanyBaseInfo.setLatitude(stemp
									.getDouble("TC_Latitude"));
							taxiCompanyBaseInfo.setLongitude(stemp
									.getDouble("TC_Longitude"));
							infos.add(taxiCompanyBaseInfo);
						}
						// Runnables posted from one thread run in posting order, so this swap
						// finishes before setAdapter calls notifyDataSetChanged on the same list.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								taxiCompanyBaseInfos.clear();
								taxiCompanyBaseInfos.addAll(infos);
							}
						});
						setAdapter();
					}
					dissmissDialog();
				} catch (Exception ex) {
					dissmissDialog();
					ex.printStackTrace();
				}

			}
		}).start();
	}

	private void setAdapter() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					listCountTextView.setText(countResult);
					// The adapter is created on the first successful result and bound to the
					// shared list; later results only need a notify.
					if (adapter == null) {
						adapter = new TaxiSearchCompanyAdapter(
								TaxiSearchCompany.this, taxiCompanyBaseInfos);
						list.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					// Hides the soft keyboard once results are shown so the list is not covered.
					InputSofterUtil.hideInputSofte(TaxiSearchCompany.this,
							searchView.getAutoCompleteTextView());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * Callable from a worker thread: it posts the overlay hide and then the toast.
	 */
	private void showToast(final String toast) {
		dissmissDialog();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(TaxiSearchCompany.this, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Every Enter event the activity receives is consumed, and its key-down starts a search; other
	 * keys pass to the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int i = event.getKeyCode();
		boolean bool = false;
		switch (i) {
		case KeyEvent.KEYCODE_ENTER:
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				requestData();
			bool = true;
			break;
		default:
			bool = super.dispatchKeyEvent(event);
			break;
		}
		return bool;
	}

	/**
	 * Fetches one company's full record by id on a new thread, builds a TaxiCompanyBaseInfo from
	 * it, and opens the detail screen with the given name as its title.
	 */
	public void AppJumpURL(final String id, final String titleName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = BllHttpGet
							.sendccyMessage("Passenger/GetTaxiCompanyViewOrg?ID="
									+ id);
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject stemp = jsonObject
								.getJSONObject("TaxiCompany");
						TaxiCompanyBaseInfo taxiCompanyBaseInfo = new TaxiCompanyBaseInfo();
						taxiCompanyBaseInfo.setAddress(stemp
								.getString("TC_Address"));
						taxiCompanyBaseInfo.setArea(stemp.getString("TC_Area"));
						taxiCompanyBaseInfo.setContactPerson(stemp
								.getString("TC_ContactPerson"));
						taxiCompanyBaseInfo.setId(stemp.getString("TC_ID"));
						taxiCompanyBaseInfo.setMobilePhone(stemp
								.getString("TC_MobilePhone"));
						taxiCompanyBaseInfo
								.setName(stemp.getString("TC_Name"));
						taxiCompanyBaseInfo.setOfficePhone(stemp
								.getString("TC_OfficePhone"));
						taxiCompanyBaseInfo.setLatitude(stemp
								.getDouble("TC_Latitude"));
						taxiCompanyBaseInfo.setLongitude(stemp
								.getDouble("TC_Longitude"));
						// TC_Website is read only here, so only records fetched through this call
						// carry a web address.
						taxiCompanyBaseInfo
								.setWeb(stemp.getString("TC_Website"));
						// Must be set before the detail activity starts, because that screen reads
						// this static field in onCreate.
						DetailConstans.taxiCompanyBaseInfo = taxiCompanyBaseInfo;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(
										TaxiSearchCompany.this,
										TaxiSearchCompanyDetail.class);
								intent.putExtra("titleName", titleName);
								startActivity(intent);
								// The overlay is hidden only after startActivity, so it stays up
								// until the detail screen is on its way.
								dissmissDialog();
							}
						});
					} else {
						// An empty response is treated like a network failure: overlay hidden and
						// an error toast shown.
						showToast(getResources().getString(R.string.net_error));
					}

				} catch (Exception ex) {
					showToast(getResources().getString(R.string.net_error));
					ex.printStackTrace();
				}

			}
		}).start();
	}

	View.OnClickListener btn_leftbnt = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

}
