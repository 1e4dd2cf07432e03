/*
 * Searches 4S shops by name near the user, pages the results into a list, and opens a map detail
 * screen for a tapped row. A search from the first launch, the confirm button or the Enter key
 * resets paging and calls requestData with isNewSearch true. Scrolling to the bottom of the list
 * calls it with false to fetch the next page. Each request runs on a worker thread, parses the
 * JSON reply and posts the rows back to the UI thread, where a serial check drops replies from
 * replaced searches. setAdapter then refreshes the footer, the count text and the adapter.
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

public class CarServerFourSActivity extends BaseActivity{
	
	Button btn_left;

	private ListView list;

    /**
     * Rows shown in the list. The adapter is built on this same list object, so adding to it and
     * calling notifyDataSetChanged is enough to refresh the list. It is cleared only when a reply
     * to a new search is accepted.
     */
    private List<CarServerFourSBaseInfo> carServerFourSBaseInfos = new ArrayList<CarServerFourSBaseInfo>();
	
	private CarServerFourSAdapter adapter;
    private SearchView searchView;
    private TextView listCountTextView;
    /**
     * Next page to request, starting at 1. It is advanced after each accepted reply, so it is one
     * past the last page loaded.
     */
    private int pageIndex=1;
    /**
     * Page count from the last reply. The 100 is a placeholder that lets scrolling request pages
     * before the first reply sets the real count.
     */
    private int totalPageNum=100;
    /**
     * Set when a scroll-triggered load starts and cleared by dissmissDialog when the request ends,
     * so repeated idle events at the bottom start only one request.
     */
    boolean isLoadMore = false; //是否在加载
    /**
     * Raised by each new search; a reply carrying an older value is dropped.
     */
    private int searchSerial = 0;
    private ListLoadMore listLoadMore;
    /**
     * Result message from the server, shown above the list by setAdapter.
     */
    private String countResult="";
    /**
     * Loading overlay. It is shown for new searches and hidden when a request ends, or at once
     * when tapped.
     */
    private RelativeLayout RelativeLayoutJiazai;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_server_four_s_layout);   
        initView();
        
        btn_left=(Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("4S店查询");
		
		RelativeLayoutJiazai=(RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		
		// Initial search for page 1, using whatever text the search box holds.
		requestData(true);
    }
	
	  /**
	   * Message 0 shows the loading overlay and message 1 hides it; other codes are ignored.
	   */
	  Handler handler = new Handler() {
	    	public void handleMessage(Message msg) {
	    		if(!Thread.currentThread().isInterrupted()){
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
	
	private void initView() {
		listCountTextView=(TextView) this.findViewById(R.id.car_server_list_count);
		list =(ListView) this.findViewById(R.id.car_server_list);
		
		list.setDrawingCacheEnabled(false);
		list.setScrollingCacheEnabled(false);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {				
				try {
					// position indexes carServerFourSBaseInfos directly. The shop's coordinates,
					// name, address and phone are passed as extras to the map detail screen.
					CarServerFourSBaseInfo carServerFourSBaseInfo = carServerFourSBaseInfos.get(position);
					Intent intent = new Intent(CarServerFourSActivity.this, TrafficAssistantMapDetail.class);
					intent.putExtra("destinationlongitude", carServerFourSBaseInfo.getLongitude());
					intent.putExtra("destinationlatitude", carServerFourSBaseInfo.getLatitude());
					intent.putExtra("titleName", carServerFourSBaseInfo.getName());
					intent.putExtra("address", carServerFourSBaseInfo.getAddress());
					intent.putExtra("phone", carServerFourSBaseInfo.getPhone());
					CarServerFourSActivity.this.startActivity(intent);
				} catch (Exception e) {
					// If the lookup or the launch throws, the overlay is hidden and the tap does
					// nothing else.
					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
					e.printStackTrace();
				}
			}
		});
		
		list.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:{ //滚动停止
					int position = view.getLastVisiblePosition();//获取最后可视条目的索引
					// getCount includes the footer view while it is attached, so this is true once
					// the last row, footer included, is visible.
					if (position == (view.getCount() - 1))
					{//判断是否滚动到底部
						// Example: after a first reply of 45 results, pageIndex is 2 and
						// totalPageNum is 3, so pages 2 and 3 may load. After page 3, pageIndex 4
						// exceeds 3 and scrolling stops requesting.
						if (pageIndex <= totalPageNum && isLoadMore == false){//判断isloadmore是因为可能会触发多次只需要获取一次
							isLoadMore = true;// 把isloadmore置为true，表示正在加载（加载完成为false）
							requestData(false);
						}
					}
				}
					break;

				default:
					break;
				}			
			}		
		});
		
		searchView=(SearchView) this.findViewById(R.id.car_server_layout1);
		searchView.setSearchTypeImageGone();
		searchView.setHint("请输入4S店名称");
		searchView.setSearchConfirmClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resets paging before a new search so that page 1 is requested and the old page
				// count does not block loading.
				pageIndex=1;
				totalPageNum=100;
				requestData(true);
			}
		});		
	}
	
	
	
	private void dissmissDialog() {
		runOnUiThread(new Runnable() {//在主线程中修改视图
			@Override
			public void run() {
				// Clearing the flag on the UI thread re-enables scroll loading. This runnable is
				// posted after the data runnable in requestData, so it runs after the rows are
				// added.
				isLoadMore = false;
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	private void requestData(final boolean isNewSearch) {		
		if (isNewSearch) {
			RelativeLayoutJiazai.setVisibility(View.VISIBLE);
			// Only new searches raise the serial. Page loads of the current search therefore still
			// match it, while any pending reply from an earlier search is dropped.
			searchSerial++;
		}
		// Serial, page and search text are captured here on the calling thread, so the worker uses
		// this request's values even if the fields change meanwhile.
		final int serial = searchSerial;
		final int page = pageIndex;
		final String content = searchView.getContentString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuffer stringBuffer = new StringBuffer("Wgj/FourSViewOrg?");
					// The search text is URL-encoded as UTF-8; the position and page are appended
					// as they are.
					stringBuffer.append("text=").append(URLEncoder.encode(content, "UTF-8"));
					stringBuffer.append("&");
					stringBuffer.append("lng=").append(longitude);
					stringBuffer.append("&");
					stringBuffer.append("lat=").append(latitude);
					stringBuffer.append("&");
					stringBuffer.append("page=").append(page);
					// An empty or null reply adds nothing, but dissmissDialog still runs below.
					String result = BllHttpGet.sendccyMessage(stringBuffer.toString());
					if (!TextUtils.isEmpty(result)) {
						final List<CarServerFourSBaseInfo> rows = new ArrayList<CarServerFourSBaseInfo>();
						JSONObject object = new JSONObject(result);
						final String msg = object.getString("ResultMsg");
						int TotalCount = object.getInt("TotalCount");
						final int pages;
						// Pages are the ceiling of TotalCount over a page size of 20: 45 gives 3,
						// 40 gives 2, and 0 gives 0.
						if (TotalCount%20==0) {
							pages = TotalCount/20;
						}
						else {
							pages = (TotalCount/20)+1;
						}
						JSONArray jsonArray = object.getJSONArray("options");
						// A missing field in any row throws, which skips the whole reply and goes
						// to the catch.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject stemp =jsonArray.getJSONObject(i);
							CarServerFourSBaseInfo baseInfo = new CarServerFourSBaseInfo();
							baseInfo.setDistance(stemp.getDouble("Distance"));
							baseInfo.setId(stemp.getString("FourS_ID"));
							baseInfo.setName(stemp.getString("FourS_Name"));
							baseInfo.setAddress(stemp.getString("FourS_Adds"));
							baseInfo.setPhone(stemp.getString("FourS_Tel"));
							baseInfo.setLatitude(stemp.getDouble("FourS_Lat"));
							baseInfo.setLongitude(stemp.getDouble("FourS_Lng"));
							rows.add(baseInfo);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A reply from a search that has since been replaced is discarded
								// here.
								if (serial != searchSerial)
									return;
								if (isNewSearch) {
									carServerFourSBaseInfos.clear();
								}
								countResult = msg;
								totalPageNum = pages;
								carServerFourSBaseInfos.addAll(rows);
								// Advanced only for accepted replies, so a request that fails is
								// retried for the same page on the next scroll to the bottom.
								pageIndex++;
								setAdapter();
							}
						});
					}
					// Runs for both a parsed and an empty reply, and the catch covers parse or
					// network exceptions, so the overlay and the load flag are reset after each of
					// these outcomes.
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
			@Override
			public void run() {				
				try {
					if (listLoadMore==null) {
		            	listLoadMore = new ListLoadMore(CarServerFourSActivity.this);
		            }
					// With no further pages the footer is removed. Otherwise it is removed and
					// re-added so that it is attached exactly once. Example: totalPageNum 3 with
					// pageIndex 4 removes it.
					if (pageIndex>totalPageNum) {
						list.removeFooterView(listLoadMore.view);
					}
					else {
						list.removeFooterView(listLoadMore.view);
						list.addFooterView(listLoadMore.view);
					}					
					listCountTextView.setText(countResult);
					// The adapter is created once, on the first accepted reply, and bound to the
					// shared list; later replies only notify it.
					if(adapter == null){
						adapter = new CarServerFourSAdapter(CarServerFourSActivity.this, carServerFourSBaseInfos);
						list.setAdapter(adapter);
					}
					else{
						adapter.notifyDataSetChanged();
					}
					// Hides the soft keyboard once results are shown.
					InputSofterUtil.hideInputSofte(CarServerFourSActivity.this, searchView.getAutoCompleteTextView());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean bool = true;
		// Enter is consumed on both key down and key up, but the search runs only on ACTION_UP, so
		// one press starts one search. Other keys get the default handling.
		if (event.getKeyCode()==KeyEvent.KEYCODE_ENTER) {
			if (event.getAction()==KeyEvent.ACTION_UP) {
				pageIndex=1;
				totalPageNum=100;
				requestData(true);
			}
		}
		else {
			bool = super.dispatchKeyEvent(event);
		}		
		return bool;
	}
}
