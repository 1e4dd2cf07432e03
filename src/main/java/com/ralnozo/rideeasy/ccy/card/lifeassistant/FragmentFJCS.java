/*
 * Lists nearby shops under an auto-rotating banner gallery, with pull-to-refresh and page-by-page
 * loading. Network requests run on background threads. Their JSON is parsed on the UI thread into
 * the shared lists in FJCS_Static_List, which the banner adapter and the shop list adapter read.
 * firstRequestData fetches page 1 of shops plus the banners and then calls init, which builds the
 * gallery header, list, listeners and rotation timer. Later pages come from loadMore when the list
 * stops scrolling at its last row. Rotation pauses in onPause, resumes through a watcher thread
 * after onResume and stops in onDestroy.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.bll.Alert;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.bll.view.PullToRefreshView;
import com.ralnozo.rideeasy.webView.WebViewCCYActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FragmentFJCS extends BaseActivity {

	public FJCSGuideGallery gallery;

	public List<String> urls;

	FJCS_ListAdapter adapter;

	/**
	 * Image cache shared with FJCSImageAdapter. init seeds it with a local drawable under the key
	 * background_non_load.
	 */
	public HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();

	private Thread timeThread = null;
	/**
	 * onResume sets this false. The watcher thread in init then re-enables rotation and sets it
	 * back to true.
	 */
	public boolean timeFlag = true;
	/**
	 * Ends the watcher thread's loop once onDestroy sets it.
	 */
	private boolean isExit = false;
	public ImageTimerTask timeTaks = null;
	Timer autoGallery = null;
	int gallerypisition = 0;
	Intent intent;
	Uri uri;

	/**
	 * totalCount is the page total reported by the server, and curCount is the last page loaded.
	 * The end-of-list footer appears when the two are equal, and a refresh resets them to 0 and 1.
	 */
	int totalCount = 0;
	int curCount = 1;

	// 刷新状态
	boolean isRefresh = false;

	// 加载状态
	boolean isLoadMore = false;

	private PullToRefreshView mPullToRefreshView;

	private RelativeLayout RelativeLayoutJiazai;

	private ListView listviewCell;

	TextView listFooterTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout3_fjcs);
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		RelativeLayoutJiazai = (RelativeLayout) this
				.findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});

		firstRequestData();
	}

	/**
	 * Keeps init from re-entering its body while a previous call is still inside it.
	 */
	private boolean isIniting = false;

	private void init() {

		if (!isIniting) {
			isIniting = true;

			// The timer and watcher thread are created once per activity, so later calls to init
			// keep a single rotation. The first tick comes after 5 s and then every 5 s.
			if (autoGallery == null) {
				timeTaks = new ImageTimerTask();
				autoGallery = new Timer();
				autoGallery.scheduleAtFixedRate(timeTaks, 5000, 5000);
				// 图片自动轮播
				timeThread = new Thread() {
					public void run() {
						// Every 1.5 s, if onResume cleared timeFlag, marks the task runnable and
						// wakes it from wait.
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
			}

			Bitmap image = BitmapFactory.decodeResource(FragmentFJCS.this
					.getResources(), R.drawable.wbnbg_ddbjlogo);
			imagesCache.put("background_non_load", image);

			List<String> imgUrlList = new ArrayList<String>();
			for (int i = 0; i < FJCS_Static_List.getListFJCS_Banner().size(); i++) {
				imgUrlList.add(FJCS_Static_List.getListFJCS_Banner().get(i)
						.getAsm_Add());
			}
			FJCSImageAdapter imageAdapter = new FJCSImageAdapter(imgUrlList,
					FragmentFJCS.this, imagesCache);
			// Drops the old gallery header before a new one is built, so repeated init calls do
			// not stack headers.
			if (gallery != null)
				listviewCell.removeHeaderView(gallery);
			gallery = new FJCSGuideGallery(FragmentFJCS.this);
			gallery.setImageActivity(FragmentFJCS.this);
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					try {

						List<FJCS_Banner> listYYT_Banner = FJCS_Static_List
								.getListFJCS_Banner();
						// Maps the gallery position onto a banner by modulo. For example, position
						// 7 with 3 banners selects banner index 1.
						FJCS_Banner stemp = listYYT_Banner.get(arg2
								% listYYT_Banner.size());

						switch (stemp.getAsm_Type()) {
						case 2:
							// Type 2 sends a logged-out user to Login only when the banner carries
							// parameters. Otherwise it opens the URL in the in-app web view when
							// IsBrowser is 0, or in an external viewer for any other value.
							if (!AccountManager.isLogin()
									&& !stemp.isEmptyParams()) {
								Intent loginIntent = new Intent(
										FragmentFJCS.this, Login.class);
								startActivity(loginIntent);
							} else {
								if (stemp.getAsmt_IsBrowser() == 0) {
									Intent webIntent = new Intent();
									webIntent
											.setClass(FragmentFJCS.this,
													WebViewCCYActivity.class);
									webIntent.putExtra("title",
											stemp.getAsmt_Title());
									webIntent.putExtra("url",
											stemp.parseUrl());
									webIntent.putExtra("isNewOpen", true);
									startActivity(webIntent);
								} else {
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setData(Uri.parse(stemp.parseUrl()));
									startActivity(intent);
								}
							}
							break;
						case 3:
							Intent intent = new Intent();
							// Type 3 treats Asm_URl as a fully qualified activity class name. An
							// unknown name throws, the exception is caught below, and nothing
							// opens. Other types do nothing.
							intent.setClass(FragmentFJCS.this, Class
									.forName(stemp.getAsm_URl()));
							startActivity(intent);
							break;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			gallery.setAdapter(imageAdapter);

			listviewCell = (ListView) findViewById(R.id.listView1);

			listviewCell.addHeaderView(gallery);

			adapter = new FJCS_ListAdapter(FragmentFJCS.this, FJCS_Static_List
					.getSuperMarketInfos(), FragmentFJCS.this);
			listviewCell.setAdapter(adapter);
			listviewCell.setCacheColorHint(0);
			listviewCell.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					// 该滚动状态表示列表目前已经完全停止，现在一般有三种情况：手指滑动结束，并且列表的惯性滑动也完全停止、使用代码强制停止列表的滚动
					// 使用滑块滑动到指定位置并停止滑动
					if (scrollState == 0) {
						// getCount includes header and footer rows, so this fires when the final
						// row of any kind is visible. isLoadMore blocks a second request until the
						// current page has been handled.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							if (!isLoadMore) {
								isLoadMore = true;
								loadMore(curCount + 1);
							}
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});

			findViewById(R.id.fjcs_return_top_imageview).setOnClickListener(
					new View.OnClickListener() {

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

			mPullToRefreshView
					.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// Removes the end footer and resets paging so the reload starts again
							// from page 1.
							if (listFooterTextView != null) {
								listviewCell
										.removeFooterView(listFooterTextView);
							}
							totalCount = 0;
							curCount = 1;
							isRefresh = true;

							FragmentFJCS.this.firstRequestData();
						}

					});
			setListViewFooter();

			isIniting = false;
		}
	}

	private void setListViewFooter() {
		try {
			// Adds the footer only when the last loaded page equals totalCount. For example, with
			// totalCount 3 it appears after page 3 loads.
			if (curCount == totalCount) {
				listFooterTextView = new TextView(FragmentFJCS.this);
				listFooterTextView.setBackgroundResource(R.color.listViewCellBg);
				listFooterTextView.setHeight(Conn.dip2px(FragmentFJCS.this,
						50));
				listFooterTextView.setText("已是最底部");
				listFooterTextView.setGravity(Gravity.CENTER);
				listviewCell.addFooterView(listFooterTextView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 滚动广告监听
	public class ImageTimerTask extends TimerTask {
		/**
		 * While false, run blocks instead of advancing the gallery. onPause clears it, and the
		 * watcher thread or onDestroy sets it.
		 */
		public volatile boolean timeCondition = true;

		public void run() {
			synchronized (this) {
				// wait releases this monitor, so the watcher thread or onDestroy can set
				// timeCondition and call notifyAll to wake the timer thread.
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
				// Computes the next position here on the Timer thread. The selection itself is
				// applied in autoGalleryHandler on the main thread.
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

	final Handler autoGalleryHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				gallery.setSelection(msg.getData().getInt("pos"));
				break;
			}

		}
	};

	// 附近商店json解析
	private boolean parseNearShop(String nearShop) {
		// Appends shops to FJCS_Static_List. Returns true for empty input or a readable object,
		// even if some entries fail. Returns false only when the top-level JSON cannot be parsed.
		try {
			if (!TextUtils.isEmpty(nearShop)) {
				JSONObject jsonObject = new JSONObject(nearShop);

				if (jsonObject.has("totalCount")
						&& !jsonObject.isNull("totalCount")) {
					// totalCount keeps its previous value when the key is missing or null.
					totalCount = jsonObject.getInt("totalCount");
				}

				if (jsonObject.has("options")
						&& !jsonObject.isNull("options")) {

					JSONArray jsonArray = jsonObject.getJSONArray("options");

					JSONObject stemp;
					for (int i = 0; i < jsonArray.length(); i++) {

						// Each entry has its own try, so a missing or mistyped field skips only
						// that shop.
						try {

							stemp = jsonArray.getJSONObject(i);

							SuperMarketInfo superMarketInfo = new SuperMarketInfo();
							superMarketInfo.setDistance(stemp
									.getDouble("Distance"));
							superMarketInfo.setShop_add(stemp
									.getString("shop_add"));
							superMarketInfo.setShop_id(stemp
									.getString("shop_id"));
							superMarketInfo.setShop_name(stemp
									.getString("shop_name"));
							superMarketInfo.setShop_shfs(stemp
									.getString("shop_shfs"));

							superMarketInfo.setShop_time_a(stemp
									.getString("shop_time_a"));
							superMarketInfo.setShop_time_b(stemp
									.getString("shop_time_b"));
							superMarketInfo.setUser_tel(stemp
									.getString("user_tel"));

							FJCS_Static_List.addSuperMarketInfo(superMarketInfo);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void parseTopPicture(String result) {
		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject object = (JSONObject) jsonParser.nextValue();
			JSONArray nameList = object.getJSONArray("options");
			// The banner list is emptied only after the options array has been read successfully.
			FJCS_Static_List.getListFJCS_Banner().clear();
			for (int i = 0; i < nameList.length(); i++) {

				JSONObject oj = nameList.getJSONObject(i);
				FJCS_Banner fjcs_banner = new FJCS_Banner();
				// The getString and getInt fields are required. A missing one throws out of the
				// loop and keeps the banners added so far. The opt fields default to 0 or an empty
				// string.
				fjcs_banner.setAsm_Add(oj.getString("Asmt_Adds"));
				fjcs_banner.setAsm_ComID(oj.getInt("Asmt_ComID"));
				fjcs_banner.setAsm_Type(oj.getInt("Asmt_Type"));
				fjcs_banner.setAsm_URl(oj.getString("Asmt_URL"));
				fjcs_banner.setAsmt_IsBrowser(oj.optInt("Asmt_IsBrowser"));
				fjcs_banner.setAsmt_Params(oj.optString("Asmt_Params"));
				fjcs_banner.setAsmt_Times(oj.optInt("Asmt_Times"));
				fjcs_banner.setAsmt_Title(oj.optString("Asmt_Title"));
				FJCS_Static_List.addListFJCS_Banner(fjcs_banner);
				if (TextUtils.isEmpty(result)) {
					this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mPullToRefreshView.onRefreshComplete();
						}
					});
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches one page on a background thread, then parses it and updates the list on the UI
	 * thread.
	 */
	private void loadMore(final int page) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				final String nearShop = BllHttpGet.sendccy("UserNearShopScroll?page=" + page
						+ "&longitude=" + longitude + "&latitude=" + latitude
						+ "&Device=Android");

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							parseNearShop(nearShop);
							// isLoadMore is cleared even when parsing fails, so the next idle
							// scroll at the bottom requests the same page again.
							isLoadMore = false;
							if (adapter != null) {
								adapter.notifyDataSetChanged();

								// curCount advances only when the adapter exists, which keeps the
								// page counter in step with what the list shows.
								curCount = page;
								// 设置listview
								setListViewFooter();

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}

	private void firstRequestData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Both requests run one after the other on a single background thread, and the UI
				// update waits for both.
				final String nearShop = BllHttpGet.sendccy("UserNearShopScroll?page=1&longitude="
						+ longitude + "&latitude=" + latitude + "&Device=Android");

				// 发送广告参数，请求广告信息
				final String result = BllHttpGet.sendccy("RollingPicOrg?Position=2");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						FJCS_Static_List.clearData();
						parseNearShop(nearShop);
						parseTopPicture(result);
						// The first load builds the list even without banner pictures.
						if (FJCS_Static_List.isHasFJCS_Banner() || adapter == null) {
							init();
							mPullToRefreshView.onRefreshComplete();
							RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
						} else {
							adapter.notifyDataSetChanged();
							mPullToRefreshView.onRefreshComplete();
						}
					}
				});

			}
		}).start();
	}

	@Override
	protected void onPause() {
		// Makes the next timer tick block in wait until rotation is resumed.
		if (timeTaks != null)
			timeTaks.timeCondition = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The watcher thread notices this within about 1.5 s and wakes the paused timer task.
		timeFlag = false;
	}

	@Override
	protected void onDestroy() {
		// Stops the watcher loop and cancels the timer. It then wakes any task still blocked in
		// wait, so the Timer thread is not left waiting.
		isExit = true;
		if (autoGallery != null)
			autoGallery.cancel();
		if (timeTaks != null) {
			synchronized (timeTaks) {
				timeTaks.timeCondition = true;
				timeTaks.notifyAll();
			}
		}
		super.onDestroy();
	}

	public void Alert_QX_QR_A(String MSG) {
		Alert.Alert_QR(FragmentFJCS.this, MSG);
	}

}
