/*
 * Shows a searchable list of subway lines. requestData reads the search text and fetches matching
 * lines on a worker thread. It parses them into a local list, then on the UI thread swaps them
 * into the list shared with the adapter and refreshes the count and the rows. Tapping a row
 * fetches that line's detail, stores it in DetailConstans.subwayBaseInfo and opens
 * BusLineDetailSubway with a JSON description. The loading panel RelativeLayoutJiazai is shown
 * when a search starts and hidden on completion, on error or when tapped.
 */
package com.ralnozo.rideeasy.ccy.card.subway;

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
import com.ralnozo.rideeasy.ccy.bus.BusLineDetailSubway;
import com.ralnozo.rideeasy.ccy.card.DetailConstans;
import com.ralnozo.rideeasy.util.InputSofterUtil;
import com.ralnozo.rideeasy.util.SharedPreferencesUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地铁查询
 */
public class SubwaySelect extends BaseActivity {
	private SubwayAdapter adapter;
	private ListView list;
	/**
	 * The same instance is handed to the adapter, so it is only ever cleared and refilled, never
	 * replaced, and only on the UI thread.
	 */
	private List<SubwayBaseInfo> subwayBaseInfos = new ArrayList<SubwayBaseInfo>();
	private RelativeLayout RelativeLayoutJiazai;
	private TextView listCountTextView;
	/**
	 * Total-count text from the server's TotalMsg field, shown above the list.
	 */
	private String countResult = "";
	private SearchView searchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subway_layout);

		initView();
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("地铁");
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hiding the panel does not stop a request already running.
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});

		// The first search runs with whatever the search box holds at start-up.
		requestData();
		SharedPreferencesUtil.setSubWayData(this);
	}

	private void initView() {
		listCountTextView = (TextView) findViewById(R.id.subway_list_count);
		list = (ListView) findViewById(R.id.subway_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				try {
					// Positions index the shared list directly, which matches the adapter's rows
					// because both use the same list.
					SubwayBaseInfo subwayBaseInfo = subwayBaseInfos.get(position);
					AppJumpURL(subwayBaseInfo.getId(), subwayBaseInfo.getName());
				} catch (Exception e) {
					// Any failure here, including an out-of-range position, only hides the loading
					// panel.
					dissmissDialog();
					e.printStackTrace();
				}

			}
		});
		searchView = (SearchView) findViewById(R.id.subway_Relativelayout1);
		searchView.setSearchTypeImageGone();
		searchView.setHint("请输入地铁路线");
		searchView.setSearchConfirmClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestData();
			}
		});

	}

	private void dissmissDialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);

			}
		});
	}

	/**
	 * 搜索
	 */
	private void requestData() {
		RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		// Read on the UI thread before the worker starts, because views must not be touched from
		// the worker.
		final String content = searchView.getContentString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The text is UTF-8 percent-encoded so spaces and Chinese characters survive
					// in the query string.
					String result = BllHttpGet.sendccyMessage("Passenger/SubwayViewOrg?text=" + URLEncoder.encode(content, "UTF-8"));
					// An empty reply leaves the list unchanged and only hides the loading panel.
					if (!TextUtils.isEmpty(result)) {
						// Entries are parsed into a local list, so a JSON error partway through
						// leaves the displayed list as it was.
						final List<SubwayBaseInfo> parsed = new ArrayList<SubwayBaseInfo>();
						JSONObject jsonObject = new JSONObject(result);
						// getString and getJSONArray throw if the key is missing; the catch below
						// turns that into the network-error toast.
						final String count = jsonObject.getString("TotalMsg");
						JSONArray jsonArray = jsonObject.getJSONArray("SubwayList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject stemp = jsonArray.getJSONObject(i);
							SubwayBaseInfo subwayBaseInfo = new SubwayBaseInfo();
							subwayBaseInfo.setAllName(stemp.getString("S_Name"));
							subwayBaseInfo.setEndTime(stemp.getString("S_EndTime"));
							subwayBaseInfo.setId(stemp.getString("S_ID"));
							subwayBaseInfo.setName(stemp.getString("S_Num"));
							subwayBaseInfo.setStartTime(stemp.getString("S_StartTime"));
							parsed.add(subwayBaseInfo);
						}
						// The count and the list change together on the UI thread, so the adapter
						// never sees a half-updated list.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								countResult = count;
								subwayBaseInfos.clear();
								subwayBaseInfos.addAll(parsed);
							}
						});
						// Both tasks are posted to the main thread's queue in order, so the
						// refresh in setAdapter runs after the swap above.
						setAdapter();

					}
					dissmissDialog();
				} catch (Exception e) {

					// Covers network, encoding and JSON failures alike; showToast also hides the
					// loading panel.
					showToast(getResources().getString(R.string.net_error));
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * Builds the adapter on first use over the shared list and afterwards only notifies it. Either
	 * way it updates the count text and hides the soft keyboard; errors are logged and ignored.
	 */
	private void setAdapter() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					listCountTextView.setText(countResult);
					if (adapter == null) {
						adapter = new SubwayAdapter(SubwaySelect.this, subwayBaseInfos);
						list.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					InputSofterUtil.hideInputSofte(SubwaySelect.this, searchView.getAutoCompleteTextView());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Callable from worker threads: both the panel change and the toast are posted to the UI
	 * thread.
	 */
	private void showToast(final String toast) {
		dissmissDialog();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(SubwaySelect.this, toast, Toast.LENGTH_SHORT).show();

			}
		});
	}

	Button btn_left;
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	/**
	 * Message 0 shows the loading panel, 1 hides it, and other codes are ignored.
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
				default:
					break;

				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Fetches one line's detail by id on a worker thread, then opens the line screen from the UI
	 * thread. An empty reply or any error shows the network-error toast.
	 */
	public void AppJumpURL(final String id, final String titleName) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				try {

					String result = BllHttpGet.sendccyMessage("Passenger/SubwayDetailOrg?ID=" + id);
					if (!TextUtils.isEmpty(result)) {
						JSONObject stemp = new JSONObject(result).getJSONObject("SubwayDetail");
						final SubwayBaseInfo subwayBaseInfo = new SubwayBaseInfo();
						subwayBaseInfo.setAllName(stemp.getString("S_Name"));
						subwayBaseInfo.setEndTime(stemp.getString("S_EndTime"));
						subwayBaseInfo.setId(stemp.getString("S_ID"));
						subwayBaseInfo.setName(stemp.getString("S_Num"));
						subwayBaseInfo.setStartTime(stemp.getString("S_StartTime"));
						// Passed through a static field; SubwaySelectDetail reads it in initData
						// and closes itself if it is null.
						DetailConstans.subwayBaseInfo = subwayBaseInfo;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								JSONObject jsonObject = new JSONObject();
								// For example, number "2" with full name "Qipanshan" gives
								// "2(Qipanshan)".
								String nameString = subwayBaseInfo.getName() + "(" + subwayBaseInfo.getAllName() + ")";
								// A failed put is only logged; the screen still opens with
								// whatever keys were added.
								try {
									jsonObject.put("BusName", subwayBaseInfo.getName());
									jsonObject.put("AllName", nameString);
									jsonObject.put("OnStop", "");
									jsonObject.put("OffStop", "");
								} catch (Exception e) {
									e.printStackTrace();
								}
								Intent intent = new Intent(SubwaySelect.this, BusLineDetailSubway.class);
								intent.putExtra("searchInfo", jsonObject.toString());
								intent.putExtra("allName", nameString);
								intent.putExtra("plType", 6);
								intent.putExtra("companyName", "");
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
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			// Search once per key press, not again on key release
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				requestData();
			}
			// Enter is consumed on release as well, so it never reaches the focused view.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
