/*
 * Lists bus lines near the base activity's coordinates, one page at a time, optionally filtered by
 * a line number typed in the search view. requestData builds the query and passes it to
 * NetAsynctaskForCheMsg. Its callback hands only the newest request's reply to parseData, which
 * appends rows to adapterbusBaseInfos and refreshes the list through setAdapter. Scrolling to the
 * bottom fetches the next page, while a new search resets paging and clears the rows first. After
 * every parse, whether it succeeds or fails, dismissDialog clears the isLoadMore and isClick
 * guards and hides the loading overlay. Tapping a row opens BusLineDetail_Ys for that line.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.content.Intent;
import android.net.Uri;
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

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.view.ListLoadMore;
import com.ralnozo.rideeasy.bll.view.SearchView;
import com.ralnozo.rideeasy.ccy.CityConstants;
import com.ralnozo.rideeasy.ccy.bus.adapter.Bus_ListAdapter;
import com.ralnozo.rideeasy.ccy.bus.bean.BusBaseInfo;
import com.ralnozo.rideeasy.util.NetAsynctaskForCheMsg;
import com.ralnozo.rideeasy.util.NetCallbackInter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 周边公交线路查询
 * 
 * 
 */
public class BusAround extends BaseActivity {
	private TextView bus_around_list_count;
	private ListView list;
	private ListLoadMore listLoadMore;
	private Bus_ListAdapter adapter;
	/** 返回按钮 */
	Button btn_left;
	/**
	 * Set while a next-page request is in flight, so repeated scroll-to-bottom events cannot skip
	 * pages; only dismissDialog clears it.
	 */
	boolean isLoadMore = false;
	private RelativeLayout RelativeLayoutJiazai;// 显示正在加载中

	/** 返回按钮点击监听 */
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Shows the loading overlay for message 0 and hides it for 1; any other what value changes
	 * nothing.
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

	// 防止重复点击
	private boolean isClick = false;

	/**
	 * Rows shown by the adapter; each page is appended here, and only a new search clears it.
	 */
	private List<BusBaseInfo> adapterbusBaseInfos = new ArrayList<BusBaseInfo>();
	private List<BusBaseInfo> aroundBusBaseInfos = new ArrayList<BusBaseInfo>();
	private SearchView searchView;
	String content;
	/**
	 * Query text of the last reply that was parsed; the search button only re-requests when the
	 * typed text differs from it.
	 */
	private String searchContent="";
	private int pageIndex = 1;// 公交车分页
	private int totalCount = 0;
	/**
	 * Starts at 10 and is replaced by the server's PageCount after each reply, which caps how far
	 * scrolling can page.
	 */
	private int totalPageNum = 10;
	// 最近一次请求的序号
	private int requestSeq = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_around_layout);
		initView();
		setData();
		RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		// Coordinates come from the base activity's location; if either one is 0, no request is
		// made and the list stays empty.
		longitude = location.getLongitude(); // 经度
		latitude = location.getLatitude(); // 纬度
		if (longitude != 0 && latitude != 0) {
			requestData();
		}
		BllHttpPost.sendStatisticsRequest("周边公交");// 统计数据
	}

	private void setData() {
		adapter = new Bus_ListAdapter(this, this);
		list.setAdapter(adapter);
	}

	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		((TextView) findViewById(R.id.tv_title)).setText("周边公交");
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		bus_around_list_count = (TextView) findViewById(R.id.bus_around_list_count);
		list = (ListView) findViewById(R.id.bus_around_list);// 列表
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					BusBaseInfo baseInfo = adapterbusBaseInfos.get(position);
					searchBusDetail(baseInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops with the last row visible. For example, with
				// PageCount 3, pages 2 and 3 are fetched, and then pageIndex < totalPageNum stops
				// further requests.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					// 当滚到最后一行
					if (pageIndex < totalPageNum) {
						if (isLoadMore) {
							return;
						}
						isLoadMore = true;
						pageIndex = pageIndex + 1;
						requestData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		searchView = (SearchView) findViewById(R.id.bus_around_search_layout);
		searchView.setSearchTypeImageGone();
		searchView.setHint("请输入查询的线路");
		searchView.setClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Paging is reset before the request so that the reply is parsed as page 1 into an
				// emptied list.
				if(!searchContent.equals(searchView.getContentString())){
					pageIndex = 1;// 公交车分页
					totalCount = 0;
					totalPageNum = 10;
					adapterbusBaseInfos.clear();
					requestData();
				}
			}
		});
	}

	/**
	 * 根据返回的gps数据，调用网络请求数据
	 */
	private void requestData() {

		if (pageIndex == 1) {
			RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		}
		content = searchView.getContentString();
		// Each request takes a new number, and a reply whose number is no longer the latest is
		// dropped, so a slow answer to an old query cannot append rows after a newer search.
		final int seq = ++requestSeq;
		String url = "WoBus/NearBusLine?lng=" + longitude + "&lat=" + latitude
				+ "&pageIndex=" + pageIndex + "&busNum=" + Uri.encode(content)
				+ "&cityCode=" + CityConstants.getCityCode();

		NetAsynctaskForCheMsg netAsynctaskForCheMsg = new NetAsynctaskForCheMsg(
				new NetCallbackInter() {

					@Override
					public void setResult(String result) {
						if (seq == requestSeq) {
							parseData(result);
						}
					}

					@Override
					public void setRequestResult(String requestResult) {
					}
				});
		netAsynctaskForCheMsg.execute(url);
	}

	/**
	 * 解析数据
	 */
	private void parseData(String result) {
		try {
			if (!TextUtils.isEmpty(result)) {
				// Recorded only once a non-empty reply arrives, so a search that got nothing back
				// can be retried with the same text.
				searchContent = content;
				JSONObject jsonObject = new JSONObject(result);
				totalCount = jsonObject.getInt("Total");
				totalPageNum = jsonObject.getInt("PageCount");
				JSONArray jsonArray = jsonObject.getJSONArray("List");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject stemp = jsonArray.getJSONObject(i);
						BusBaseInfo busBaseInfo = new BusBaseInfo();
						// PBus_Name is split on '-' into start and end stations, so 'A-B' gives A
						// and B. A name without '-' throws at stationNames[1], the catch prints
						// the error, and rows already added from this page stay.
						String[] stationNames = stemp.getString("PBus_Name")
								.split("-");
						busBaseInfo.setId(stemp.getString("PBus_ID"));
						busBaseInfo.setAllName(stemp.getString("PBus_Name"));
						busBaseInfo.setEndStation(stationNames[1]);
						busBaseInfo.setEndTime(stemp.getString("PBus_EndTime"));
						busBaseInfo.setLinename(stemp.getString("PBus_Num"));
						// Distance is scaled by 1000 and truncated, so 1.2345 becomes 1234.
						busBaseInfo.setPosition((int) (stemp
								.getDouble("Distance") * 1000));
						busBaseInfo.setStartStation(stationNames[0]);
						busBaseInfo.setStartTime(stemp
								.getString("PBus_StartTime"));
						busBaseInfo.setInStation(stemp.getString("BusSt_Name"));
						busBaseInfo.setInStationLat(stemp
								.getDouble("BusSt_Lat"));
						busBaseInfo.setInstationLng(stemp
								.getDouble("BusSt_Lng"));
						busBaseInfo.setInStationID(stemp.getString("BusSt_ID"));
						busBaseInfo.setInStationIndex(stemp.getInt("BusSt_Index"));
						adapterbusBaseInfos.add(busBaseInfo);
					}
				}
				setAdapter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even when parsing fails, so the loading guards and overlay are always released.
			dismissDialog();
		}
	}
	private void dismissDialog(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				isClick = false;
				isLoadMore = false;
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void setAdapter() {
		try {
			if (totalCount>0) {
				bus_around_list_count.setText("符合搜索条件的共计"+ totalCount + "条数据");
			} else {
				bus_around_list_count.setText("符合搜索条件的共计0条数据");
			}
			adapter.setData(adapterbusBaseInfos);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据公交车名查找公交车详情
	 */
	public void searchBusDetail(BusBaseInfo baseInfo) {
		// isClick blocks a second tap while the intent is built; it is reset right after
		// startActivity, and dismissDialog also resets it.
		if (isClick) {
			return;
		}
		isClick = true;

		JSONObject jsonObject = new JSONObject();
		String nameString = baseInfo.getLinename()
				+ "(" + baseInfo.getAllName() + ")";
		try {
			jsonObject.put("BusName", baseInfo.getLinename());
			jsonObject.put("AllName", nameString);
			jsonObject.put("OnStop", "");
			jsonObject.put("OffStop", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent intent = new Intent(BusAround.this, BusLineDetail_Ys.class);
		intent.putExtra("searchInfo", jsonObject.toString());
		intent.putExtra("allName", nameString);
		intent.putExtra("startStation", baseInfo.getStartStation());
		startActivity(intent);

		isClick = false;
	}

}
