/*
 * Searches coach stations by name and lists the matches. requestData URL-encodes the search box
 * text and fetches results on a background thread. On the UI thread it then replaces the contents
 * of coachStationBaseInfos, the list the adapter holds, and refreshes the list and the count text.
 * A search runs when the screen opens, when the search button is tapped and when Enter is pressed.
 * Tapping a row opens CoachSearchStationListResult with that station's ID and name.
 */
package com.ralnozo.rideeasy.ccy.card.coach;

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
import com.ralnozo.rideeasy.ccy.card.coach.adapter.CoachStationAdapter;
import com.ralnozo.rideeasy.ccy.card.coach.bean.CoachStationBaseInfo;
import com.ralnozo.rideeasy.util.InputSofterUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客运站查询
 * 
 */
public class CoachSearchStation extends BaseActivity {
	private RelativeLayout RelativeLayoutJiazai;
	Button btn_left;
	private ListView list;
	private CoachStationAdapter adapter;
	private SearchView searchView;

	private TextView listCountTextView;
	/**
	 * Holds the server's TotalMsg text; written on the worker thread and shown by setAdapter on
	 * the UI thread.
	 */
	private String countResult = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_station_layout);
		// requestData runs last because it needs searchView (set in initView) and the overlay
		// found below.
		initView();
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("客运站查询");

		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);

		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		// The first search uses the search box's initial content.
		requestData();
	}

	/**
	 * Runs on the UI thread: message 0 shows the overlay, 1 hides it.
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

	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private void initView() {
		listCountTextView = (TextView) findViewById(R.id.coach_station_list_count);
		list = (ListView) findViewById(R.id.coach_station_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// Row positions index coachStationBaseInfos, the same list the adapter
					// displays; an out-of-range or other exception is caught and logged.
					CoachStationBaseInfo coachStationBaseInfo = coachStationBaseInfos.get(position);
					AppJumpURL(coachStationBaseInfo.getId(), coachStationBaseInfo.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		searchView = (SearchView) findViewById(R.id.coach_station_layout1);
		searchView.setSearchTypeImageGone();
		searchView.setHint("请输入客运站名称");
		searchView
				.setSearchConfirmClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tap starts a new request with the current search text.
						requestData();
					}
				});
	}

	/** 隐藏进度条 */
	private void dissmissDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * This list object is never reassigned, because the adapter keeps a reference to it; it is
	 * cleared and refilled in place, then notifyDataSetChanged redraws the rows.
	 */
	private List<CoachStationBaseInfo> coachStationBaseInfos = new ArrayList<CoachStationBaseInfo>();
	private void requestData() {
		// Touches the view directly, so requestData must be called on the UI thread.
		RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		// The text is read on the UI thread before the worker starts.
		final String content = searchView.getContentString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// UTF-8 form encoding makes "North Station" become "North+Station" in the
					// query.
					String result = BllHttpGet.sendccyMessage("Passenger/PassengerStationOrg?Text=" + URLEncoder.encode(content, "UTF-8"));
					// On an empty result the list stays unchanged and the overlay is hidden
					// without a toast.
					if (!TextUtils.isEmpty(result)) {
						// Rows are parsed into a new list off the UI thread; if parsing throws,
						// the displayed list is left untouched.
						final List<CoachStationBaseInfo> newInfos = new ArrayList<CoachStationBaseInfo>();
						JSONObject jsonObject = new JSONObject(result);
						countResult = jsonObject.getString("TotalMsg");
						JSONArray jsonArray = jsonObject.getJSONArray("PassengerStationList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject stemp = jsonArray.getJSONObject(i);
							CoachStationBaseInfo coachStationBaseInfo = new CoachStationBaseInfo();
							coachStationBaseInfo.setId(stemp.getString("PS_ID"));
							coachStationBaseInfo.setName(stemp.getString("PS_Name"));
							newInfos.add(coachStationBaseInfo);
						}
						// The shared list changes only on the UI thread, the same thread the
						// adapter reads it on.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								coachStationBaseInfos.clear();
								coachStationBaseInfos.addAll(newInfos);
								setAdapter();
							}
						});
					}
					// Posted after the list swap to the same UI queue, so the overlay hides after
					// the new rows are set.
					dissmissDialog();
				} catch (Exception e) {
					dissmissDialog();
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(CoachSearchStation.this, "查询失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * The first call creates the adapter over coachStationBaseInfos; later calls only notify it.
	 * The soft keyboard is hidden after each refresh.
	 */
	private void setAdapter() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					listCountTextView.setText(countResult);
					if (adapter == null) {
						adapter = new CoachStationAdapter(CoachSearchStation.this, coachStationBaseInfos);
						list.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					InputSofterUtil.hideInputSofte(CoachSearchStation.this, searchView.getAutoCompleteTextView());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 详情跳转
	 */
	public void AppJumpURL(String id, String titleName) {
		// A plain method here, not a JavaScript bridge: it passes the station ID and name as
		// extras.
		Intent intent = new Intent(CoachSearchStation.this, CoachSearchStationListResult.class);
		intent.putExtra("id", id);
		intent.putExtra("titleName", titleName);
		startActivity(intent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter is always consumed, on both key down and key up, but only ACTION_DOWN searches, so
		// one press sends one request; other keys pass through.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				requestData();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
