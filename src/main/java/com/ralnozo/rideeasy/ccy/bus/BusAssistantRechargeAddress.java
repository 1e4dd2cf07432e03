/*
 * Lists public-transport card recharge points near the user that match the search text, and opens
 * a detail screen for a tapped row. requestData sends the search text and the inherited longitude
 * and latitude to the server on a worker thread. It parses the reply into BusRechargeBaseInfo rows
 * and passes them to the UI thread, which refills busRechargeBaseInfos and then creates or
 * refreshes the adapter. A row tap calls AppJumpURL, which fetches that point's full record,
 * stores it in DetailConstans.busRechargeBaseInfo and only then starts
 * BusAssistantRechargeAddressDetail. The RelativeLayoutJiazai overlay is shown before each request
 * and hidden when the request ends or fails.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.view.SearchView;
import com.ralnozo.rideeasy.ccy.bus.adapter.BusRechargeAdapter;
import com.ralnozo.rideeasy.ccy.bus.bean.BusRechargeBaseInfo;
import com.ralnozo.rideeasy.ccy.card.DetailConstans;
import com.ralnozo.rideeasy.util.InputSofterUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公交充值点查询界面
 */
public class BusAssistantRechargeAddress extends BaseActivity {
	
	private ListView list;
	/**
	 * Backing list shared with the adapter, which is built over this same instance, so it is
	 * cleared and refilled in place rather than replaced; only Runnables posted to the UI thread
	 * change it.
	 */
	private List<BusRechargeBaseInfo> busRechargeBaseInfos = new ArrayList<BusRechargeBaseInfo>();
	private RelativeLayout RelativeLayoutJiazai;
	private BusRechargeAdapter adapter;
	
	private SearchView searchView;
	private TextView listCountTextView;
	/**
	 * Summary text from the reply's TotalMsg field, written by the worker in requestData and shown
	 * by setAdapter.
	 */
	private String countResult = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_search_recharge_layout);
		// initView must run before requestData, which reads the search box; the overlay is looked
		// up below because requestData shows it, so the first request comes last.
		initView();
		
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("公交充值点查询");
		RelativeLayoutJiazai = (RelativeLayout)findViewById(R.id.RelativeLayoutJiazai);
        // Tapping the overlay only hides it; the request already running keeps going.
        RelativeLayoutJiazai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
        requestData();
	}

	private void initView() {
		listCountTextView = (TextView) findViewById(R.id.bus_search_recharge_list_count);
		list = (ListView) findViewById(R.id.bus_search_recharge_list);
		// The tapped position indexes busRechargeBaseInfos directly, which lines up with the rows
		// because the adapter is built over that same list.
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The overlay stays up until AppJumpURL finishes; if this lookup throws, for
					// example on an out-of-range position, it is hidden again in the catch.
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					BusRechargeBaseInfo busRechargeBaseInfo = busRechargeBaseInfos.get(position);
					AppJumpURL(busRechargeBaseInfo.getId(), busRechargeBaseInfo.getName());
				} catch (Exception e) {
					dissmissDialog();
					e.printStackTrace();
				}
			}
		});
		
		searchView = (SearchView)findViewById(R.id.bus_search_recharge_layout1);
		searchView.setSearchTypeImageGone();
		searchView.setHint("请输入公交充值点名称");
		searchView.setSearchConfirmClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestData();
			}
		});
	}
	
	/**
	 * Posting through runOnUiThread lets worker threads call this; on the UI thread it runs at
	 * once.
	 */
	private void dissmissDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * The overlay is shown and the search text is captured on the calling UI thread, so the worker
	 * only uses the captured string.
	 */
	private void requestData() {
		RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		
		final String content = searchView.getContentString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = BllHttpGet.sendccyMessage("Passenger/CityCardHandleOrg?lng=" + longitude + "&lat=" + latitude + "&text=" + content);
					// An empty reply leaves the list and count unchanged; only the overlay is
					// hidden.
					if (!TextUtils.isEmpty(result)) {
						// Rows are parsed into a local list and copied on the UI thread, so a JSON
						// error below keeps the previous rows, and setAdapter is skipped.
						final List<BusRechargeBaseInfo> parsed = new ArrayList<BusRechargeBaseInfo>();
						
						JSONObject jsonObject = new JSONObject(result);
						countResult = jsonObject.getString("TotalMsg"); 
						JSONArray jsonArray = jsonObject.getJSONArray("CardHandleList");
						// Each element needs Distance, CCH_ID and CCH_Name; one bad element aborts
						// the whole parse, so a partial list is never shown.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject stemp = jsonArray.getJSONObject(i);
							BusRechargeBaseInfo busRechargeBaseInfo = new BusRechargeBaseInfo();
							busRechargeBaseInfo.setDistance(stemp.getDouble("Distance"));
							busRechargeBaseInfo.setId(stemp.getString("CCH_ID"));
							busRechargeBaseInfo.setName(stemp.getString("CCH_Name"));
							parsed.add(busRechargeBaseInfo);
						}
						// This copy and setAdapter's work are both posted to the UI thread from
						// the same worker, so they run in that order and the adapter sees the new
						// rows.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								busRechargeBaseInfos.clear();
								busRechargeBaseInfos.addAll(parsed);
							}
						});
						setAdapter();
					}
					dissmissDialog();
				} catch (Exception e) {
					dissmissDialog();
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Builds the adapter over busRechargeBaseInfos the first time and afterwards only notifies it,
	 * shows the count text, then hides the soft keyboard.
	 */
	private void setAdapter() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					listCountTextView.setText(countResult);
					if (adapter == null) {
						adapter = new BusRechargeAdapter(BusAssistantRechargeAddress.this, busRechargeBaseInfos);
						list.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					InputSofterUtil.hideInputSofte(BusAssistantRechargeAddress.this, searchView.getAutoCompleteTextView());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					break;
				case 1:
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		};
	};
	
	
	/**
	 * Hides the overlay and shows a short toast; both steps are posted to the UI thread, so worker
	 * threads may call it.
	 */
	private void showToast(String toast) {
		dissmissDialog();
		final String temp = toast;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BusAssistantRechargeAddress.this, temp, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	Button btn_left;
	//返回按钮监听
	OnClickListener btn_leftbnt = new OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * 跳转到 公交充值点详情
	 * @param id
	 * @param titleName
	 */
	public void AppJumpURL(final String id, final String titleName){
		// The list row carries only id, name and distance, so the full record with address, bus
		// lines, coordinates, hours and phone is fetched here on a worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = BllHttpGet.sendccyMessage("Passenger/CityCardHandleViewOrg?ID=" + id);
					if (!TextUtils.isEmpty(result)) {
						// If any of the eight fields is missing from RAPPCityCardHandle, the read
						// throws and the user gets the network-error toast instead of the detail
						// screen.
						JSONObject stemp = new JSONObject(result).getJSONObject("RAPPCityCardHandle");

						BusRechargeBaseInfo busRechargeBaseInfo = new BusRechargeBaseInfo();
						busRechargeBaseInfo.setId(stemp.getString("CCH_ID"));
						busRechargeBaseInfo.setName(stemp.getString("CCH_Name"));
						busRechargeBaseInfo.setAddress(stemp.getString("CCH_Address"));
						busRechargeBaseInfo.setBuslines(stemp.getString("CCH_Bus"));
						busRechargeBaseInfo.setLatitude(stemp.getDouble("CCH_Latitude"));
						busRechargeBaseInfo.setLongitude(stemp.getDouble("CCH_Longitude"));
						busRechargeBaseInfo.setOpenTime(stemp.getString("CCH_BusinessHours"));
						busRechargeBaseInfo.setPhone(stemp.getString("CCH_Phone"));
						
						// The detail screen reads its data from this static field, not from the
						// intent, so it is set before startActivity; only titleName travels as an
						// extra.
						DetailConstans.busRechargeBaseInfo = busRechargeBaseInfo;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(BusAssistantRechargeAddress.this, BusAssistantRechargeAddressDetail.class);
								intent.putExtra("titleName", titleName);
								startActivity(intent);
								dissmissDialog();
							}
						});
					} else {
						// An empty reply gets the same network-error message as an exception;
						// showToast also hides the overlay.
						showToast(getResources().getString(R.string.net_error));
					}
				} catch (Exception e) {
					showToast(getResources().getString(R.string.net_error));
					e.printStackTrace();
				}
			}
		}).start();
		
	}
}
