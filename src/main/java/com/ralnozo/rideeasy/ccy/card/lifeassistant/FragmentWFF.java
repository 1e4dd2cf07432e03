/*
 * Shows a scrolling banner gallery above a list of entries, both filled from two HTTP responses.
 * downloadData starts one background thread per endpoint. Each thread stores its response and
 * posts a message, to firstHandle on the first load or to handler on pull-to-refresh. parseData
 * rebuilds the shared WFF_Static_List lists only once neither response field is still the empty
 * literal it was reset to. The first successful parse calls init, which builds the views and the
 * auto-scroll; later parses only swap adapters. Auto-scroll pairs a five-second Timer task, which
 * blocks while timeCondition is false, with a polling thread that releases it, and the lifecycle
 * methods flip those flags.
 */
package com.ralnozo.rideeasy.ccy.card.lifeassistant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.bll.view.PullToRefreshView;
import com.ralnozo.rideeasy.webView.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

// 生活馆
public class FragmentWFF extends BaseActivity {
	ArrayList<ListViewModel> arr;
	public GuideGallery gallery;
	public List<String> urls;
	Uri uri;
	Intent intent;
	/**
	 * The same map is handed to each WFFImageAdapter built here, first in init and again after
	 * each refresh. init seeds it with the logo bitmap under the key background_non_load.
	 */
	public HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();



	private Thread timeThread = null;
	/**
	 * onResume clears this. The polling thread then releases the timer task and sets the flag back
	 * to true, so each resume releases the task once.
	 */
	public boolean timeFlag = true;
	/**
	 * Only onDestroy sets this, to end the polling thread's loop; volatile so that thread sees the
	 * write.
	 */
	private volatile boolean isExit = false;
	public ImageTimerTask timeTaks = null;
	Timer autoGallery = null;


	/**
	 * The last position the timer task computed, one past the gallery's selection at that moment.
	 */
	int gallerypisition = 0;

	int Mem_ID = 0;
	String result_dzf_dsh = "";
	private String result = "";
	private String resultli = "";
	/**
	 * Each download thread holds its own lock while resetting and filling its result field, so a
	 * second request to the same endpoint waits for the first to finish.
	 */
	private final Object resultLock = new Object();
	private final Object resultliLock = new Object();

	/**
	 * Starts as "0", so onCreate downloads before building any views. handler sets it to "1" after
	 * a refresh parses.
	 */
	private String initString = "0";

	private ListView listviewCell;
	Thread threads = null;
	private RelativeLayout RelativeLayoutJiazai;

	private PullToRefreshView mPullToRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout0_zxsx);
		Button btn_left = (Button) findViewById(R.id.btn_left);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("生活馆");

		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Loading overlay. It is hidden when the first parse succeeds, or when it is tapped.
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);

		// A fresh activity takes this branch, so init runs later from firstHandle once both
		// responses parse.
		if (initString.equals("0")) {
			downloadData(true);
		} else {
			RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			init();
		}

		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();

	}
	/**
	 * Makes init run once, even when both first-load messages reach a successful parse.
	 */
	private boolean isInit=false;
	private void init() {
			if(!isInit){
				isInit=true;

				timeTaks = new ImageTimerTask();
				autoGallery = new Timer();
		
				// The first slide comes after five seconds and then every five seconds. Each run
				// may block inside ImageTimerTask while auto-scroll is paused.
				autoGallery.scheduleAtFixedRate(timeTaks, 5000, 5000);
		
				// Every 1.5 seconds, if onResume has cleared timeFlag, this reopens the timer
				// task's gate, wakes it and sets timeFlag back. It stops once onDestroy sets
				// isExit.
				timeThread = new Thread() {
					@Override
					public void run() {
						while (!isExit) {
							try {
								Thread.sleep(1500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							synchronized (timeTaks) {
								if (!timeFlag) {
									timeTaks.timeCondition = true;
									timeTaks.notifyAll();
								}
							}
							timeFlag = true;
						}
					}
				};
		
				timeThread.start();
		
				Bitmap image = BitmapFactory.decodeResource(getResources(),R.drawable.wbnbg_ddbjlogo);
				imagesCache.put("background_non_load", image);
		
				// 滚动图片
				List<String> imgUrlList = new ArrayList<String>();
		
				// Gallery image addresses are taken in banner order from the list that parseData
				// just filled.
				for (int i = 0; i < WFF_Static_List.getListZXSC_Banner().size(); i++) {
					imgUrlList.add(WFF_Static_List.getListZXSC_Banner().get(i).getAsm_Add());
				}
		
				WFFImageAdapter imageAdapter = new WFFImageAdapter(imgUrlList, this,imagesCache);
		
				gallery = new GuideGallery(this);
				gallery.setImageActivity(this);
				gallery.setAdapter(imageAdapter);
		
				gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						try {
		
							List<ZXSC_Banner> listYYT_Banner = WFF_Static_List.getListZXSC_Banner();
							// The position is wrapped by the banner count, e.g. position 7 with 3
							// banners picks banner 1. Type 2 expects Asm_URl as "title,url" and
							// opens it in WebViewActivity. Type 3 treats Asm_URl as a class name
							// to start. Other types do nothing. A value with no comma, or a class
							// that cannot be found, ends in the catch below.
							ZXSC_Banner stemp = listYYT_Banner.get(position
									% listYYT_Banner.size());
		
							switch (stemp.getAsm_Type()) {
							case 2:// 跳转到一个新网页
								Intent webIntent = new Intent();
								webIntent.setClass(FragmentWFF.this,
										WebViewActivity.class);
		
								String[] stempStrings = stemp.getAsm_URl().split(
										",");
		
								webIntent.putExtra("title", stempStrings[0]);
								webIntent.putExtra("url", stempStrings[1]);
								startActivity(webIntent);
								break;
							case 3:
		
								Intent intent = new Intent();
								intent.setClass(FragmentWFF.this,
										Class.forName(stemp.getAsm_URl()));
								startActivity(intent);
								break;
							default:
								break;
							}
		
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		
				});
		
				TextView listFooterTextView = new TextView(this);
				listFooterTextView
						.setBackgroundResource(R.color.listViewCellBg);
				listFooterTextView.setHeight(Conn.dip2px(this, 50));
				listFooterTextView.setText("已是最底部");
				listFooterTextView.setGravity(Gravity.CENTER);
		
				listviewCell = (ListView) findViewById(R.id.listView1);
				// Header and footer are added before setAdapter, which older ListView versions
				// require.
				listviewCell.addHeaderView(gallery);
		
				listviewCell.addFooterView(listFooterTextView);
		
				arr = getLiscViewCell();
		
				ListViewCellAdapter ha = new ListViewCellAdapter(FragmentWFF.this, arr, listviewCell);
		
				listviewCell.setAdapter(ha);
		
				listviewCell.setCacheColorHint(0);
				listviewCell.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
				
				// Selection 0 is the gallery header, so this scrolls back to the top.
				findViewById(R.id.zxsx_return_top_imageview).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (listviewCell != null) {
								listviewCell.setSelection(0);
							}
		
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		
				mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_view_main);
				// A pull starts the refresh download. handler, or the empty-response branch in
				// downloadData, ends the spinner.
				mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						downloadData(false);
					}
				});
			}

		
	}

	/**
	 * Runs the two requests in parallel, and each thread posts one message when its request
	 * returns, so every load sends two messages. The first usually finds the other result still
	 * empty, so parseData returns false, and the second parses both. On refresh, an empty response
	 * ends the spinner here, since handler ends it only after a successful parse or an exception.
	 */
	private void downloadData(final boolean isFirst) {
		try {

			new Thread(new Runnable() {
				public void run() {
					synchronized (resultLock) {
						result = "";
						result = BllHttpGet.sendccy("TopPicByPositionList?Position=4");

						if (isFirst) {
							
							Message m = firstHandle.obtainMessage();
							firstHandle.sendMessage(m);
						} else {
							Message m = handler.obtainMessage();
							handler.sendMessage(m);
							if (TextUtils.isEmpty(result)) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mPullToRefreshView.onRefreshComplete();
									}
								});
							}
						}
					}
				}
			}).start();

			new Thread(new Runnable() {
				public void run() {
					synchronized (resultliLock) {
						resultli = "";
						resultli = BllHttpGet.sendccy("IndexComByIndustryList?Industry=1");
						if (isFirst) {
							Message m = firstHandle.obtainMessage();
							firstHandle.sendMessage(m);
						} else {
							Message m = handler.obtainMessage();
							handler.sendMessage(m);
							if (TextUtils.isEmpty(resultli)) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mPullToRefreshView.onRefreshComplete();
									}
								});
							}
						}
					}
				}
			}).start();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * First-load handler: once parseData reports both responses parsed, it hides the overlay and
	 * builds the screen. A parse exception is printed and leaves the overlay showing.
	 */
	Handler firstHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {

				if (parseData()) {

					RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
					init();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Refresh handler: after a successful parse it rebuilds the gallery and list adapters from the
	 * refilled static lists and ends the pull spinner. It also ends the spinner on a parse
	 * exception.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				if (parseData()) {
					initString = "1";
					// 滚动图片
					List<String> imgUrlList = new ArrayList<String>();

					for (int i = 0; i < WFF_Static_List.getListZXSC_Banner().size(); i++) {
						imgUrlList.add(WFF_Static_List.getListZXSC_Banner().get(i).getAsm_Add());
					}

					WFFImageAdapter imageAdapter = new WFFImageAdapter(imgUrlList, FragmentWFF.this,imagesCache);
					gallery.setAdapter(imageAdapter);

					arr = getLiscViewCell();

					ListViewCellAdapter ha = new ListViewCellAdapter(FragmentWFF.this, arr, listviewCell);

					listviewCell.setAdapter(ha);

					mPullToRefreshView.onRefreshComplete();
				}
			} catch (Exception e) {
				if (mPullToRefreshView != null) {
					mPullToRefreshView.onRefreshComplete();
				}
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Each response must be a JSON object with an "options" array. The banner list is cleared and
	 * refilled first, then the top list. A missing key or a wrong type throws out of here after
	 * the clear, leaving that list partly rebuilt. While either field is still the empty string,
	 * it returns false and leaves the lists untouched.
	 */
	private boolean parseData() throws Exception {
		boolean isSuccess = false;
		synchronized (handler) {
			if (result != "" && resultli != "") {

				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject person = (JSONObject) jsonParser.nextValue();// 包涵整个json
				JSONArray nameList = person.getJSONArray("options");

				WFF_Static_List.getListZXSC_Banner().clear();
				for (int i = 0; i < nameList.length(); i++) {

					JSONObject oj = nameList.getJSONObject(i);
					ZXSC_Banner zxsc_banner = new ZXSC_Banner();
					zxsc_banner.setId(oj.getInt("id"));
					zxsc_banner.setAsm_Num(oj.getInt("Asm_Num"));
					zxsc_banner.setAsm_Add(oj.getString("Asm_Add"));
					zxsc_banner.setAsm_Explain(oj.getString("Asm_Explain"));
					zxsc_banner.setAsm_Massage(oj.getString("Asm_Massage"));
					zxsc_banner.setAsm_Delete(oj.getInt("Asm_Delete"));
					zxsc_banner.setAsm_Position(oj.getString("Asm_Position"));
					zxsc_banner.setAsm_ComID(oj.getInt("Asm_ComID"));
					zxsc_banner.setAsm_Type(oj.getInt("Asm_Type"));
					zxsc_banner.setAsm_URl(oj.getString("Asm_URl"));
					zxsc_banner.setEntityState(oj.getInt("EntityState"));
					zxsc_banner.setEntityKey(oj.getString("EntityKey"));

					WFF_Static_List.getListZXSC_Banner().add(zxsc_banner);
				}

				JSONTokener jsonParserTop = new JSONTokener(resultli);
				JSONObject personTop = (JSONObject) jsonParserTop.nextValue();// 包涵整个json
				JSONArray nameListTop = personTop.getJSONArray("options");

				WFF_Static_List.getListZXSC_Top_List().clear();
				for (int i = 0; i < nameListTop.length(); i++) {

					JSONObject oj = nameListTop.getJSONObject(i);
					ZXSC_Top_List zxsc_top_list = new ZXSC_Top_List();
					zxsc_top_list.setId(oj.getInt("ID"));

					zxsc_top_list.setPic(oj.getString("Pic"));
					zxsc_top_list.setName(oj.getString("Name"));

					zxsc_top_list.setMoney(oj.getDouble("Money"));
					zxsc_top_list.setBooth(oj.getInt("Booth"));
					zxsc_top_list.setReturns(oj.getDouble("Return"));
					zxsc_top_list.setBusName(oj.getString("BusName"));

					WFF_Static_List.getListZXSC_Top_List().add(zxsc_top_list);
				}

				isSuccess = true;
			} else {

				isSuccess = false;
			}
		}
		return isSuccess;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets the polling thread reopen the auto-scroll gate within about 1.5 seconds.
		timeFlag = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (timeTaks != null) {
			// Closes the gate, so the next timer run waits inside ImageTimerTask until onResume
			// reopens it.
			timeTaks.timeCondition = false;
		}
	}

	@Override
	public void onDestroy() {
		// Stops the polling loop after its current sleep and cancels the timer. It also wakes a
		// task blocked in wait, so its thread does not stay parked.
		isExit = true;
		if (autoGallery != null) {
			autoGallery.cancel();
		}
		if (timeTaks != null) {
			synchronized (timeTaks) {
				timeTaks.timeCondition = true;
				timeTaks.notifyAll();
			}
		}
		super.onDestroy();
	}

	/**
	 * Maps each top-list entry to a row holding picture path, name, gift text and BusName. A
	 * Return below 1000 is truncated and shown in M, so 500.7 gives 赠送500M流量. 1000 and up is
	 * divided by 1024, passed through Conn.formatDouble and Conn.subZeroAndDot, and given a G
	 * suffix, so 2048 gives 2.0 before formatting. Zero or a negative value gives 赠送0M流量.
	 */
	private ArrayList<ListViewModel> getLiscViewCell() {
		ArrayList<ListViewModel> hhList = new ArrayList<ListViewModel>();
		for (int i = 0; i < WFF_Static_List.getListZXSC_Top_List().size(); i++) {
			ListViewModel h1 = new ListViewModel();

			h1.setTxPath(WFF_Static_List.getListZXSC_Top_List().get(i).getPic());

			h1.setName1(WFF_Static_List.getListZXSC_Top_List().get(i).getName());

			if (WFF_Static_List.getListZXSC_Top_List().get(i).getReturns() > 0) {

				int flowCount = WFF_Static_List.getListZXSC_Top_List().get(i).getReturns().intValue();

				if (flowCount < 1000) {
					h1.setLastContent("赠送" + flowCount + "M流量");
				} else {
					String flowString = "";
					flowString = Conn.formatDouble(flowCount / 1024.0);
					flowString = Conn.subZeroAndDot(flowString);

					h1.setLastContent("赠送" + flowString + "G流量");
				}
			} else {
				h1.setLastContent("赠送0M流量");
			}

			h1.setLastTime(WFF_Static_List.getListZXSC_Top_List().get(i).getBusName());

			hhList.add(h1);
		}

		return hhList;
	}

	/**
	 * Runs on the main thread and applies the position sent by ImageTimerTask. It handles only
	 * message code 1.
	 */
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1:
				gallery.setSelection(message.getData().getInt("pos"));
				break;
			}
		}
	};

	/**
	 * Timer task that advances the gallery by one. While timeCondition is false it waits on itself
	 * until the polling thread or onDestroy wakes it; an interrupt is cleared and the wait
	 * repeats. It then reads the selected position and adds one, so selection 2 sends 3. That
	 * value goes as "pos" with code 1 to autoGalleryHandler.
	 */
	public class ImageTimerTask extends TimerTask {
		public volatile boolean timeCondition = true;
		@Override
		public void run() {
			synchronized (this) {
				while (!timeCondition) {
					try {
						Thread.sleep(100);
						this.wait();
					} catch (InterruptedException e) {
						Thread.interrupted();
					}
				}
			}
			try {
				gallerypisition = gallery.getSelectedItemPosition() + 1;
				Message msg = new Message();
				Bundle date = new Bundle();
				date.putInt("pos", gallerypisition);
				msg.setData(date);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
