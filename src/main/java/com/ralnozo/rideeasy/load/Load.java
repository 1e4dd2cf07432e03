/*
 * Runs the launch screen: it shows a loading animation, fetches intro pictures on a worker thread,
 * then either shows a three-page guide or fetches one ad and counts down before opening
 * MainActivity. The download thread posts to handler, which stores the response token in
 * EncryptUtil.key, fills LoadStatic.loadPictures and calls setBanner and init. init picks the ad
 * path when the network is slow or the guide was already seen, and otherwise shows the guide after
 * 2 s. The ad travels through LoadStatic into setAD, whose timer and the isSkip flags decide when
 * to leave. Any empty or unparseable response sends the user straight to MainActivity.
 */
package com.ralnozo.rideeasy.load;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.CrashHandler;
import com.ralnozo.rideeasy.selectphoto.util.Res;
import com.ralnozo.rideeasy.util.ChatSwitchUtil;
import com.ralnozo.rideeasy.util.EncryptUtil;
import com.ralnozo.rideeasy.util.ImageUtils;
import com.ralnozo.rideeasy.util.SharedPreferenceUtil;
import com.ralnozo.rideeasy.util.Util;
import com.ralnozo.rideeasy.webView.WebViewCCYActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启动界面。<br>
 * 防止重复启动<br>
 * 请求广告
 */
public class Load extends BaseActivity {
	/**
	 * Ad read back from LoadStatic in setAD; the ad image's click handler switches on its type.
	 */
	private AD_Banner ad_Banner;

	private ViewPager mViewPager;
	// 滑动view
	private ImageView imgview1;
	private ImageView imgview2;
	private ImageView imageView;
	private RelativeLayout rl_banner;
	// 开始进入
	private ImageButton bntKaiShi;
	// 引导页小点
	private ImageView mPage0;
	private ImageView mPage1;
	private ImageView mPage2;
	/**
	 * Raw intro-picture response; empty means it has not been fetched yet or the fetch returned
	 * nothing.
	 */
	String resultPicture = "";

	/** 网络状态广播 */
	private NetWorkBroadcastReceiver netWorkBroadcastReceiver = new NetWorkBroadcastReceiver();

	// 每隔1s执行
	private Timer autoGallery;
	private TextView textView;
	private SharedPreferenceUtil sp;
	private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * Countdown seconds for the skip label; defaults to 3 and is replaced by the ad's time when
	 * that is positive.
	 */
	private int second = 3;
	private int secondCache = 0;
	/**
	 * isSkip2 gates the automatic jump when the countdown ends. Clicking a detail ad clears both
	 * flags, sleep() sets isSkip1 again after 1 s, and onResume copies it into isSkip2, so the
	 * jump resumes after the user comes back.
	 */
	private boolean isSkip1 = true;
	private boolean isSkip2 = true;
	private RelativeLayout waitLoadLayout;
	private ImageView mSplashItem_iv;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. It parses
	 * resultPicture and reads the options array into loadPictures before setBanner and init; a
	 * JSON error or an empty response goes to MainActivity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			synchronized (handler) {
				if (!TextUtils.isEmpty(resultPicture)) {
					JSONObject pictureJsonObject;
					try {
						pictureJsonObject = new JSONObject(resultPicture);
						// 获取token
						final String tokenString = pictureJsonObject.optString("Token");
						EncryptUtil.key = tokenString;
						JSONArray pictureArray = pictureJsonObject.getJSONArray("options");
						// Cleared first so a repeat download from the connectivity receiver
						// replaces the list instead of appending to it.
						LoadStatic.loadPictures.clear();
						for (int j = 0; j < pictureArray.length(); j++) {
							JSONObject images = pictureArray.getJSONObject(j);
							String stemp = images.getString("IntroPicture_Path");
							LoadStatic.loadPictures.add(stemp);
						}
						setBanner();
						init();
					} catch (Exception e) {
						toMain();
						e.printStackTrace();
					}
				} else {
					toMain();
				}
			}
			super.handleMessage(msg);
		}
	};

	// 显示引导页
	Handler handlerXiaZai = new Handler() {
		public void handleMessage(Message msg) {
			try {
				rl_load.setVisibility(View.GONE);
				rl_ad.setVisibility(View.GONE);
				rl_banner.setVisibility(View.VISIBLE);
				setFullScreen();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		};
	};
	private RelativeLayout rl_load;
	private RelativeLayout rl_ad;
	/**
	 * 0 means no active network, 1 a slow mobile link (GPRS, EDGE or CDMA), 2 anything else; set
	 * by yonghuG.
	 */
	int wangluo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Res.init(getApplicationContext());
		// 在使用 SDK 各组间之前初始化 Context 信息，传入 ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.load);
		quitFullScreen();// 退出全屏
		// 如果当前Activity是所属Task的栈顶，则继续执行onCreate方法，反之finish
		if (!isTaskRoot()) {
			finish();
			return;
		}
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		// 初始化Cookie
		CookieSyncManager.createInstance(this);
		// 如果想让cookie及时更新，需要调用 CookieSyncManager.getInstance().sync()
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		// Drops session cookies (those without an expiry) at every launch.
		cookieManager.removeSessionCookie();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CONNECTIVITY_CHANGE_ACTION);
		registerReceiver(netWorkBroadcastReceiver, intentFilter);
		// 初始化等待的控件
		waitLoadLayout = (RelativeLayout) findViewById(R.id.splash_loading_layout);
		mSplashItem_iv = (ImageView) findViewById(R.id.splash_loading_item);
		// Sets wangluo now, because init reads it once the download finishes.
		yonghuG();
		waitLoadLayout.setVisibility(View.VISIBLE);
		// The handler's message cannot run until onCreate returns on the main thread, so the views
		// found below are assigned before handler uses them.
		downloadData();
		startLoadView();
		// 轮播图
		rl_load = (RelativeLayout) findViewById(R.id.rl_load);
		rl_ad = (RelativeLayout) findViewById(R.id.rl_ad);
		rl_banner = (RelativeLayout) findViewById(R.id.rl_banner);
		try {
			imageView = (ImageView) findViewById(R.id.ad_image);
			textView = (TextView) findViewById(R.id.ad_text);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// Type 1 opens a detail page and pauses the automatic jump. Type 2 opens
						// the URL in the in-app web view or an external viewer, depending on
						// IsBrowser, and sends a statistics request. Type 3 treats Asm_URl as an
						// activity class name. Types 2 and 3 use request code 666, which
						// onActivityResult turns into a jump to MainActivity. requestAdData always
						// sets type 1.
						switch (ad_Banner.getAsm_Type()) {
						case 1:// 跳转到详情
							isSkip1 = false;
							isSkip2 = false;
							sleep();// 不会立即跳转
							Util.skipDetail(Load.this, ad_Banner.getAsm_URl());
							break;
						case 2:// 跳转到指定h5
							if (ad_Banner.getAsmt_IsBrowser() == 0) {
								Intent mIntent = new Intent();
								mIntent.setClass(getApplicationContext(), WebViewCCYActivity.class);
								mIntent.putExtra("title", ad_Banner.getAsmt_Title());
								mIntent.putExtra("url", ad_Banner.parseUrl());
								mIntent.putExtra("isNewOpen", true);
								mIntent.putExtra("isProxy", ad_Banner.getAsmt_Agent() == 1 ? true : false);
								mIntent.putExtra("host", ad_Banner.getAsmt_AgentIP());
								mIntent.putExtra("port", ad_Banner.getAsmt_AgentPort());
								startActivityForResult(mIntent, 666);
							} else {
								Intent i= new Intent("android.intent.action.VIEW");
								i.setData(Uri.parse(ad_Banner.parseUrl()));
								startActivityForResult(i, 666);
							}
							BllHttpPost.sendStatisticsRequest("广告(开屏)", ad_Banner.getAsmt_Title(),
									ad_Banner.parseUrl());
							break;
						case 3:// 跳转到指定原生
							Intent intent = new Intent(getApplicationContext(),
									Class.forName(ad_Banner.getAsm_URl()));
							startActivityForResult(intent, 666);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
			// Skips the countdown at once; onDestroy cancels the timer after finish.
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), MainActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(0, 0);
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
			finish();
			overridePendingTransition(0, 0);
		}
		// Preferences file whose "isNot" key becomes true once the guide has been passed, so later
		// launches go straight to the ad.
		sp = new SharedPreferenceUtil(this, "isGuide");
		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// 引导页
		mPage0 = (ImageView) findViewById(R.id.page0);
		mPage1 = (ImageView) findViewById(R.id.page1);
		mPage2 = (ImageView) findViewById(R.id.page2);
		// 在页面加载中显示跳过按钮
		TextView load_skip_btn = (TextView) findViewById(R.id.load_skip_btn);
		// Skipping the guide marks it seen and then goes down the ad path.
		load_skip_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sp.setBooleanEditor("isNot", true);
				requestAdData();
			}
		});
		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.load_main0, null);
		View view2 = mLi.inflate(R.layout.load_main1, null);
		View view3 = mLi.inflate(R.layout.load_main2, null);
		ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		ArrayList<String> titles = new ArrayList<String>();
		titles.add("tab1");
		titles.add("tab2");
		titles.add("tab3");
		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(views, titles);
		mViewPager.setAdapter(mPagerAdapter);
		imgview1 = (ImageView) view1.findViewById(R.id.imageView1);
		imgview2 = (ImageView) view2.findViewById(R.id.imageView2);
		// The third guide page's start button; setBanner loads the third picture into it.
		bntKaiShi = (ImageButton) view3.findViewById(R.id.imgbnt1);
		bntKaiShi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sp.setBooleanEditor("isNot", true);
				requestAdData();
			}
		});
	}

	/**
	 * 根据网络状态获取服务器返回数据
	 */
	private void downloadData() {
		// Each run calls ChatSwitchUtil.requestData, but fetches pictures only while resultPicture
		// is empty, so a connectivity change after a good fetch does not fetch again.
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					ChatSwitchUtil.requestData(Load.this);
					synchronized (resultPicture) {
						if (TextUtils.isEmpty(resultPicture)) {
							resultPicture = BllHttpGet.sendccy("GetAPPIntroPicture");
							Message m = handler.obtainMessage();
							// Posted even when the response is empty; handler treats that as
							// failure and opens MainActivity.
							handler.sendMessage(m);
						}
					}
				}
			}).start();
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 666 comes from ad clicks of type 2 or 3; leaving that screen goes to MainActivity
		// instead of back to the countdown.
		if (requestCode == 666) {
			toMain();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("---second---", second + "");
		Log.e("---secondCache---", secondCache + "");
		// If the user returns within 1 s of a detail click, isSkip1 is still false and the
		// countdown stays paused.
		if (isSkip1) {
			isSkip2 = true;
		}
	}

	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(netWorkBroadcastReceiver);
			LoadStatic.setAd_Banner(null);
			// autoGallery stays null unless setAD ran, so this call can throw; it comes last so
			// the earlier cleanup still runs.
			autoGallery.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Example: a first launch on Wi-Fi has wangluo 2 and isNot false, so the guide appears after 2
	 * s; on EDGE (wangluo 1) the guide is skipped and the ad is requested.
	 */
	private void init() {
		boolean isNot = sp.getBooleanEditor("isNot");
		// 初始化引导页显示的界面
		if (wangluo == 1 || isNot) {
			requestAdData();
		} else {
			// 2秒后显示引导页
			new Thread(new Runnable() {
				@Override
				public void run() {
					SystemClock.sleep(2000);
					Message m = handlerXiaZai.obtainMessage();
					handlerXiaZai.sendMessage(m);
				}
			}).start();
		}
	}

	/**
	 * Posted to the UI thread because requestAdData and handler's error paths may call it from
	 * worker threads.
	 */
	private void toMain() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(Load.this, MainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}

	/**
	 * 请求广告
	 */
	private void requestAdData() {
		// Built on the calling thread before the worker starts and sent as the request's json
		// parameter.
		final String json = Util.toJson(Load.this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The reply is a JSON object with an int "time" and a string "json" holding
					// nested JSON. The path runs through a response object, its "result" string
					// and the first item of "data", which gives materialUrl and
					// imageInfo.imageList[0].url.
					final String result = BllHttpGet.sendJD("JDRouterRequest?json=" + json);
					if (!TextUtils.isEmpty(result)) {
						final AD_Banner ad_Banner = new AD_Banner();
						// Fixed at 1, so clicking this ad always takes the detail branch.
						ad_Banner.setAsm_Type(1);
						JSONObject jsonObject = new JSONObject(result);
						// getInt and the later getters throw on a missing key, and the catch below
						// opens MainActivity.
						int times = jsonObject.getInt("time");
						ad_Banner.setAsmt_Times(times);
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("json"));
						JSONObject jsonObject3 = jsonObject2.getJSONObject("jd_union_open_goods_jingfen_query_response");
						JSONObject jsonObject4 = new JSONObject(jsonObject3.getString("result"));
						JSONObject jsonObject5 = jsonObject4.getJSONArray("data").getJSONObject(0);
						if (jsonObject5.has("materialUrl")) {
							ad_Banner.setAsm_URl(jsonObject5.getString("materialUrl"));
						}
						if (jsonObject5.has("imageInfo")) {
							JSONObject jsonObject6 = jsonObject5.getJSONObject("imageInfo");
							JSONArray jsonArray = jsonObject6.getJSONArray("imageList");
							String addr = jsonArray.getJSONObject(0).getString("url");
							ad_Banner.setAsm_Add(addr);
						}
						// 拿到图片地址
						if (TextUtils.isEmpty(ad_Banner.getAsm_Add())) {
							toMain();
						} else {
							runOnUiThread(new Runnable() {
								// 更新界面
								@Override
								public void run() {
									ImageUtils.showImage(getApplicationContext(), imageView, ad_Banner.getAsm_Add());
								}
							});
							// Gives the image one second to load before the ad layer becomes
							// visible.
							SystemClock.sleep(1000);
							runOnUiThread(new Runnable() {
								// 更新界面
								@Override
								public void run() {
									// Stored statically because setAD reads the ad back from
									// LoadStatic instead of from this local.
									LoadStatic.setAd_Banner(ad_Banner);
									rl_load.setVisibility(View.GONE);
									rl_banner.setVisibility(View.GONE);
									rl_ad.setVisibility(View.VISIBLE);
									setAD();
								}
							});
							overridePendingTransition(0, 0);
						}
					} else {
						toMain();
					}
				} catch (Exception e) {
					e.printStackTrace();
					toMain();
				}
			}
		}).start();
	}

	/**
	 * Needs at least three URLs. With fewer, get throws, the catch keeps any images already
	 * loaded, and the rest stay blank.
	 */
	private void setBanner() {
		try {
			ImageUtils.showImage(Load.this, imgview1, LoadStatic.loadPictures.get(0));
			ImageUtils.showImage(Load.this, imgview2, LoadStatic.loadPictures.get(1));
			ImageUtils.showImage(Load.this, bntKaiShi, LoadStatic.loadPictures.get(2));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets isSkip1 back to true 1000 ms after a detail click, on its own thread.
	 */
	private void sleep() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					isSkip1 = true;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Example with time 5: the label shows 5 at once and second becomes 4. Ticks at 1 s intervals
	 * show 4, 3, 2 and 1, and the fifth tick finds second at 0 and opens MainActivity if isSkip2
	 * is set. With time 0 the default of 3 is used, and the first label appears only on the first
	 * tick.
	 */
	private void setAD() {
		quitFullScreen();
		ad_Banner = LoadStatic.getAd_Banner();
		if (ad_Banner == null || TextUtils.isEmpty(ad_Banner.getAsm_Add())) {
			finish();
			overridePendingTransition(0, 0);
		} else {
			if (ad_Banner.getAsmt_Times()>0) {
				second = ad_Banner.getAsmt_Times();
				textView.setText("点击跳过(" + second + "秒)");
				second--;
			}
			// Cancels any earlier timer so that two countdowns never run at once.
			if (autoGallery != null) {
				autoGallery.cancel();
			}
			autoGallery = new Timer();
			autoGallery.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (second > 0) {
									textView.setText("点击跳过(" + second + "秒)");
									// While isSkip2 is false, ticks with second at 0 do nothing
									// and keep firing until the flag is set again.
									second--;
								} else if (isSkip2) {
									// 点击广告跳转后不再自动进入主界面
									Intent intent = new Intent();
									intent.setClass(getApplicationContext(), MainActivity.class);
									startActivity(intent);
									finish();
									autoGallery.cancel();
									overridePendingTransition(0, 0);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}, 1000, 1000);
		}
	}

	// 判断-网络状态
	public void yonghuG() {
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		wangluo = 0;
		if (info != null) {
			wangluo = 2;
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
					wangluo = 1;
					break;
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back reports the process kill to analytics, then finishes and exits the whole process
		// instead of only closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			MobclickAgent.onKillProcess(this);
			finish();
			System.exit(0);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 启动进度条
	 */
	private void startLoadView() {
		Animation mStartLoadingAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_loading);
		mSplashItem_iv.setAnimation(mStartLoadingAnimation);
	}

	private void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears the fullscreen bit and keeps the other window flags.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	private static final String permissionManifest[] = { Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };

	/**
	 * Asks for any of the five permissions in permissionManifest that are not yet granted.
	 */
	private void requestAuth() {
		if (!Util.permissionCheck(this, permissionManifest)) {
			Util.setAuth(this, permissionManifest);
		}
	}

	/**
	 * Marks the selected page's dot with page_now and resets only its neighbours, which covers
	 * one-page swipes.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int page) {
			switch (page) {
			case 0:
				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page));
				break;
			case 1:
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page));
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page));
				break;
			case 2:
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page));
				break;
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}

	}

	/**
	 * When connectivity changes and some network is active, it shows the loading animation again
	 * and calls downloadData, which fetches only if nothing has been fetched yet.
	 */
	private class NetWorkBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (TextUtils.equals(intent.getAction(), CONNECTIVITY_CHANGE_ACTION)) {
					// 网络状态发生改变，重新请求数据
					yonghuG();
					if ((wangluo != 0)) {
						waitLoadLayout.setVisibility(View.VISIBLE);
						startLoadView();
						downloadData();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
