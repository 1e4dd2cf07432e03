/*
 * Shows the user's saved bus stations in a list that lives in the public view field, inflated
 * here, rather than in this View itself. requestData downloads the stations on a background
 * thread, parseData rebuilds baseInfos on the UI thread, and setCollectionResultAdapter binds or
 * refreshes the list. Tapping a row fetches the lines passing that station, stores them in
 * BusConstants.busStationLineBaseInfos and opens BusAroundStationDetail for a result; an OK result
 * reloads the list. DellCollBus asks for confirmation, sends a delete, then drops the row locally.
 * The shared loading overlay and the isClick flag are set before work starts and cleared by
 * dismissDialog.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.ccy.bus.adapter.BusCollectionStationListAdapter;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationInfo;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationLineBaseInfo;
import com.ralnozo.rideeasy.util.BusConstants;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusCollectionStation extends View {

	private Context context;
	private BusCollectionStationListAdapter collectionListAdapter;
	/**
	 * Loading overlay handed in by the host screen; requests here show it and dismissDialog hides
	 * it.
	 */
	private RelativeLayout RelativeLayoutJiazai;
	Button btn_left;

	private ListView list;
	private TextView bus_collection_list_count;

	/**
	 * Set on the first row tap and cleared only by dismissDialog, so further taps are ignored
	 * while a detail request is running.
	 */
	private boolean isClick = false;
	public View view;
	public BusCollectionStation(Context context, RelativeLayout RelativeLayoutJiazai) {
		super(context);
		this.context = context;
		this.RelativeLayoutJiazai = RelativeLayoutJiazai;
		
		view = LayoutInflater.from(context).inflate(R.layout.bus_collection_station_layout, null);
		
		bus_collection_list_count = (TextView) view.findViewById(R.id.bus_collection_list_count);
		list = (ListView) view.findViewById(R.id.bus_collection_list);
		// The listener field is already assigned here because field initializers run before the
		// constructor body.
		list.setOnItemClickListener(onItemClickListener);
	}

	

	
	// 列表点击事件
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// Read before the isClick check, so a stale position throws and is caught below
				// without starting a request.
				final BusStationInfo baseInfo = baseInfos.get(position);
				if (!isClick) {
					isClick = true;
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// The station name is URL-encoded as UTF-8 since it can hold
								// non-ASCII text; only page 1 is requested and the reported
								// PageCount is forwarded as an extra.
								String url = "Home/NearStationDetail?"
										+ "StationID=" + baseInfo.getId()
										+ "&OnStop=" + URLEncoder.encode(baseInfo.getStationName(), "UTF-8")
										+ "&PageIndex=1";
								String result = BllHttpGet.sendStationMessage(url);
								if (!TextUtils.isEmpty(result)) {
									JSONObject jsonObject;
									jsonObject = new JSONObject(result);
									JSONArray jsonArray = jsonObject
											.getJSONArray("options");
									// getInt and getJSONArray throw when a key is missing, which
									// skips navigation and goes to the catch.
									int pageCount = jsonObject.getInt("PageCount");
									List<BusStationLineBaseInfo> busStationLineBaseInfos = new ArrayList<BusStationLineBaseInfo>();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject stemp = jsonArray
												.getJSONObject(i);
										BusStationLineBaseInfo busStationLineBaseInfo = new BusStationLineBaseInfo();
										busStationLineBaseInfo.setBusIndex(stemp
												.getInt("BusIndex"));
										busStationLineBaseInfo
												.setBusLineAllName(stemp
														.getString("BusLine"));
										busStationLineBaseInfo
												.setDistance(stemp.getInt("Disc"));
										busStationLineBaseInfo
												.setStationIndex(stemp
														.getInt("StationIndex"));
										busStationLineBaseInfo.setTime(stemp
												.getInt("Time"));
										busStationLineBaseInfo.setStatus(stemp
												.getString("Status"));
										busStationLineBaseInfo
												.setStartTime(stemp
														.getString("StartTime"));
										busStationLineBaseInfo
												.setEndTime(stemp.getString("EndTime"));
										busStationLineBaseInfo
												.setStartStationName(stemp
														.getString("StartStation"));
										busStationLineBaseInfo
												.setEndStationName(stemp
														.getString("EndStation"));
										busStationLineBaseInfos
												.add(busStationLineBaseInfo);
									}
									// The parsed lines are handed over through this static field,
									// not as an Intent extra.
									BusConstants.busStationLineBaseInfos = busStationLineBaseInfos;
									((Activity) context)
											.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													Intent intent = new Intent(
															context,
															BusAroundStationDetail.class);// 公交站详情
													intent.putExtra("stationName",
															baseInfo.getStationName());
													// The "lineNames" extra carries the station ID.
													intent.putExtra("lineNames",
															baseInfo.getId());
													intent.putExtra("pageCount",
															pageCount);
													((Activity) context)
															.startActivityForResult(
																	intent, 1);// 公交站详情
												}
											});
								}
								// Runs right after the navigation is posted and also when the
								// reply is empty, so the overlay hides and taps are re-enabled in
								// both cases.
								dismissDialog();
							} catch (Exception e) {
								dismissDialog();
								e.printStackTrace();
							}
						}
					}).start();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/** 请求数据 */
	public void requestData() {
		// Shown here and hidden by dismissDialog, called from parseData or from the catch below.
		RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String url = "WoBus/SelBusStation?" + "MemID="
							+ AccountManager.getLoginUser().getMem_ID();
					String result = BllHttpGet.sendccyMessage(url);
					// parseData runs on this background thread; it posts the list update to the UI
					// thread itself.
					parseData(result);
				} catch (Exception e) {
					dismissDialog();
					e.printStackTrace();
				}
			}
		}).start();
	}
	/** 解析数据 */
 	private void parseData(String result) {
		try {
			if (!TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					final JSONArray jsonArray = jsonObject
							.getJSONArray("options");

					Activity activity = (Activity) context;
					// baseInfos is rebuilt on the UI thread, the same thread that reads it through
					// the adapter.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								// Cleared first, so if a row fails to parse the list keeps only
								// the rows before it and the adapter is not refreshed.
								baseInfos.clear();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject stemp = jsonArray.getJSONObject(i);
									BusStationInfo baseInfo = new BusStationInfo();
									baseInfo.setLineNames(stemp.getString("BSN_Adds"));
									baseInfo.setStationName(stemp.getString("BSN_Name"));
									baseInfo.setId(stemp.getString("BSN_ID"));
									baseInfos.add(baseInfo);
								}
								setCollectionResultAdapter();

							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					});
			}
			// Posted after the update Runnable, and runOnUiThread from a background thread queues
			// in order, so the overlay hides only after the list is refreshed.
			dismissDialog();
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
		}
	}
			
	/** 设置收藏站点列表Adapter */
	private void setCollectionResultAdapter() {
		try {
			// The bus_collection_list_count view is visible only when there are no rows.
			if (baseInfos.size() == 0) {
				bus_collection_list_count.setVisibility(View.VISIBLE);
			} else {
				bus_collection_list_count.setVisibility(View.GONE);
			}
			// The adapter is built once around the baseInfos list itself; later changes mutate
			// that same list, so notifyDataSetChanged is enough.
			if (collectionListAdapter == null) {
				collectionListAdapter = new BusCollectionStationListAdapter(
						context, baseInfos, this);
				list.setAdapter(collectionListAdapter);
			} else {
				collectionListAdapter.notifyDataSetChanged();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	/**
	 * Callable from any thread because it posts to the UI thread; besides hiding the overlay it
	 * re-enables row taps.
	 */
	private void dismissDialog() { 
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isClick = false;
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);

			}
		});
	}
	private List<BusStationInfo> baseInfos = new ArrayList<BusStationInfo>();// 收藏列表

	  /**
	   * Message what 0 shows the overlay and 1 hides it; other codes are ignored.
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
		public void onActivityResult(final int requestCode, int resultCode,
				Intent data) {
		// Any other result code leaves the list as it is.
		if(resultCode==Activity.RESULT_OK){
			  requestData();
	}
		};
		
		/**删除收藏**/
		public void DellCollBus(final String stationID,final int position) { 
			// The left button only closes the dialog; the right one shows the overlay, sends the
			// delete and closes it.
			final CustomDialog customDialog = new CustomDialog(context, "是否取消收藏?",
					"取消","确认");
			customDialog.setLeftOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						customDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			customDialog.setRightOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						RelativeLayoutJiazai.setVisibility(View.VISIBLE);
						collectionBusLine(stationID,position);	
							customDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			customDialog.show();	
		}
		private void collectionBusLine(final String stationID,final int position) {
			// Not logged in: hides the overlay shown by DellCollBus and opens Login.
			if (AccountManager.isLogin()) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							String url = "WoBus/DelBusStation?"
									+ "MemID="
									+ AccountManager.getLoginUser().getMem_ID()+"&BsnID="+stationID;
							String result = BllHttpGet.sendccyMessage(url);

							if (!TextUtils.isEmpty(result)) {
								JSONObject jsonObject = new JSONObject(
										result);
								// The "flag" value goes to showToast, where only the exact string
								// "true" counts as success.
								String options = jsonObject
										.getString("flag");
							
								showToast(options,position);
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Reached on an empty reply or any exception; "Error" is never "true", so
						// the failure toast shows and no row is removed.
						showToast("Error",0);
						
					}
				}).start();
			}else{
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
				context.startActivity(new Intent(context,Login.class));
			}
		}
		
		private void showToast(final String options,final int position ) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						dismissDialog();
						String showString = "失败";
						if (options.equals("true")) {
							showString = "取消收藏成功";
							// Removes by index, e.g. position 2 drops the third row; a position
							// past the end throws, and the catch reloads the whole list instead.
							if (position >= 0 && baseInfos.size() > 0) {
								baseInfos.remove(position);
								setCollectionResultAdapter();
							}
						} 
						Toast.makeText(context, showString,Toast. LENGTH_SHORT).show();
					} catch (Exception e) {
						requestData();
						e.printStackTrace();
					}
				}
			});
		}
		/**打开公交路线详情**/
	    public void GetBusLineInfo(String searchInfo,String allName) {
	    	Intent intent = new Intent(context, BusLineDetail_Ys.class);
			 
			try {
				// Forces OnStop and OffStop to empty strings in the JSON; if searchInfo is not
				// valid JSON it is passed on unchanged.
				JSONObject jsonObject = new JSONObject(searchInfo);
				jsonObject.put("OnStop", "");
				jsonObject.put("OffStop", "");
				searchInfo=jsonObject.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.putExtra("searchInfo", searchInfo);
			intent.putExtra("allName",allName);
			context.startActivity(intent);
	    }

}
