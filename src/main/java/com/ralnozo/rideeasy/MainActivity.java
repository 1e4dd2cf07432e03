/*
 * Runs the app's main screen: a ViewPager of page views built from helper objects, where the page
 * list and tab icons depend on whether chat is switched on. onCreate registers network and screen
 * receivers and wires the views. It shows a one-time agreement overlay that must be accepted
 * before permissions are requested and updates checked, then opens any chat or notice target
 * carried by the launch intent or stored push content. On the first onResume after login, onResume
 * loads cached data and starts background requests that check the login token and account, start
 * push and fetch video server info; every onResume refreshes the pages. Location updates run only
 * while page 0 or page 3 is current, and fixes go to two page helpers on the UI thread.
 */
package com.ralnozo.rideeasy;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationService;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.InputHabitTypeState;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BaseUpdate;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.bll.IMApplication;
import com.ralnozo.rideeasy.bll.VideoConstantBaseInfo;
import com.ralnozo.rideeasy.bll.VideoConstantState;
import com.ralnozo.rideeasy.bll.view.pullview.TabContainerView;
import com.ralnozo.rideeasy.ccy.CcyMainActivity;
import com.ralnozo.rideeasy.ccy.CcyMainMore;
import com.ralnozo.rideeasy.ccy.CcyMainView;
import com.ralnozo.rideeasy.ccy.bus.BusCollectionState;
import com.ralnozo.rideeasy.ccy.bus.BusCollectionState.CollectionBusInterface;
import com.ralnozo.rideeasy.contacts.ContractStatic;
import com.ralnozo.rideeasy.customserver.CustomServiceList;
import com.ralnozo.rideeasy.customserver.CustomServiceListDetail;
import com.ralnozo.rideeasy.customserver.CustomServicePersonInfo;
import com.ralnozo.rideeasy.customserver.draft.DraftStatic;
import com.ralnozo.rideeasy.friend.FriendListActivity;
import com.ralnozo.rideeasy.friend.FriendNewActivity;
import com.ralnozo.rideeasy.friend.FriendStatic;
import com.ralnozo.rideeasy.group.GroupStatic;
import com.ralnozo.rideeasy.group.assistant.GroupAssistantStatic;
import com.ralnozo.rideeasy.notice.NoticeActicity;
import com.ralnozo.rideeasy.personal.PersonalMain;
import com.ralnozo.rideeasy.push.PushInitialization;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.push.PushState;
import com.ralnozo.rideeasy.push.RunningState;
import com.ralnozo.rideeasy.push.SocketConn;
import com.ralnozo.rideeasy.push.SocketState;
import com.ralnozo.rideeasy.search.SearchMainActivity;
import com.ralnozo.rideeasy.selectphoto.util.Res;
import com.ralnozo.rideeasy.sqlite.IMSqliteUtil;
import com.ralnozo.rideeasy.util.AudioManagerUtil;
import com.ralnozo.rideeasy.util.BadgeUtil;
import com.ralnozo.rideeasy.util.ChatSwitchUtil;
import com.ralnozo.rideeasy.util.FirstEnterPerference;
import com.ralnozo.rideeasy.util.InstallUtil;
import com.ralnozo.rideeasy.util.SharedPreferenceUtil;
import com.ralnozo.rideeasy.util.Util;
import com.ralnozo.rideeasy.webView.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * The same action string is used to build the receiver's filter and to check the action inside
	 * NetWorkBroadcastReceiver.
	 */
	private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	private NetWorkBroadcastReceiver netWorkBroadcastReceiver = new NetWorkBroadcastReceiver();
	private ScreenBroadcastReceiver screenBroadcastReceiver = new ScreenBroadcastReceiver();
	/**
	 * Static and updated only by ScreenBroadcastReceiver, so other classes can read the last known
	 * screen state.
	 */
	public static boolean isScreenOn = true;
	/**
	 * When true at onResume, the pager jumps to page 0 and the flag resets; that pass skips
	 * location start and all login work.
	 */
	public static boolean isKickOut = false;
	/**
	 * Null until startLocationService first runs; stopLocation and onDestroy wrap their calls on
	 * it in try/catch.
	 */
	private LocationService locationService;

	/**
	 * These request codes are matched in onActivityResult; CHANGE_VIEWPAGER_POSITION's value 3 is
	 * also compared with page positions in startLocationService and getPageSelected.
	 */
	public static final int UPDATE_REMARK_NICKNAME = 1;// 修改备注
	public static final int COLLECTION_BUS_LINE_COMMON = 2;// 收藏常用公交站点/线路
	public static final int CHANGE_VIEWPAGER_POSITION = 3;// 更换页面

	public static final int CLICK_GROUP_LIST=10;//群列表

	/**
	 * List order fixes the page indexes: with chat on, 0 main, 1 service list, 2 friends, 3 more,
	 * 4 personal; with chat off, 0 main, 1 more, 2 personal.
	 */
	private List<View> mViews;
	private CustomServiceList customServiceList;
	private CcyMainMore ccyMainMore;
	private CcyMainActivity ccyMainActivity;
	private CcyMainView ccyMainView;
	private PersonalMain personalMain;
	private FriendListActivity friendListActivity;

	private RelativeLayout rl_first_show;
	private SharedPreferenceUtil sharedPreferenceUtil;
	private RelativeLayout linearLayout1;
	private ImageView img_search;

	private ImageView first_enter_center;
	private RelativeLayout first_enter_image;

	/**
	 * Set in onCreate from the display metrics, in pixels, and shared statically.
	 */
	public static int width;
	public static int width_bus;
	/**
	 * Last page accepted by getPageSelected; restored when a login redirect cancels a page switch,
	 * and checked before location is started.
	 */
	private int viewPagerPosition = 0;

	/**
	 * Passed as one group to Util.permissionCheck and Util.setAuth in requestAuth.
	 */
	private static final String[] permissionManifest = {

			Manifest.permission.CAMERA,

			Manifest.permission.BLUETOOTH,

			Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,

			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,

			Manifest.permission.READ_SMS, Manifest.permission.ACCESS_COARSE_LOCATION,

			Manifest.permission.ACCESS_FINE_LOCATION };

	/**
	 * Agreement text shown in the first-launch overlay; init attaches clickable spans at fixed
	 * character indexes into it, so any edit here must move those indexes.
	 */
	private String yhxyStr = "感谢您使用乘车易，我们非常重视隐私和个人信息保护。为了给您更好的使用体验，我们可能会收集使用您的部分个人信息，用于丰富并精确给您的推荐维度。请您先认真阅读完整版《用户协议》和《隐私政策》的全部条款，并确定我们对您个人信息的处理规则。\n"
			+ "如果您同意请点击下面的按钮以接受我们的服务。";
	/**
	 * 是否已经初始化聊天
	 */
	public static boolean isInitIM = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the login user is loaded from preferences before the views and page
		// helpers are built and before parseContent reads the intent.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Res.init(getApplicationContext());
		AccountManager.getLoginUserFromSharedPreferences(this);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
        // Both receivers are unregistered in onDestroy.
        resisterNetWorkBroadcast();
		resisterScreenBroadcast();

		// init wires the overlay and top bar, initViewPager builds the pages, and only then does
		// parseContent launch any chat screen on top.
		init();
		initViewPager();
		parseContent();
		SocketState.getSocketFromWeb(this);
		hideChat();
		BllHttpPost.sendStatisticsRequest("首页");

		// Runs on a background thread; its result is applied only to page helpers that already
		// exist.
		requestVipVisiable();
	}

	/**
	 * All follow-up checks sit inside the permission branch, so when every permission is granted,
	 * the notification and GPS checks are skipped.
	 */
	private void requestAuth() {
		if (!Util.permissionCheck(this, permissionManifest)) {
			Util.setAuth(this, permissionManifest);
			//判断通知是否开启
			final boolean isNotificationEnabled = Util.isNotificationEnabled(this);
			if(!isNotificationEnabled){
				Toast.makeText(this, "请允许通知", Toast.LENGTH_SHORT).show();
				// The notification settings screen and the location settings screen below can both
				// open one after the other.
				Util.notificationSettings(this);
			}
			//判断GPS是否开启
			final boolean isGPSOpen = Util.gPSIsOpen(getApplicationContext());
			if(!isGPSOpen){
				/**跳转系统设置界面*/
				Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(i);
			}
		}

	}


	/**
	 * 获取是否开通vip
	 * FunctionSwitch?switchType=11
	 */
	private void requestVipVisiable(){
		// The HTTP call runs off the main thread and the page update goes back through
		// runOnUiThread; an empty reply does nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result="";
				result = BllHttpGet.sendccy("FunctionSwitch?switchType=11");

				if (!TextUtils.isEmpty(result)) {
					final String finalResult = result;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject jsonObject = new JSONObject(finalResult);
								// optInt gives 0 when IsOpen is missing, so only an explicit 1
								// shows the VIP entry; any other value hides it.
								int type = jsonObject.optInt("IsOpen");
								if(ccyMainActivity!=null) {
									ccyMainActivity.showVipVisiable(type == 1);
								}
								if(personalMain!=null) {
									personalMain.showVipCliable(type==1);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}).start();
	}

	private void hideChat(){
		if(!ChatSwitchUtil.isChatSwitch()){
		}
	}


	/**
	 * 打开百度定位
	 */
	protected  void startLocationService() {
		try{


		// Read from the application on each call, so every start uses the one shared location
		// service.
		locationService = ((IMApplication) getApplication()).locationService;
		// Starts only on page 0 or page 3 and only if not already started, so repeated onResume
		// calls do not register the listener twice.
		if ((viewPagerPosition == 0 || viewPagerPosition == CHANGE_VIEWPAGER_POSITION) && !locationService.isStarted()) {
			locationService.registerListener(mListener);
			LocationClientOption mOption = locationService.getDefaultLocationClientOption();
			locationService.setLocationOption(mOption);
			locationService.start();
		}
		}catch (Exception e){
			e.printStackTrace();
		}

	};
	/**
	 * 关闭定位
	 */
	private void stopLocation() {
		// The listener is removed before stopping; any exception, including one from a service
		// that was never assigned, is caught and printed.
		try {
			locationService.unregisterListener(mListener);
			locationService.stop();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent stores the new intent, so parseContent reads the extras delivered on this
		// call as well as the stored push content.
		setIntent(intent);
		parseContent();
		super.onNewIntent(intent);
	}

	/**
	 * 请求webrtc的url及视频监控服务器信息
	 */
	private void requestVideoUrl() {

		// Both requests run in one background thread, in sequence; an exception in either one ends
		// the thread without touching the UI.
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String webrtcurl = BllHttpGet.sendIMUrl("Home/GetVideoAddressUrl");
						if (!TextUtils.isEmpty(webrtcurl)) {
							String url = new JSONObject(webrtcurl).optString("option");
							if (!TextUtils.isEmpty(url)) {
								// The stored room URL is replaced only when the reply has a
								// non-empty option value; otherwise the earlier value stays.
								Conn.webRtcRoomUrl = url;
							}
						}

						//获取视频监控服务器的相关信息
						VideoConstantState.clear();
						String result = BllHttpGet.sendIMUrl("/Home/GetAPPTrunInfo?app=");
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject = new JSONObject(result);
							// getJSONArray throws when list is missing; entries already added
							// before an exception stay in VideoConstantState.
							JSONArray jsonArray = jsonObject.getJSONArray("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject stemp = jsonArray.getJSONObject(i);
								VideoConstantBaseInfo videoConstantBaseInfo = new VideoConstantBaseInfo();
								videoConstantBaseInfo.setLoginName(stemp.optString("appLogin"));
								videoConstantBaseInfo.setPassword(stemp.optString("appPwd"));
								videoConstantBaseInfo.setPort(stemp.optString("appPort"));
								videoConstantBaseInfo.setUrl(stemp.optString("appIp"));
								videoConstantBaseInfo.setRemark(stemp.optString("remark"));
								// Only entries that pass isEffictive are kept; others are dropped.
								if (videoConstantBaseInfo.isEffictive()) {
									VideoConstantState.addBaseInfo(videoConstantBaseInfo);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 该登陆是否是最新登陆的
	 */
	private void requestLoginToken() {
		// A newer token on the server means this device's login is stale: data is cleared,
		// onResume runs again, and push setup is skipped by the return.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = BllHttpGet
							.sendIMUrl("Home/GetUserLoginToken?userid=" + AccountManager.getLoginUser().getID());
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						// getBoolean throws when flag is missing; the catch then ends the thread
						// before the push token is sent.
						boolean flag = jsonObject.getBoolean("flag");
						if (flag) {
							String token = jsonObject.getString("token");
							if (!TextUtils.isEmpty(token)
									&& !token.equals(AccountManager.getLoginUser().getLoginToken())) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										try {
											BaseActivity.clearAllData(MainActivity.this);
											onResume();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
								return;
							}
						}
					}

					// Reached when the reply is empty, flag is false, or the token matches, so
					// push starts only for a still-current login.
					BllHttpGet.sendPushToken("", Build.MANUFACTURER);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								// 开启其他的推送
								PushInitialization.initOtherPush(MainActivity.this);
								Intent serviceIntent = new Intent(MainActivity.this, PushService.class);
								startService(serviceIntent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/*
	 * 同步收藏的公交站点
	 */
	private void requestBusCollections() {
		// Only a successful sync triggers a refresh of the main page's adapters; failures and
		// cancellations are ignored.
		BusCollectionState.getCollections(this, new CollectionBusInterface() {

			@Override
			public void failed() {

			}

			@Override
			public void collectionSuccess() {
				try {
					ccyMainActivity.refreshAllAdapter();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void cancleSuccess() {

			}
		});
	}

	// 账号在其它地方登录
	private void requestAccountIsEffective() {
		// The check runs on a background thread; any non-empty msg is shown whatever the flag, and
		// a false flag clears local data and reruns onResume on the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = BllHttpGet
							.sendIMUrl("Admin/GetUserIsUsed?userid=" + AccountManager.getLoginUser().getID());
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject = new JSONObject(result);
						boolean flag = jsonObject.getBoolean("flag");
						String msg = jsonObject.getString("msg");
						if (!TextUtils.isEmpty(msg)) {
							showToastOnActivity(msg);
						}
						if (!flag) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									BaseActivity.clearAllData(MainActivity.this);
									onResume();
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
	 * 监听网络变化的广播
	 */
	private void resisterNetWorkBroadcast() {
		// Registered in onCreate and removed in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CONNECTIVITY_CHANGE_ACTION);
		registerReceiver(netWorkBroadcastReceiver, intentFilter);
	}

	/**
	 * 监听屏幕状态变化的广播
	 */
	private void resisterScreenBroadcast() {
		// Tracks screen on and off plus user unlock; only the first two change state.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(screenBroadcastReceiver, intentFilter);
	}

	/**
	 * 类说明：监听网络变化的广播接收器
	 */
	private class NetWorkBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (TextUtils.equals(intent.getAction(), CONNECTIVITY_CHANGE_ACTION)) {
					customServiceList.showErrorHead(!isNetworkConnected(context));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if (Intent.ACTION_SCREEN_ON.equals(action)) {
					isScreenOn = true;
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					isScreenOn = false;
				} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads cached habit, friend, group, contact and group-assistant state from shared
	 * preferences; called only in onResume's one-time block.
	 */
	private void initStatic() {
		InputHabitTypeState.getHabitFromSharedPreferences(this);
		FriendStatic.getFriendFromSharedPreferences(this);
		GroupStatic.getGroupFromSharedPreferences(this);
		ContractStatic.getContractFromSharedPreferences(this);
		ContractStatic.getTimeFromSharedPreferences(this);
		GroupAssistantStatic.getGroupAssistantFromSharedPreferences(this);
	}

	/**
	 * The guide image shows only when chat is on, page 2 is current, the first-enter flag is set,
	 * no friends are visible and no refresh is pending; the flag is then cleared so it shows once.
	 */
	public void showFirstEnterImage(){
		try{
		if(ChatSwitchUtil.isChatSwitch() && mViewPager.getCurrentItem()==2 && FirstEnterPerference.isMainFirstEnter(this) && FriendStatic.getVisiableFriendUsers().size()==0 && !FriendStatic.isNeedRefresh){
			first_enter_image.setVisibility(View.VISIBLE);
			FirstEnterPerference.saveMainData(false, this);
		}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Wires the search button, the first-enter guide and the agreement overlay; permission
	 * requests and the update check run here only once the agreement has been accepted.
	 */
	private void init() {
		img_search = (ImageView) findViewById(R.id.activity_main_btn_search);
			img_search.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, SearchMainActivity.class);
					startActivity(intent);
				}
			});

		first_enter_center = (ImageView) findViewById(R.id.first_enter_center);
		first_enter_image = (RelativeLayout)findViewById(R.id.first_enter_image);
		first_enter_center.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				first_enter_image.setVisibility(View.GONE);
			}
		});

		linearLayout1 = (RelativeLayout) findViewById(R.id.linearLayout1);
		//协议跟隐私政策
		sharedPreferenceUtil = new SharedPreferenceUtil(this, "protocol");
		rl_first_show = (RelativeLayout) findViewById(R.id.rl_first_show);
		Boolean isVisi = sharedPreferenceUtil.getBooleanEditor("visible");
		// A false stored flag means the agreement has not been accepted yet, so the overlay is
		// shown.
		if(isVisi==false){
			rl_first_show.setVisibility(View.VISIBLE);
			// Returning true consumes every touch, so the views under the overlay cannot be used
			// until the user accepts.
			rl_first_show.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			TextView tv_yhxy = (TextView) findViewById(R.id.tv_yhxy);
			//同意并接受所有政策
			findViewById(R.id.rl_buttom).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saving the flag first means later launches take the else branch and skip the
					// overlay.
					sharedPreferenceUtil.setBooleanEditor("visible",true);
					rl_first_show.setVisibility(View.GONE);
					requestAuth();
					BaseUpdate baseupdate = new BaseUpdate(MainActivity.this);
					baseupdate.Get_System_Update();
				}
			});
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder(yhxyStr);
			TextViewSpan1 span1 = new TextViewSpan1();
			// Start and end indexes are fixed character positions in yhxyStr; each span is
			// clickable only over its own range.
			stringBuilder.setSpan(span1, 80, 86, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			TextViewSpan2 span2 = new TextViewSpan2();
			stringBuilder.setSpan(span2, 87, 93, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_yhxy.setText(stringBuilder);
			tv_yhxy.setMovementMethod(LinkMovementMethod.getInstance());//为了让超链接有效，加入这行
			// A transparent highlight hides the background flash when a span is tapped.
			tv_yhxy.setHighlightColor(getResources().getColor(android.R.color.transparent));
		}else {
			requestAuth();
			BaseUpdate baseupdate = new BaseUpdate(this);
			baseupdate.Get_System_Update();
		}
	}

	/**
	 * Draws its range in the theme red without underline, and on click opens the web view with the
	 * agreement title and protocal_url.
	 */
	private class TextViewSpan1 extends ClickableSpan {
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.bottom_red));
			ds.setUnderlineText(false); // 去掉下划线
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, WebViewActivity.class);
			intent.putExtra("title","用户协议");
			intent.putExtra("url",getResources().getString(R.string.protocal_url));
			startActivity(intent);
		}
	}
	/**
	 * Same style as TextViewSpan1; on click opens the web view with the privacy title and
	 * secret_url.
	 */
	private class TextViewSpan2 extends ClickableSpan {
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.bottom_red));
			ds.setUnderlineText(false); // 去掉下划线
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
			intent.putExtra("title", "隐私政策");
			intent.putExtra("url", getResources().getString(R.string.secret_url));
			startActivity(intent);
		}
	}
	/**
	 * Builds every page helper even when chat is off; only the views in mViews become pages.
	 */
	private void initViewPager() {

		ccyMainActivity = new CcyMainActivity(this);
		ccyMainMore = new CcyMainMore(this);
		customServiceList = new CustomServiceList(this);
		friendListActivity = new FriendListActivity(this);
		personalMain = new PersonalMain(this);
		mViews = new ArrayList<View>();
		mViews.add(ccyMainActivity.view);
		if (ChatSwitchUtil.isChatSwitch()) {
			mViews.add(customServiceList.view);
			mViews.add(friendListActivity.view);
		}
		mViews.add(ccyMainMore.view);
		mViews.add(personalMain.view);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// 设置适配器
		mViewPager.setAdapter(new MyPageAdapter(mViews));

		TabContainerView mTabLayout = (TabContainerView) findViewById(R.id.ll_tab_container);
		mTabLayout.setOnPageChangeListener(this);
		// ICONS_RES has five rows for the five-page layout and ICONS_RESYC three for the
		// three-page one; each must keep the same count as mViews.
		if(ChatSwitchUtil.isChatSwitch()) {
			mTabLayout.initContainer(null, ICONS_RES, TAB_COLORS, true, this);
		}else{
			mTabLayout.initContainer(null, ICONS_RESYC, TAB_COLORS, true, this);
		}
		int width = getResources().getDimensionPixelSize(R.dimen.tab_icon_width);
		int height = getResources().getDimensionPixelSize(R.dimen.tab_icon_height);
		mTabLayout.setContainerLayout(R.layout.tab_container_view, R.id.iv_tab_icon, 0, width, height);
		mTabLayout.setViewPager(mViewPager);

		// The initial page comes from the intent's tab extra, 0 when missing.
		mViewPager.setCurrentItem(getIntent().getIntExtra("tab", 0));

	}

	/**
	 * Public and posted to the UI thread, so callers on background threads can trigger a
	 * friends-list refresh.
	 */
	public void refreshFriendList() {
		// 刷新好友列表
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					friendListActivity.onResume();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void refreshPersonalMainXinTian() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					personalMain.setXinTianVisiable();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same as the no-argument version below, but passes the caller's refresh flag to the service
	 * list instead of false.
	 */
	public void refreshCustomList(final boolean isRefresh) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					customServiceList.onResume(isRefresh);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void refreshCustomList() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					customServiceList.onResume(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void setNewFriendNoticeState(final boolean isShowNewFriend) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}



	/**
	 * Posted to the UI thread; it sums unread counts over all conversations and sets both
	 * PushService.noReadCount and the launcher badge.
	 */
	public void setNoReadMessage(final List<CustomServicePersonInfo> customServiceIMInfos) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// A null or empty list returns early, so the previous badge value stays.
					if (customServiceIMInfos == null || customServiceIMInfos.size() == 0) {
						return;
					}

					int count = 0;
					for (int i = 0; i < customServiceIMInfos.size(); i++) {
						CustomServicePersonInfo stemp = customServiceIMInfos.get(i);
						int unReadCount = stemp.getNoReadMessageCount();
						// Stored counts of 20 or more are recounted from the local database; if
						// that recount gives 0, the stored count is used instead.
						if (unReadCount>=20) {
							unReadCount = new IMSqliteUtil(MainActivity.this)
									.getMessageCountUnRead("" + stemp.getUserId(), stemp.isGroupChat());
						}
						if(unReadCount==0){
							count+=stemp.getNoReadMessageCount();
						}else{
							count+=unReadCount;
						}
					}

					// Clamped to 0 to 99; for example, stored counts 5 and 25 with a recount of 30
					// give 35, and a total of 150 shows as 99.
					if (count > 99) {
						count = 99;
					} else if (count <= 0) {
						count = 0;
					}

					PushService.noReadCount = count;
					BadgeUtil.setBadgeCount(MainActivity.this, count,null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onResume() {
		try {
			ChatSwitchUtil.syncLocalChatSwitch(this);
			if (isKickOut) {
				mViewPager.setCurrentItem(0, false);
				isKickOut = false;
			} else {
				// Called before the login check, so location can run on page 0 or page 3 without a
				// logged-in user.
				startLocationService();

				if(AccountManager.isLogin()) {
					// Runs once per process per login: static caches, drafts, audio, and the four
					// background requests.
					if (!isInitIM) {
						//初始化Static
						initStatic();
						DraftStatic.getDraftSharedPreferences(this);
						AudioManagerUtil.init(this);
						requestBusCollections();
						requestAccountIsEffective();
						requestLoginToken();
						requestVideoUrl();
						isInitIM = true;
						friendListActivity.initData();
					}
					// Runs on every resume while logged in: marks the app as running and refreshes
					// the service list, network header and friends.
					RunningState.saveRunningStatePreferences(this, true);
					PushService.isRunning = true;
					customServiceList.onResume(false);
					customServiceList.showErrorHead(!isNetworkConnected(this));
					friendListActivity.onResume();
				}
				}
			// The page helpers are resumed on every path, including a kick-out; super.onResume
			// always runs last.
			personalMain.onResume();
			ccyMainActivity.onResume();
			ccyMainMore.onResume();
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// All steps share one try, so an exception at one step skips the ones after it.
		try {
			unregisterReceiver(netWorkBroadcastReceiver);
			unregisterReceiver(screenBroadcastReceiver);
			PushService.isRunning = false;
			RunningState.saveRunningStatePreferences(this, false);
			customServiceList.onDestroy();
			locationService.unregisterListener(mListener);
			locationService.stop();
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * 初始化底部的状态
	 */
	private void initBottomState() {
	}

	/**
	 * 判断当前是否存在可用的连接
	 */
	private boolean isNetworkConnected(Context context) {
		if (context != null) {
			try {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
				if (mNetworkInfo != null) {
					return mNetworkInfo.isAvailable();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	// ------------图片配置---------------

	int[][] ICONS_RES = {
			{ R.drawable.bottom_ccy_unselect, R.drawable.bottom_ccy_select },
			{ R.drawable.bottom_message_unselect, R.drawable.bottom_message_select },
			{ R.drawable.bottom_friend_unselect, R.drawable.bottom_friend_select },
			{ R.drawable.bottom_me_unselect, R.drawable.bottom_me_select }, 
			{R.drawable.bottom_addresslist_unselect,R.drawable.bottom_addresslist_select}
	};
	
	/**
	 * Three rows for the three-page layout used when chat is off.
	 */
	int [][]ICONS_RESYC={
			{R.drawable.bottom_ccy_unselect,R.drawable.bottom_ccy_select},
			{ R.drawable.bottom_me_unselect, R.drawable.bottom_me_select },
			{ R.drawable.bottom_addresslist_unselect, R.drawable.bottom_addresslist_select } };

	/**
	 * Passed with the icon table to the tab container: a gray entry and a green entry.
	 */
	private final int[] TAB_COLORS = new int[] {
			R.color.main_tab_gray, R.color.main_tab_green
	};

	/** Called when a key was pressed down and not handled by any of the views. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves every activity to the background instead of finishing this one, so the main
		// screen keeps its state.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBackAllActivitys();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The install step runs for this request code whatever the result code; every case below
		// needs RESULT_OK.
		if (requestCode == InstallUtil.UNKNOWN_CODE) {
			InstallUtil.install();
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case UPDATE_REMARK_NICKNAME:
				try {
					// 刷新好友列表
					friendListActivity.refreshAdapter();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case COLLECTION_BUS_LINE_COMMON:
				try {
					ccyMainActivity.requestCommonData(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CHANGE_VIEWPAGER_POSITION:
				try {
					if (data != null) {
						// type 1 maps to page 0, type 2 to the more page (3 with chat, 1 without)
						// and type 3 to the personal page (4 or 2); any other type leaves -1 and
						// nothing changes.
						int type = data.getIntExtra("type", 0);
						int position = -1;
						switch (type) {
						case 1:
							position = 0;
							break;
						case 2:
							if (ChatSwitchUtil.isChatSwitch()) {
								position = 3;
							} else {
								position = 1;
							}
							break;
						case 3:
							if (ChatSwitchUtil.isChatSwitch()) {
								position = 4;
							} else {
								position = 2;
							}
							break;
						}
						if (position >= 0) {
							mViewPager.setCurrentItem(position, false);
							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case CLICK_GROUP_LIST:
				try{
					// Page 1 is the service list when chat is on and the more page when it is off.
					mViewPager.setCurrentItem(1, false);
				}
				catch (Exception e){
					e.printStackTrace();
				}

				break;
			
			default:
				break;
			}
		}
	}

	/**
	 * A userid of 0 or more in the intent opens that chat directly and leaves stored push content
	 * for a later call.
	 */
	private void parseContent() {
		try {

			int userid = getIntent().getIntExtra("userid", -1);
			if (userid >= 0) {
				Intent intent = new Intent(this, CustomServiceListDetail.class);
				intent.putExtra("isGroupChat", getIntent().getBooleanExtra("isGroupChat", false));
				intent.putExtra("userid", userid);
				intent.putExtra("toNickName", getIntent().getStringExtra("toNickName"));
				intent.putExtra("isFromNotify", getIntent().getBooleanExtra("isFromNotify", false));
				startActivity(intent);
			} else {
				if (getIntent().getBooleanExtra("isFromNotify", false)) {
					// 清除消息通知
					PushService.cancleNotify();
				}

				// Stored push content is sent to a screen by its four-character prefix; an unknown
				// prefix opens nothing but is still cleared.
				String content = PushState.getHuaweiPushContent();
				if (!TextUtils.isEmpty(content)) {
					if (content.startsWith("1100")) {
						// Offsets 4, 20 here and 24, 20 below are passed as given to
						// SocketConn.TimeStartsubstring; Integer.valueOf throws on a non-numeric
						// result, and the catch then skips the clearing below.
						String fromID = SocketConn.TimeStartsubstring(content, 4, 20);
						Intent intent = new Intent(this, CustomServiceListDetail.class);
						intent.putExtra("isGroupChat", false);
						intent.putExtra("userid", Integer.valueOf(fromID));
						intent.putExtra("toNickName", "");
						intent.putExtra("isFromNotify", true);
						startActivity(intent);
					} else if (content.startsWith("1110")) {
						Intent intent = new Intent(this, FriendNewActivity.class);
						intent.putExtra("isFromNotify", true);
						startActivity(intent);
					} else if (content.startsWith("1800")) {
						Intent intent = new Intent(this, NoticeActicity.class);
						intent.putExtra("isFromNotify", true);
						startActivity(intent);
					} else if (content.startsWith("1200")) {
						String toID = SocketConn.TimeStartsubstring(content, 24, 20);
						Intent intent = new Intent(this, CustomServiceListDetail.class);
						intent.putExtra("isGroupChat", true);
						intent.putExtra("userid", Integer.valueOf(toID));
						intent.putExtra("isFromNotify", true);
						intent.putExtra("toNickName", "");
						startActivity(intent);
					} else if (content.startsWith("1850")) {
					}
					// Cleared in memory and in preferences so the same push content is acted on
					// only once.
					PushState.setHuaweiPushContent("");
					PushState.savePushStatePreferences(this, "");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
	}

	/**
	 * Returns false when the switch must not happen: with chat on and no login, pages 1 and 2 open
	 * Login and the pager goes back to the last accepted page.
	 */
	public boolean getPageSelected(int position) {
		boolean canNext = true;
		try {
			//显示公告
			if(position==0) {
				ccyMainActivity.noticeShowScroll();
			}
			// 跳到登录界面
			if ((position == 1 || position == 2) && !AccountManager.isLogin() && ChatSwitchUtil.isChatSwitch()) {
				Intent intent = new Intent(this, Login.class);
				startActivity(intent);
				mViewPager.setCurrentItem(viewPagerPosition, false);
				canNext = false;
			} else {
				showFirstEnterImage();
				viewPagerPosition = position;

				// In the three-page layout there is no page 3, so only page 0 keeps location
				// running there.
				if (position == 0 || position == CHANGE_VIEWPAGER_POSITION) {
					startLocationService();
				}
				else {
					stopLocation();
				}

				// The top bar is hidden on the main page and shown on every other page.
				if (position > 0) {
					linearLayout1.setVisibility(View.VISIBLE);
				} else {
					linearLayout1.setVisibility(View.GONE);
				}
				// The search icon shows only on pages 1 and 2 with chat on; the more page resumes
				// its helper each time it is selected.
				if (ChatSwitchUtil.isChatSwitch()){
					switch (position) {
					case 0:
						ccyMainActivity.shuaxin();
						img_search.setVisibility(View.GONE);
						break;
					case 1:
						img_search.setVisibility(View.VISIBLE);
						break;
					case 2:
						img_search.setVisibility(View.VISIBLE);
						break;
					case CHANGE_VIEWPAGER_POSITION:
						img_search.setVisibility(View.GONE);
						ccyMainMore.onResume();
						break;
					case 4:
						img_search.setVisibility(View.GONE);
						break;
					}
				}else{
					switch (position){
						case 0:
							ccyMainActivity.shuaxin();
							img_search.setVisibility(View.GONE);
							break;
						case 1:
							img_search.setVisibility(View.GONE);
							ccyMainMore.onResume();
							break;
						case 2:
							img_search.setVisibility(View.GONE);
							break;
					}
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
		return canNext;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	/**
	 * Holds the fixed view list; instantiateItem returns the view itself, which is why
	 * isViewFromObject compares by identity.
	 */
	private class MyPageAdapter extends PagerAdapter {
		private List<View> views;

		public MyPageAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Removes the view from the pager only; the list keeps it so it can be added again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}
	}
	/**
	 * Assigned in initViewPager; read by onResume, onActivityResult and the page-selection logic.
	 */
	public ViewPager mViewPager;

	/**
	 * Only non-null fixes whose location type equals 161 are used; all others are ignored.
	 */
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(final BDLocation location) {
			if (location != null && location.getLocType() == 161) {
				// The fix is stored in the longitude and latitude fields and sent to both page
				// helpers on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							locationSuccessed(location);
							longitude = location.getLongitude();
							latitude = location.getLatitude();
							ccyMainActivity.setLocation(longitude, latitude);
							ccyMainMore.setLocation(longitude, latitude);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {

		}
	};

}
