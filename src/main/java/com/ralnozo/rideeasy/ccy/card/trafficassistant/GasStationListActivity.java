/*
 * Shows a paged, searchable list of gas stations fetched over HTTP, and opens a map detail screen
 * for a tapped row. requestData builds the query from the search text, location and page number on
 * a worker thread. It parses the JSON reply into rows and hands them to the UI thread. There they
 * replace the list on a new search, or are appended when the user scrolls to the bottom.
 * pageIndex, totalPageNum, isLoadMore and searchSerial are shared between the scroll listener, the
 * search triggers and the reply handler. Each search resets pageIndex to 1 and totalPageNum to 100
 * before calling requestData(true).
 */
package com.ralnozo.rideeasy.ccy.card.trafficassistant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.view.ListLoadMore;
import com.ralnozo.rideeasy.bll.view.SearchView;
import com.ralnozo.rideeasy.util.InputSofterUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GasStationListActivity extends BaseActivity {

	Button btn_left;
	private SearchView searchView;
	private ListView list;
	private TextView listCountTextView;
	private RelativeLayout RelativeLayoutJiazai;
	/**
	 * Backs the adapter directly, so it is cleared and filled in place rather than replaced, and
	 * notifyDataSetChanged then shows the change.
	 */
	private List<GasStationBaseInfo> gasStationBaseInfos = new ArrayList<GasStationBaseInfo>();
	private GasStationAdapter adapter;
	/**
	 * Next page to request, starting at 1; raised only after a page's rows are applied, so a
	 * failed page is asked for again.
	 */
	private int pageIndex = 1;
	/**
	 * Overwritten from each applied reply's TotalCount; the scroll listener stops requesting once
	 * pageIndex passes it.
	 */
	private int totalPageNum = 100;//默认100页
	/**
	 * Set before a scroll-triggered request and cleared by dissmissDialog, so reaching the bottom
	 * again while a page loads starts no second request.
	 */
	boolean isLoadMore = false;//是否正在加载更多
	/**
	 * Raised by each new search; a reply carrying an older value is dropped.
	 */
	private int searchSerial = 0;
	/**
	 * ResultMsg of the latest applied reply, shown in the count text view.
	 */
	private String countResult = "";
	private ListLoadMore listLoadMore; 

	/**
	 * Message 0 shows the loading overlay and message 1 hides it.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gas_station_list_layout);
		initView();
		this.btn_left = ((Button) findViewById(R.id.btn_left));
		this.btn_left.setOnClickListener(this.btn_leftbnt);
		((TextView) findViewById(R.id.tv_title)).setText("加油站查询");
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		// Tapping the overlay only hides it; the request keeps running and its reply is still
		// applied.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});

		// The first load runs as a new search for page 1.
		requestData(true);
	}

	private void initView() {
		listCountTextView = (TextView) findViewById(R.id.gas_station_list_count);
		list = (ListView) findViewById(R.id.gas_station_list);
		list.setDrawingCacheEnabled(false);
		list.setScrollingCacheEnabled(false);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
				try {
					// The footer row's index equals the list size, so tapping it makes get throw
					// and ends in the catch.
					GasStationBaseInfo gasStationBaseInfo = gasStationBaseInfos.get(index);
					Intent intent  = new Intent(GasStationListActivity.this,TrafficAssistantMapDetail.class);
					intent.putExtra("destinationlongitude", gasStationBaseInfo.getLongitude());
					intent.putExtra("destinationlatitude", gasStationBaseInfo.getLatitude());
					intent.putExtra("titleName", gasStationBaseInfo.getName());
					intent.putExtra("address", gasStationBaseInfo.getAddress());
					intent.putExtra("phone", gasStationBaseInfo.getPhone());
					startActivity(intent);					
				} catch (Exception e) {
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
					e.printStackTrace();
				}
			}
		});

		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断滚动到底部
				if (scrollState == 0) {
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) { 
						// Example: after three pages with totalPageNum 3, pageIndex is 4 and no
						// further request is made.
						if (pageIndex <= totalPageNum && !isLoadMore) {
							isLoadMore = true;
							requestData(false);
						}
					}
				}
			}

		});

		searchView = (SearchView) findViewById(R.id.gas_station_layout1);
		searchView.setSearchTypeImageGone();
		searchView.setHint("请输入加油站名称");
		searchView.setSearchConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting pageIndex makes the new search ask for page 1; the old rows are
				// cleared only when its reply is applied.
				pageIndex = 1;
				totalPageNum = 100;
				requestData(true);
			}
		});

	}

	/**
	 * Posted from the same worker thread after the apply runnable, so it runs after the rows are
	 * shown; it clears isLoadMore on success, empty reply and failure alike.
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
	 * A new search shows the overlay and starts a new serial. A load-more request reuses the
	 * current serial, so its reply is also dropped if a search starts before it returns.
	 */
	private void requestData(final boolean isNewSearch) {
		if (isNewSearch) {
			RelativeLayoutJiazai.setVisibility(View.VISIBLE);
			searchSerial++;
		}
		// Serial, page and text are captured on the UI thread, so the worker builds its query from
		// values fixed at call time.
		final int serial = searchSerial;
		final int page = pageIndex;
		final String content = searchView.getContentString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The search text is URL-encoded as UTF-8; longitude, latitude and page are
					// appended as they are.
					StringBuffer stringBuffer = new StringBuffer("Wgj/GasStationViewOrg?text=");
					stringBuffer.append(URLEncoder.encode(content, "UTF-8"));
					stringBuffer.append("&").append("lng=").append(longitude);
					stringBuffer.append("&").append("lat=").append(latitude);
					stringBuffer.append("&").append("page=").append(page);
					String result = BllHttpGet.sendccyMessage(stringBuffer.toString());
					// An empty reply changes nothing and pageIndex stays put, so the same page can
					// be requested again.
					if (!TextUtils.isEmpty(result)) {
						// Clearing waits for a fully parsed reply, so a failed new search keeps the
						// old rows.
						final List<GasStationBaseInfo> rows = new ArrayList<GasStationBaseInfo>();
						
						JSONObject jsonObject = new JSONObject(result);
						final String msg = jsonObject.getString("ResultMsg");
						int totalCount = jsonObject.getInt("TotalCount");
						final int pages;
						// Rounded up at 20 rows per page. TotalCount 45 gives 45/20 + 1 = 3 pages,
						// and 40 gives 2. A count of 0 gives 0, so the footer is removed at once.
						if(totalCount%20==0)//按照每页20条
							pages = totalCount/20;
						else
							pages = totalCount/20 +1;
						
						JSONArray jsonArray = jsonObject.getJSONArray("options");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject stemp = jsonArray.getJSONObject(i);
							GasStationBaseInfo gasStationBaseInfo = new GasStationBaseInfo();
							gasStationBaseInfo.setDistance(stemp.getDouble("Distance"));
							gasStationBaseInfo.setId(stemp.getString("GS_ID"));
							gasStationBaseInfo.setName(stemp.getString("GS_Name"));
							gasStationBaseInfo.setAddress(stemp.getString("GS_Adds"));
							gasStationBaseInfo.setPhone(stemp.getString("GS_Tel"));
							gasStationBaseInfo.setLatitude(stemp.getDouble("GS_Lat"));
							gasStationBaseInfo.setLongitude(stemp.getDouble("GS_Lng"));
							
							rows.add(gasStationBaseInfo);
						}
						// Applied on the UI thread only after a full parse; a bad item throws, keeps
						// the shown rows and leaves the page to be asked again.
						runOnUiThread(new Runnable() {
							public void run() {
								// A reply from an earlier search is discarded without touching the
								// rows or page counters.
								if (serial != searchSerial)
									return;
								if(isNewSearch){
									gasStationBaseInfos.clear();
								}
								countResult = msg;
								totalPageNum = pages;
								gasStationBaseInfos.addAll(rows);
								pageIndex++;
								setAdapter();
							}
						});
					}								
					dissmissDialog();
				} catch (Exception e) {
					dissmissDialog();
					e.printStackTrace();
				}

			}
		}).start();
	}

	private void setAdapter() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {				
					if(listLoadMore==null)
						listLoadMore = new ListLoadMore(GasStationListActivity.this);
					// pageIndex was already incremented, so passing totalPageNum means the last
					// page is shown and the load-more footer is dropped.
					if(pageIndex>totalPageNum){//如果到最后一页，不再显示加载更多
						list.removeFooterView(listLoadMore.view);
					}else{
						// Removing before adding keeps a single footer however many pages have
						// loaded.
						list.removeFooterView(listLoadMore.view);
						list.addFooterView(listLoadMore.view);
					}
					
					listCountTextView.setText(countResult);
					// The adapter is created once over gasStationBaseInfos; later calls only
					// notify it.
					if (adapter==null) {
						adapter = new GasStationAdapter(GasStationListActivity.this, gasStationBaseInfos);
						list.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

					InputSofterUtil.hideInputSofte(GasStationListActivity.this,
							searchView.getAutoCompleteTextView());

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Enter is consumed on both down and up, but only the down event starts a search, so one
		// press runs one search.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				pageIndex = 1;
				totalPageNum = 100;
				requestData(true);
			}
			return true;
		}		
		
		return super.dispatchKeyEvent(event);
	}
}
