/*
 * Lets the user search water attractions by name and open one for details. requestData reads the
 * search box, fetches and parses the list on a worker thread, then swaps the results into the
 * shared list on the UI thread and refreshes the adapter. Tapping a row calls AppJumpURL, which
 * fetches full details on another thread, hands them to MainShipSearchDetail through the static
 * DetailConstans field, and starts that screen. The RelativeLayoutJiazai overlay appears when a
 * request starts and is hidden on success, on failure, or when tapped.
 */
package com.ralnozo.rideeasy.ccy.card.ship;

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
import com.ralnozo.rideeasy.util.InputSofterUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainShipSearch extends BaseActivity {
	private SearchView searchView;
	private ListView list;
	Button btn_left;
	private TextView listCountTextView;
	private MainShipAdapter adapter;
	/**
	 * Shared with MainShipAdapter by reference and changed only on the UI thread, so a tapped
	 * row's position indexes the same item here.
	 */
	private List<WaterAttractionBaseInfo> waterAttractionBaseInfos=new ArrayList<WaterAttractionBaseInfo>();
	private RelativeLayout RelativeLayoutJiazai;
	/**
	 * Written on the UI thread after a reply is parsed and read there in setAdapter.
	 */
	private String countResult = "";
	// what 0 shows the loading layer, what 1 hides it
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
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ship_search_layout);
		initView();
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		((TextView)findViewById(R.id.tv_title)).setText("市内水上景点游览");
		RelativeLayoutJiazai=(RelativeLayout)findViewById(R.id.RelativeLayoutJiazai);
		// Tapping the overlay hides it without stopping the running request, whose result still
		// fills the list.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		// Runs at start with the search box's current text, so a list appears before the user
		// searches.
		requestData();
	}

	private void initView() {
		listCountTextView = (TextView) findViewById(R.id.ship_search_list_count);
		list = (ListView) findViewById(R.id.ship_search_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
				try {
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					WaterAttractionBaseInfo waterAttractionBaseInfo = waterAttractionBaseInfos.get(position);
					 AppJumpURL(waterAttractionBaseInfo.getId(),waterAttractionBaseInfo.getName());
				} catch (Exception e) {
					// Hides the overlay again when the row lookup throws, since no request was
					// started.
					dissmissDialog();
					e.printStackTrace();
				}
			}
		});
		searchView = (SearchView) findViewById(R.id.ship_search_layout1);
		searchView.setSearchTypeImageGone();
		searchView.setHint("请输入市内水上景点名称");
		// The confirm button and the Enter key in dispatchKeyEvent both start the same search.
		searchView.setSearchConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestData();
			}
		});
	}
	/**
	 * Posts the hide through runOnUiThread so worker threads can call it; on the UI thread it runs
	 * at once.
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
		// Read on the UI thread before the worker starts, because the worker must not touch views.
		final String content = searchView.getContentString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// URL encoding keeps spaces and non-ASCII names valid inside the query string.
					String result = BllHttpGet.sendccyMessage("Passenger/CitySceniListOrg?text=" + URLEncoder.encode(content, "UTF-8"));
					// An empty reply leaves the current list unchanged and only hides the overlay.
					if(!TextUtils.isEmpty(result)){
						// Results are collected in a fresh list off the UI thread, so the adapter
						// never sees a half-filled list.
						final List<WaterAttractionBaseInfo> newInfos = new ArrayList<WaterAttractionBaseInfo>();
						JSONObject jsonObject=new JSONObject(result);
						// A missing key throws here, before the shown list is touched. The catch
						// hides the overlay and shows an error.
						final String count=jsonObject.getString("TotalMsg");
						JSONArray jsonArray =jsonObject.getJSONArray("CitySceniList");
						for (int i=0;i<jsonArray.length();i++){
							JSONObject stemp = jsonArray.getJSONObject(i);
							WaterAttractionBaseInfo waterAttractionBaseInfo=new WaterAttractionBaseInfo();
							waterAttractionBaseInfo.setId(stemp.getString("Sceni_ID"));
							waterAttractionBaseInfo.setName(stemp.getString("Sceni_Name"));
							newInfos.add(waterAttractionBaseInfo);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								countResult = count;
								// Replacing the contents instead of the list object keeps the
								// adapter pointing at the same list.
								waterAttractionBaseInfos.clear();
								waterAttractionBaseInfos.addAll(newInfos);
								setAdapter();
							}
						});
					}
					// Queued after the update above, so the overlay hides once the new rows are in
					// place.
					dissmissDialog();
				} catch (Exception e) {
					// Any network or JSON failure ends here, and showToast also hides the overlay.
					showToast(getResources().getString(R.string.net_error));
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Called on the UI thread from requestData, where runOnUiThread runs the block at once. The
	 * first result creates the adapter and later ones only notify it; the keyboard is hidden after
	 * each update.
	 */
	private void setAdapter() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					listCountTextView.setText(countResult);
					if (adapter == null) {
						adapter = new MainShipAdapter(MainShipSearch.this,waterAttractionBaseInfos);
						list.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					InputSofterUtil.hideInputSofte(MainShipSearch.this,searchView.getAutoCompleteTextView());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * Hides the overlay and shows the message; worker threads can call it because both steps are
	 * posted to the UI thread.
	 */
	private void showToast(final String toast) {
		dissmissDialog();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainShipSearch.this, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Fetches the full record for id, copies eight fields of the CitySceni object into a new
	 * WaterAttractionBaseInfo, and stores it in DetailConstans before starting
	 * MainShipSearchDetail with titleName. The static field must be set first, because the detail
	 * screen reads it in onCreate and closes when it is null. An empty reply or any failure shows
	 * the network error toast instead.
	 */
	public void AppJumpURL(final String id,final String titleName){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = BllHttpGet.sendccyMessage("Passenger/CitySceniViewOrg?ID="+id);
					if(!TextUtils.isEmpty(result)){
						JSONObject jsonObject=new JSONObject(result);
						JSONObject stemp = jsonObject.getJSONObject("CitySceni");
						WaterAttractionBaseInfo waterAttractionBaseInfo=new WaterAttractionBaseInfo();
						waterAttractionBaseInfo.setId(stemp.getString("Sceni_ID"));
						waterAttractionBaseInfo.setName(stemp.getString("Sceni_Name"));
						waterAttractionBaseInfo.setPrice(stemp.getString("Sceni_Money"));
						waterAttractionBaseInfo.setAddress(stemp.getString("Sceni_Address"));
						waterAttractionBaseInfo.setPhone(stemp.getString("Sceni_Phone"));
						waterAttractionBaseInfo.setRemark(stemp.getString("Sceni_Remark"));
						waterAttractionBaseInfo.setTime(stemp.getString("Sceni_Time"));
						waterAttractionBaseInfo.setType(stemp.getString("Sceni_Navigation"));
						DetailConstans.waterAttractionBaseInfo=waterAttractionBaseInfo;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(MainShipSearch.this,MainShipSearchDetail.class);
												intent.putExtra("titleName",titleName);
												startActivity(intent);
								dissmissDialog();
							}
						});
						}else {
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
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key up starts a request. The key is consumed and never reaches the focused view.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				requestData();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
