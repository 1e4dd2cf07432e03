/*
 * Lists the bus lines at one nearby station and keeps them current. onCreate reads the station
 * name, the lineNames id and a page count from the intent, takes its first rows from the shared
 * BusConstants.busStationLineBaseInfos list, and asks the server whether the station is already a
 * favourite. Scrolling to the last row fetches the next page into that same list. While the screen
 * is resumed, a timer re-requests every page already loaded every ten seconds and replaces the
 * rows. The right button toggles the favourite through the server, and tapping a row opens the
 * line detail screen.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.view.ListLoadMore;
import com.ralnozo.rideeasy.ccy.bus.adapter.BusAroundStationDetailListAdapter;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationLineBaseInfo;
import com.ralnozo.rideeasy.util.BusConstants;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
  * 
  * 类说明 附近站点详细
  */
public class BusAroundStationDetail  extends BaseActivity{
	private ListView list;
	private BusAroundStationDetailListAdapter adapter;
	private String stationName;
	private String lineNames;
	/**
	 * Refresh interval in seconds; onResume multiplies it by 1000 for the timer, while the first
	 * tick waits a separate fixed 10 seconds.
	 */
	private final int period = 10;//10s刷新一次
    Timer updateTimer;
    Button btn_left;
	/**
	 * Guard for searchBusDetail so a row tap cannot start it twice; dismissDialog also resets it.
	 */
	private boolean isClick =false;
	private boolean isCollectioned;
	private Button rightButton;
	/**
	 * onCreate replaces this with the BusConstants list itself, so the adapter and that shared
	 * list are one object until onDestroy swaps the static for a new list.
	 */
	private List<BusStationLineBaseInfo> adapterbusBaseInfos = new ArrayList<BusStationLineBaseInfo>();
	private RelativeLayout RelativeLayoutJiazai;//等待页面
	/**
	 * Set when a next-page request starts and cleared by dismissDialog, so scrolling runs at most
	 * one page load at a time.
	 */
	boolean isLoadMore = false;
	private ListLoadMore listLoadMore;
	/**
	 * Blocks a second favourite request until showToast runs on the UI thread, or until the login
	 * screen is opened.
	 */
	private boolean isOnClick =false;
	/**
	 * Shows the loading overlay for message 0 and hides it for message 1.
	 */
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_around_station_detail_layout);
		stationName = getIntent().getStringExtra("stationName");
		lineNames = getIntent().getStringExtra("lineNames");
		// Defaults to 0 when the extra is missing. With pageIndex starting at 2, setAdapter then
		// drops the footer and scrolling loads nothing until a timer refresh reads PageCount from
		// the server.
		totalPageNum = getIntent().getIntExtra("pageCount", 0);
		initView();
		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setOnClickListener(rightClickListener);
		// Runs on its own thread, so the button image may change after the list is already
		// showing.
		isCollectionBus();
		// Uses the list object filled by the previous screen, so later refreshes clear and refill
		// it in place.
		adapterbusBaseInfos = BusConstants.busStationLineBaseInfos;
		setAdapter();
	}
	/**
	 * 退出
	 */
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};
	private View.OnClickListener rightClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(!isOnClick){
			isOnClick=true;
			collectionBusLine();
			}
		}
	};
	protected void onResume() {
	        // A new Timer is made on each resume because a cancelled Timer cannot schedule again.
	        // The first tick comes 10 s after resume, then one every period seconds.
	        updateTimer = new Timer("gForceUpdate");
	        updateTimer.scheduleAtFixedRate(new TimerTask()
	        {
	            public void run()
	            {
	            	// Timer ticks run off the UI thread, so the call is posted back;
	            	// requestData(true) then starts its own worker thread for the network call.
	            	runOnUiThread(new Runnable() {
						@Override
						public void run() {
							requestData(true);
						}
					});
	            }
	        }, 10*1000, period*1000);
	    super.onResume();
	}
	 protected void onPause()
	    {
	        // Cancelling here stops refreshes while the screen is hidden; onResume schedules a
	        // fresh timer.
	        if (updateTimer != null)
	        {        
	            updateTimer.cancel();
	            updateTimer = null;
	        }   
	        super.onPause();
	    }
	 
	@Override
	protected void onDestroy() {
		// Resets the shared static list so the next screen that uses it does not start with this
		// station's rows.
		BusConstants.busStationLineBaseInfos = new ArrayList<BusStationLineBaseInfo>();
		super.onDestroy();
	}
	private void initView(){
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		TextView title = (TextView)findViewById(R.id.tv_title);
		title.setText(stationName);
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		list = (ListView) findViewById(R.id.bus_around_station_detail_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				BusStationLineBaseInfo baseInfo = adapterbusBaseInfos.get(position);
				searchBusDetail(baseInfo);
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example with pageIndex 2 and totalPageNum 3: page 2 is requested and a success
				// moves pageIndex to 3. Page 3 follows the same way, and at pageIndex 4 the
				// condition fails and loading stops.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {// 当滚动到最后一行
						if(pageIndex <= totalPageNum&&!isLoadMore){
							isLoadMore = true;
							requestData(false);
						}
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	/**
	 * 请求数据
	 * @param isRefresh
	 */
	private void requestData(final boolean isRefresh){
		// Only next-page loads show the overlay; timer refreshes run without it.
		if(!isRefresh){
			RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					 String result = "";
					if(isRefresh){
						String pageString = "";
						// A refresh asks for every page already loaded as a comma list. With
						// pageIndex 4 the loop builds ",1,2,3" and replaceFirst strips the leading
						// comma to "1,2,3"; with pageIndex 2 it sends "1".
						for (int i = 1; i < pageIndex; i++) {
							pageString =  pageString +","+i;
						}
						 pageString = pageString.replaceFirst(",", "");
						 result = BllHttpGet.sendStationMessage("Home/NearStationDetail?StationID="+lineNames+"&OnStop="+URLEncoder.encode(stationName, "UTF-8")+"&PageIndex="+pageString);
					}else{
					 result = BllHttpGet.sendStationMessage("Home/NearStationDetail?StationID="+lineNames+"&OnStop="+URLEncoder.encode(stationName, "UTF-8")+"&PageIndex="+pageIndex);
					}
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						JSONArray jsonArray = jsonObject.getJSONArray("options");
						// Every response overwrites totalPageNum, which controls both further
						// scrolling and whether the footer stays.
						totalPageNum = jsonObject.getInt("PageCount"); 
						BusStationLineBaseInfo busStationLineBaseInfo;
						final List<BusStationLineBaseInfo> busStationLineBaseInfos = new ArrayList<BusStationLineBaseInfo>();
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject stemp = jsonArray.getJSONObject(j);
							busStationLineBaseInfo = new BusStationLineBaseInfo();
							busStationLineBaseInfo.setBusIndex(stemp.getInt("BusIndex"));
							busStationLineBaseInfo.setBusLineAllName(stemp.getString("BusLine"));
							busStationLineBaseInfo.setDistance(stemp.getInt("Disc"));
							busStationLineBaseInfo.setStationIndex(stemp.getInt("StationIndex"));
							busStationLineBaseInfo.setTime(stemp.getInt("Time"));
							busStationLineBaseInfo.setStatus(stemp.getString("Status"));
							busStationLineBaseInfo.setStartTime(stemp.getString("StartTime"));
							busStationLineBaseInfo.setEndTime(stemp.getString("EndTime"));
							busStationLineBaseInfo.setStartStationName(stemp.getString("StartStation"));
							busStationLineBaseInfo.setEndStationName(stemp.getString("EndStation"));
							busStationLineBaseInfos.add(busStationLineBaseInfo);
						}
						// The list is changed on the UI thread, where the adapter reads it.
						// pageIndex only advances after a successful next-page response, so a
						// failed page is asked for again on the next scroll.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(isRefresh){
									adapterbusBaseInfos.clear();
									adapterbusBaseInfos.addAll(busStationLineBaseInfos);
								}else{
									pageIndex ++;
									adapterbusBaseInfos.addAll(busStationLineBaseInfos);
								}
							}
						});
						// setAdapter posts its runnable after the one above, so the footer check
						// and notifyDataSetChanged see the updated list and pageIndex.
						setAdapter();
					}
					// Only next-page loads release the overlay and the isLoadMore and isClick
					// flags. This happens on success, on an empty reply and on an exception, so
					// scrolling can retry.
					if(!isRefresh){
						dismissDialog();
					}
				} catch (Exception e) {
					if(!isRefresh){
						dismissDialog();
					}
					e.printStackTrace();
				}
			}
		}).start();
	}
	private void dismissDialog(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isClick = false;
				isLoadMore =false;
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
	}
	/**
	 * 设置适配器
	 */
	private void setAdapter() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The footer view is made once and always removed before it is added, so
					// repeated calls never stack it. It stays off once pageIndex passes
					// totalPageNum.
					if(listLoadMore ==null){
						listLoadMore = new ListLoadMore(BusAroundStationDetail.this); 
					}
					if(pageIndex>totalPageNum){
						list.removeFooterView(listLoadMore.view);
					}else{
						list.removeFooterView(listLoadMore.view);
						list.addFooterView(listLoadMore.view);
					}
					// The adapter is built once over adapterbusBaseInfos; later calls only notify
					// it, which relies on that list being changed in place.
					if (adapter == null) {
						adapter = new BusAroundStationDetailListAdapter(BusAroundStationDetail.this, adapterbusBaseInfos,MainActivity.width);
						list.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Saves or deletes the favourite depending on the current isCollectioned value, then passes
	 * the reply's flag string to showToast. An empty reply or any exception sends "Error" instead.
	 * When no user is logged in, it opens Login and releases the isOnClick guard at once.
	 */
	private void collectionBusLine(){
		if (AccountManager.isLogin()) {
			new Thread(new Runnable() {
				public void run() {
					try {
						String result; 
						if (isCollectioned) {
							result = BllHttpGet.sendccyMessage("WoBus/DelBusStation?MemID="+ AccountManager.getLoginUser().getMem_ID()+"&BsnID="+lineNames);
						}else{
							result = BllHttpGet.sendccyMessage("WoBus/SaveBusStation?MemID="+ AccountManager.getLoginUser().getMem_ID()+"&BsnID="+lineNames);
						}
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject = new JSONObject(result);
							String options = jsonObject.getString("flag");
							showToast(options);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					showToast("Error");
				}
			}).start();
		} else {
			startActivity(new Intent(this, Login.class));
			isOnClick=false;
		}
	}
	private void showToast(final String options){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isOnClick=false;
				try {
					// Only a flag of exactly "true" flips isCollectioned and the button image; any
					// other text, "Error" included, keeps the state and shows the failure text.
					// setResult(RESULT_OK) marks for the caller that the favourite changed.
					String showString = "失败";
					if (options.equals("true")&&!isCollectioned) {
						showString = "收藏成功";
						rightButton.setBackgroundResource(R.drawable.bus_line_collection);
						setResult(RESULT_OK);
						isCollectioned = true;
					} else if (options.equals("true")&&isCollectioned){
						showString = "取消收藏成功";
						rightButton.setBackgroundResource(R.drawable.bus_line_uncollection);
						setResult(RESULT_OK);
						isCollectioned = false;
					}
					Toast.makeText(BusAroundStationDetail.this, showString,Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 是否收藏
	 */
	private void isCollectionBus(){
		// Reads the favourite state from the boolean "options" and sets the button image to match.
		// On an empty reply or an error, isCollectioned keeps its value and the button keeps its
		// current image.
		new Thread(new Runnable() {
			public void run() {
				try {
					String result = BllHttpGet.sendccyMessage("WoBus/SelBusStationByBsnID?MemID="+ AccountManager.getLoginUser().getMem_ID()+"&BsnID="+lineNames);
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						 isCollectioned = jsonObject.getBoolean("options");
						if (isCollectioned) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									rightButton.setBackgroundResource(R.drawable.bus_line_collection);
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									rightButton.setBackgroundResource(R.drawable.bus_line_uncollection);
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Next page to request. A refresh asks for pages 1 to pageIndex-1, so the start value 2 counts
	 * page 1, the rows passed in through BusConstants, as already loaded.
	 */
	private int pageIndex = 2;
	/**
	 * Overwritten in onCreate by the pageCount extra and by each response's PageCount.
	 */
	private int totalPageNum = 10;
	/**
	 * @Description 跳转到搜索详情
	 */
	public void searchBusDetail(BusStationLineBaseInfo baseInfo) {
		// A null row or a call already in progress is ignored; the flag is set and cleared within
		// this one call.
		if(baseInfo == null||isClick){
			return;
		}
		isClick = true;
		JSONObject jsonObject = new JSONObject();
		String nameString = baseInfo.getBusLineAllName();
		try {
			// BusName is the line name cut before its first "(", so "12(Up)" gives "12"; a name
			// without a bracket is used whole.
			int bracket = nameString.indexOf("(");
			jsonObject.put("BusName",bracket >= 0 ? nameString.substring(0, bracket) : nameString);
			jsonObject.put("AllName", nameString);
			jsonObject.put("OnStop", stationName);
			jsonObject.put("OffStop", baseInfo.getEndStationName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The JSON built above is passed as searchInfo; if a put throws, the fields after it are
		// left out.
		Intent intent = new Intent(BusAroundStationDetail.this, BusLineDetail_Ys.class);
		intent.putExtra("searchInfo", jsonObject.toString());
		intent.putExtra("allName", nameString);
		intent.putExtra("startStation", baseInfo.getStartStationName());
		startActivity(intent);
		isClick = false;
	}
	
}
