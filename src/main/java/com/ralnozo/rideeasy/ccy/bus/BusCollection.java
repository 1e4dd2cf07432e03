/*
 * Builds and drives a list view of bus lines, either the user's collected lines or the lines they
 * use commonly, depending on type. It is not an Activity itself; the context passed in must be an
 * Activity, and the removal paths also cast it to BaseActivity or BusCollectionViewPager.
 * requestData fetches the list on a worker thread. parseData then rebuilds baseInfos on the UI
 * thread, and setCollectionResultAdapter switches the empty-state image and binds or refreshes the
 * adapter. Tapping a row opens BusLineDetail_Ys for a result, and RESULT_OK reloads the list.
 * DellCollBus asks for confirmation, then removes the entry on the server and from the list.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.ccy.bus.BusCollectionState.CollectionBusInterface;
import com.ralnozo.rideeasy.ccy.bus.adapter.BusCollectionListAdapter;
import com.ralnozo.rideeasy.ccy.bus.bean.BusBaseInfo;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusCollection {
	
	/**
	 * These two type codes choose the server endpoint, the confirmation text, the empty-state
	 * image and the removal path.
	 */
	public static final int BUS_COLLECTION_TYPE = 1;
	public static final int BUS_COMMON_TYPE = 2;//常用公交
	
	Button btn_left;
	public View view;
	private Context context;
	private ListView list;
	/**
	 * Must be one of the two constants; any other value matches none of the type branches.
	 */
	private int type = 1;//默认为1收藏，2为常用
    /**
     * The adapter is built on this same list object, so clearing, adding and removing here change
     * what the adapter shows.
     */
    private List<BusBaseInfo> baseInfos = new ArrayList<BusBaseInfo>();
    private BusCollectionListAdapter collectionListAdapter;
    private RelativeLayout RelativeLayoutJiazai;
    private ImageView bus_collection_list_count;
    
    //公交线路列表的item点击事件
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				//取出点击位置的线路信息
				BusBaseInfo baseInfo = baseInfos.get(position);
				
				// For example, line "12" with full name "A-B" gives "12(A-B)" as AllName, while
				// the "allName" extra gets only "A-B".
				String nameString = baseInfo.getLinename() + "(" + baseInfo.getAllName() + ")";
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("BusName", baseInfo.getLinename());
					jsonObject.put("AllName", nameString);
					jsonObject.put("OnStop", "");
					jsonObject.put("OffStop", "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(context, BusLineDetail_Ys.class);
				intent.putExtra("searchInfo", jsonObject.toString());
				intent.putExtra("allName", baseInfo.getAllName());
				((Activity) context).startActivityForResult(intent, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Message what 0 shows the loading overlay and 1 hides it; other codes are ignored.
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

	public BusCollection(Context context,RelativeLayout RelativeLayoutJiazai,int type) {
		this.context = context;
		this.type = type;
		this.RelativeLayoutJiazai = RelativeLayoutJiazai;
		// Inflated with no parent; the host adds the view to its own layout.
		view = LayoutInflater.from(context).inflate(R.layout.bus_collection_layout, null);
		bus_collection_list_count = (ImageView) view.findViewById(R.id.bus_collection_list_count);
		list = (ListView) view.findViewById(R.id.bus_collection_list);
		
		list.setOnItemClickListener(onItemClickListener);
	}
	
	
	public void requestData(){
		// Shows the overlay on the calling thread, so this method must be called on the UI thread.
		RelativeLayoutJiazai.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = "";
					if (type == BUS_COLLECTION_TYPE) {
						url = "WoBus/MyCollBusLineList";
					} else if (type == BUS_COMMON_TYPE) {
						url = "WoBus/MyCommonBusLineList";
					}
					// The member ID comes from the logged-in user, and the coordinates come from
					// BaseActivity's static latitude and longitude.
					String result = BllHttpGet.sendccyMessage(url + "?memID=" + AccountManager.getLoginUser().getMem_ID()+ "&lat=" + BaseActivity.latitude + "&lng=" + BaseActivity.longitude);
					parseData(result);
				} catch (Exception e) {
					dismissDialog();
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private void parseData(final String result){
		try {
			// An empty result skips the rebuild, so the rows already shown stay, and only the
			// overlay is hidden.
			if (!TextUtils.isEmpty(result)) {
				// The array is parsed on the worker thread; malformed JSON throws, and the outer
				// catch hides the overlay.
				final JSONArray jsonArray = new JSONArray(result);
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// Cleared and rebuilt on the UI thread because the adapter reads the
							// same list.
							baseInfos.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject stemp = jsonArray.getJSONObject(i);
								BusBaseInfo baseInfo = new BusBaseInfo();
								// PBus_Name needs a "-" between start and end station ("A-B" gives
								// A and B). Without one, indexing [1] throws, the loop stops and
								// only the lines read so far are shown.
								String[] stationNames = stemp.getString("PBus_Name").split("-");
								baseInfo.setAllName(stemp.getString("PBus_Name"));
								baseInfo.setEndStation(stationNames[1]);
								baseInfo.setEndTime(stemp.getString("PBus_EndTime"));
								baseInfo.setInStation(stemp.getString("BusSt_Name"));
								baseInfo.setLinename(stemp.getString("PBus_Num"));
								baseInfo.setShowDistance(stemp.getString("Distance"));
								baseInfo.setStartStation(stationNames[0]);
								baseInfo.setStartTime(stemp.getString("PBus_StartTime"));
								// optDouble gives NaN when the field is missing, so the station
								// coordinates can be NaN.
								baseInfo.setInStationLat(stemp.optDouble("BusSt_Lat"));
								baseInfo.setInstationLng(stemp.optDouble("BusSt_Lng"));
								baseInfo.setId(stemp.getString("BusSt_PBusID"));
								baseInfos.add(baseInfo);
							}
							setCollectionResultAdapter();
						} catch (Throwable e) {
							e.printStackTrace();
							// The adapter is refreshed even after a failure, so the view matches
							// whatever baseInfos now holds.
							setCollectionResultAdapter();
						}
					}
				});
			}
			dismissDialog();
		} catch (Exception e) {
			dismissDialog();
			e.printStackTrace();
		}
	}
	
	private void setCollectionResultAdapter() {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// The image matches the list type and is visible only while the list is empty.
					if (type == BUS_COLLECTION_TYPE) {//收藏
						bus_collection_list_count.setBackgroundResource(R.drawable.tishi_shouchanggongjiao);
					} else if (type == BUS_COMMON_TYPE) {
						bus_collection_list_count.setBackgroundResource(R.drawable.tishi_changyonggongjiao);
					}
					
					if (baseInfos.size() == 0) {
						if (bus_collection_list_count.getVisibility() == View.GONE) {
							bus_collection_list_count.setVisibility(View.VISIBLE);
						}
					} else {
						if (bus_collection_list_count.getVisibility() == View.VISIBLE) {
							bus_collection_list_count.setVisibility(View.GONE);
						}
					}

					// The adapter is created once, on the first result; later loads only notify
					// it, since it already holds baseInfos.
					if (collectionListAdapter == null) {
						collectionListAdapter = new BusCollectionListAdapter(context, baseInfos,BusCollection.this);
						list.setAdapter(collectionListAdapter);
					} else {
						collectionListAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void dismissDialog(){
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * Reloads only on RESULT_OK; requestCode is not checked.
	 */
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		if (resultCode == Activity.RESULT_OK) {
			requestData();
		}
	}
	
	/**
	 * 取消收藏或常用  type
	 */
	public void DellCollBus(final String busid,final int position) {
		String content = "";
		if (type == BUS_COLLECTION_TYPE) {
			content = "是否取消收藏?";
		}else if (type == BUS_COMMON_TYPE) {
			content = "是否取消常用?";
		}
		final CustomDialog customDialog = new CustomDialog(context, content, "取消", "确认");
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
					// The overlay is shown before the removal starts; every path in
					// collectionBusLine hides it again.
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
					collectionBusLine(busid,position);
					customDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		customDialog.show();
	}
	
	private void collectionBusLine(final String busID,final int position){
		if (type == BUS_COMMON_TYPE) {
			new Thread(new Runnable() {
				public void run() {
					try {
						// The common-line removal sends the user's getID() value, while the list
						// request sends getMem_ID().
						String result = BllHttpGet.sendcheMessage("WoBus/DelCommonBusLine?busId=" + busID + "&memId="
								+ AccountManager.getLoginUser().getID());
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject = new JSONObject(result);
							// The server reply carries "Msg", shown as a toast when it is not
							// empty, and "Flag", which is true when the removal succeeded.
							final String msg = jsonObject.getString("Msg");
							if (!TextUtils.isEmpty(msg))
								((BaseActivity) context).showToastOnActivity(msg);
							boolean flag = jsonObject.getBoolean("Flag");
							if (flag) {
								((BaseActivity) context).runOnUiThread(new Runnable() {

									@Override
									public void run() {
										try {
											// The row is removed only when position is not
											// negative and the list is not empty.
											if (position>=0&&baseInfos.size()>0) {
												baseInfos.remove(position);
												setCollectionResultAdapter();
												((BusCollectionViewPager)context).setResult(Activity.RESULT_OK);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							} 
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs after the try block on every path, including failures, so the overlay
					// always ends hidden.
					dismissDialog();
				}
			}).start();
		} else if (type == BUS_COLLECTION_TYPE) {
			// When the user is not logged in, the overlay is hidden at once; BusCollectionState is
			// still called.
			if (!AccountManager.isLogin()) dismissDialog();
			BusCollectionState.collectionBusLine(context, busID, new CollectionBusInterface() {

				@Override
				public void failed() {
					dismissDialog();
				}

				@Override
				public void collectionSuccess() {
					dismissDialog();
				}

				@Override
				public void cancleSuccess() {
					// failed and collectionSuccess only hide the overlay; cancleSuccess also
					// removes the row and refreshes the list.
					dismissDialog();
					try {
						if (position>=0&&baseInfos.size()>0) {
							baseInfos.remove(position);
							setCollectionResultAdapter();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * 跳转到公交详情
	 * @param searchInfo
	 * @param allName
	 */
	public void GetBusLineInfo(String searchInfo,String allName) {
		Intent intent = new Intent(context, BusLineDetail_Ys.class);
		try {
			// OnStop and OffStop are forced to empty strings. If searchInfo is not valid JSON, it
			// is passed on unchanged.
			JSONObject jsonObject = new JSONObject(searchInfo);
			jsonObject.put("OnStop", "");
			jsonObject.put("OffStop", "");
			searchInfo = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("searchInfo", searchInfo);
		intent.putExtra("allName", allName);
		// Started with a plain startActivity, so returning from this screen does not reload the
		// list.
		context.startActivity(intent);
	}

}
