/*
 * Searches light rail lines by the text in the search box, lists the matches with a count, and
 * opens a line's detail screen on tap. Each search runs the HTTP request and JSON parse on a new
 * thread, then swaps the contents of the shared record list on the UI thread and refreshes the
 * adapter that reads it. A tap fetches that line's detail on another thread, stores it in
 * DetailConstans.lightRailBaseInfo and starts BusLineDetailSubway. The RelativeLayoutJiazai
 * overlay is shown when a search starts and hidden when a request finishes or fails, or when it is
 * tapped.
 */
package com.ralnozo.rideeasy.ccy.card.lightrail;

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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LightRailSelect extends  BaseActivity {
	private SearchView searchView;
	private ListView list;
	private LightRailAdapter adapter;
	private RelativeLayout RelativeLayoutJiazai;
	Button btn_left;
	
	private TextView  listCountTextView;
	/**
	 * Shared by reference with the adapter and read by the item click handler; it is changed only
	 * on the UI thread, so a clicked position indexes the record drawn in that row.
	 */
	private List<LightRailBaseInfo> lightRailBaseInfos=new ArrayList<LightRailBaseInfo>();
	/**
	 * Holds the TotalMsg text from the last parsed search response, shown in listCountTextView.
	 */
	private String countResult="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.light_rail_layout);
		initView();
		btn_left = (Button) findViewById(R.id.btn_left);

		btn_left.setOnClickListener(btn_leftbnt);
		TextView textView = (TextView) findViewById(R.id.tv_title);
		textView.setText("轻轨");
		RelativeLayoutJiazai=(RelativeLayout)findViewById(R.id.RelativeLayoutJiazai);
		// Tapping the loading overlay only hides it; a running request thread carries on and its
		// result still updates the list.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		requestData();
	}


	private void initView() {
		listCountTextView=(TextView)findViewById(R.id.light_rail_list_count);
		list=(ListView)findViewById(R.id.light_rail_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// position indexes lightRailBaseInfos directly, which lines up because the
					// adapter draws its rows from this same list in order.
					LightRailBaseInfo lightRailBaseInfo = lightRailBaseInfos.get(position);
					AppJumpURL(lightRailBaseInfo.getId(),lightRailBaseInfo.getName());
				} catch (Exception e) {
					// A failure here hides the overlay and is otherwise only printed.
					dissmissDialog();
					e.printStackTrace();
				}
			}
		});
		searchView=(SearchView)findViewById(R.id.light_rail_Relativelayout1);
		searchView.setSearchTypeImageGone();
		searchView.setHint("请输入轻轨路线");
		searchView.setSearchConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestData();
			}
		});

	}
	private void dissmissDialog(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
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
		}
	};

	private void requestData() {
		RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		// The query text is read on the UI thread before the worker starts and is URL-encoded as
		// UTF-8, so spaces and non-ASCII text survive in the query string; a space, for example,
		// becomes a plus sign.
		final String content=searchView.getContentString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result= BllHttpGet.sendccyMessage("Passenger/LightRailViewOrg?text="+URLEncoder.encode(content, "UTF-8"));
					// A null or empty response skips parsing and only hides the overlay, leaving
					// the previous list on screen.
					if(!TextUtils.isEmpty(result)){
						// The list is replaced on the UI thread only after a complete parse. A JSON
						// error past this point leaves it untouched, and setAdapter is skipped.
						final List<LightRailBaseInfo> newInfos=new ArrayList<LightRailBaseInfo>();
						JSONObject jsonObject = new JSONObject(result);
						// getString and getJSONArray throw when a key is missing, which lands in
						// the catch below and shows the network error toast.
						countResult=jsonObject.getString("TotalMsg");
						JSONArray jsonArray = jsonObject.getJSONArray("SubwayList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject stemp = jsonArray.getJSONObject(i);
							LightRailBaseInfo subwayBaseInfo = new LightRailBaseInfo();
							// LR_Num becomes the short name shown first in each row and LR_Name
							// the full name.
							subwayBaseInfo.setAllName(stemp.getString("LR_Name"));
							subwayBaseInfo.setEndTime(stemp.getString("LR_EndTime"));
							subwayBaseInfo.setId(stemp.getString("LR_ID"));
							subwayBaseInfo.setName(stemp.getString("LR_Num"));
							subwayBaseInfo.setStartTime(stemp.getString("LR_StartTime"));
							newInfos.add(subwayBaseInfo);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								lightRailBaseInfos.clear();
								lightRailBaseInfos.addAll(newInfos);
								setAdapter();
							}
						});
					}
					// Runs whether or not the response was empty; because it is posted after the
					// list update, the UI thread runs it after that update.
					dissmissDialog();
				} catch (Exception e) {
					// Any failure, including an encoding or parse error, hides the overlay through
					// showToast and reports the network error string.
					showToast(getResources().getString(R.string.net_error));
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Creates the adapter on the first result and afterwards only notifies it, since the adapter
	 * already holds lightRailBaseInfos by reference; it also hides the soft keyboard after each
	 * search.
	 */
	private void setAdapter(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					listCountTextView.setText(countResult);
					if(adapter==null){
						adapter=new LightRailAdapter(LightRailSelect.this,lightRailBaseInfos);
						list.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					InputSofterUtil.hideInputSofte(LightRailSelect.this,searchView.getAutoCompleteTextView());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}
	/**
	 * Callable from any thread: both the overlay hide and the toast are posted to the UI thread.
	 */
	private void showToast(final String toast){
		dissmissDialog();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(LightRailSelect.this,toast, Toast.LENGTH_SHORT).show();
			}
		});

	}

	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		public void onClick(View v) {
			LightRailSelect.this.finish();
		}
	};



	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter is consumed on both press and release so the framework never handles it, but a
		// search starts only on release, giving one request per key press.
		if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
			if(event.getAction()==KeyEvent.ACTION_UP){
				requestData();
			}
			return true;
		}else{
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Loads the detail record for id on a worker thread and opens BusLineDetailSubway with it; an
	 * empty response or any failure shows the network error toast instead.
	 */
	public void AppJumpURL(final String id,final String titleName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = BllHttpGet.sendccyMessage("Passenger/LightRailDetailOrg?ID=" + id);
					if(!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						JSONObject stemp = jsonObject.getJSONObject("SubwayDetail");
						final LightRailBaseInfo subwayBaseInfo = new LightRailBaseInfo();
						subwayBaseInfo.setAllName(stemp.getString("LR_Name"));
						subwayBaseInfo.setEndTime(stemp.getString("LR_EndTime"));
						subwayBaseInfo.setId(stemp.getString("LR_ID"));
						subwayBaseInfo.setName(stemp.getString("LR_Num"));
						subwayBaseInfo.setStartTime(stemp.getString("LR_StartTime"));
						// Set on the worker thread before the next activity is started, so that
						// screen finds the record when it is created.
						DetailConstans.lightRailBaseInfo=subwayBaseInfo;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								JSONObject jsonObject = new JSONObject();
								// For example LR_Num "1" and LR_Name "Line A" give the display
								// name "1(Line A)", used both in the JSON and as the allName
								// extra.
								String nameString = subwayBaseInfo.getName() + "(" + subwayBaseInfo.getAllName() + ")";
								try {
									jsonObject.put("BusName", subwayBaseInfo.getName());
									jsonObject.put("AllName", nameString);
									jsonObject.put("OnStop", "");
									jsonObject.put("OffStop", "");
								} catch (Exception e) {
									e.printStackTrace();
								}
								Intent intent = new Intent(LightRailSelect.this,BusLineDetailSubway.class);
								intent.putExtra("searchInfo", jsonObject.toString());
								intent.putExtra("allName", nameString);
								// LightRailSelectDetail passes the same plType value 7 when
								// opening WantSay.
								intent.putExtra("plType", 7);
								intent.putExtra("companyName", "所属公司:沈阳浑南现代有轨电车运营有限公司");
								startActivity(intent);
								dissmissDialog();
							}
						});
					}else{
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
