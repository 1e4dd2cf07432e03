/*
 * Builds the transit app's home screen as a custom View that wraps an inflated layout. The screen
 * has a rotating banner gallery, a weather strip, a scrolling notice line, shortcut images that
 * open other screens, and a switchable list showing either the user's common bus lines or nearby
 * stations with live bus positions. Every network call runs on a plain background thread and posts
 * its UI changes back through runOnUiThread, with the context cast to BaseActivity or
 * MainActivity, so the context passed in must be an instance of those. The host calls setLocation
 * once a position is known and onResume on each resume; shuaxin reloads the banner and whichever
 * list is showing, and refreshComplete hides the loading overlay RelativeLayoutJiazai afterwards.
 * A one-tap Wi-Fi flow switches Wi-Fi on, joins a fixed open network and completes its portal
 * login, with a broadcast receiver moving the flow forward as Wi-Fi events arrive.
 */
package com.ralnozo.rideeasy.ccy;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.bll.NameValuePair;
import com.ralnozo.rideeasy.bll.view.ExpandableListViewForScrollView;
import com.ralnozo.rideeasy.bll.view.ListViewForScrollView;
import com.ralnozo.rideeasy.bll.view.pullview.PullToRefreshBase;
import com.ralnozo.rideeasy.bll.view.pullview.PullToRefreshScrollView;
import com.ralnozo.rideeasy.ccy.bus.BusAround;
import com.ralnozo.rideeasy.ccy.bus.BusAroundStation;
import com.ralnozo.rideeasy.ccy.bus.BusGoWhere;
import com.ralnozo.rideeasy.ccy.bus.BusLineDetail_Ys;
import com.ralnozo.rideeasy.ccy.bus.BusSearch;
import com.ralnozo.rideeasy.ccy.bus.adapter.BusAroundStationDetailListAdapter;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationInfo;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationLineBaseInfo;
import com.ralnozo.rideeasy.ccy.card.subway.SubwaySelect;
import com.ralnozo.rideeasy.ccy.card.wantsay.TaxiComplaintMainActivity;
import com.ralnozo.rideeasy.ccy.card.wantsay.TaxiComplaintSharedperferences;
import com.ralnozo.rideeasy.ccy.card.wantsay.WantSayBus;
import com.ralnozo.rideeasy.ccy.main.AroundStationListAdapter;
import com.ralnozo.rideeasy.ccy.mainbanner.MainGuideGallery;
import com.ralnozo.rideeasy.ccy.mainbanner.MainImageAdapter;
import com.ralnozo.rideeasy.ccy.mainbanner.Main_Banner;
import com.ralnozo.rideeasy.ccy.mainbanner.Main_Static_List;
import com.ralnozo.rideeasy.notice.NoticeActicity;
import com.ralnozo.rideeasy.util.EncryptUtil;
import com.ralnozo.rideeasy.util.ToastUtil;
import com.ralnozo.rideeasy.util.Util;
import com.ralnozo.rideeasy.weather.WeatherActivity;
import com.ralnozo.rideeasy.weather.bean.WeatherBean;
import com.ralnozo.rideeasy.weather.bean.WeatherWeeksBean;
import com.ralnozo.rideeasy.webView.WebViewCCYActivity;
import com.ralnozo.rideeasy.webView.WebViewVIPActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * The displayed content is the layout inflated into the public view field, which callers place on
 * screen themselves; being a View mainly gives access to getResources, used to decode the gallery
 * placeholder bitmap.
 */
public class CcyMainActivity extends View {
	public View view;
	private Context context;

	// 信息列表
	private MainGuideGallery gallery;
	private MainImageAdapter imageAdapter;
	/**
	 * Banner image addresses backing imageAdapter; the adapter holds this same list object, so it
	 * is cleared and refilled in place, never replaced.
	 */
	private List<String> imgUrlList = new ArrayList<String>();

	// pull
	private PullToRefreshScrollView pullToRefreshScrollView; // 滚动条
	private ScrollView mScrollView;

	private ImageView vip_show_image;

	private ImageView ccy_main_where_go_image;
	private ImageView ccy_main_around_bus_image;
	private ImageView ccy_main_around_station_image;
	private ImageView ccy_main_search_bus_image;
	private ImageView ccy_main_subway_image;
	private ImageView ccy_main_taxi_complaint_image;
	private ImageView ccy_main_complaint_image;
	private ImageView ccy_main_wifi_image;

	private ExpandableListViewForScrollView aroundStationListView;
	private WeatherBean bean;
	WeatherWeeksBean weatherWeeksBean;
	private RelativeLayout RelativeLayoutJiazai;
	private TextView around_common_notext;
	private ListViewForScrollView around_common_listView;

	// 公告
	private RelativeLayout main_notice_layout;
	private TextView main_notice_text_show;

	private BusAroundStationDetailListAdapter commonAdapter;
	private AroundStationListAdapter aroundStationListAdapter;

	private ImageView change_data_image;
	private TextView tv_title;
	private RelativeLayout linearLayout1;
	/**
	 * Scroll distance in pixels, from dip2px of 170, over which the top bar fades from transparent
	 * to fully opaque.
	 */
	private int heightGallery;
	private RelativeLayout main_weather_linearLayout;
	private TextView main_weather_temp_text;
	private ImageView main_weather_image;

	/**
	 * Inflates with a null parent, so the root's layout params only apply once the host attaches
	 * view. initVipImage already starts the idle-timer thread for the VIP badge, and the gallery
	 * timer starts in initGallery, so both run from construction on.
	 */
	public CcyMainActivity(Context context) {
		super(context);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.work_main_layout, null);
		initVipImage();
		initView();
		initGallery();
		registerBroadcast();
	}

	/**
	 * Both start at 0, which setLocation treats as having no position yet.
	 */
	private double latitude, longitude;

	/**
	 * The parameter order is longitude first. While either stored coordinate is still 0, the call
	 * counts as the first fix: it shows the overlay and fetches common lines with isFirst true, so
	 * an empty result switches to nearby stations. Once both are non-zero, later fixes only store
	 * the new values and redraw the lists from the data already held, without a new request.
	 */
	public void setLocation(double lo, double la) {
		if (longitude != 0 && latitude != 0) {
			longitude = lo;
			latitude = la;
			refreshAllAdapter();
		} else {
			longitude = lo;
			latitude = la;
			RelativeLayoutJiazai.setVisibility(View.VISIBLE);
			requestCommonData(true);
		}
	}

	/**
	 * Each resume refetches weather, the weekly forecast, the notice and the banner, and redraws
	 * the lists from cached data. A full reload happens only when CityConstants.isNeedRefresh is
	 * set, and the flag is cleared afterwards so it fires once per change.
	 */
	public void onResume() {
		try {
			changeTaxiCompalintImage();
			requestWeather();
			requestWeekWeather();
			requestNotice();
			requestBannerData();
			refreshAllAdapter();
			if (CityConstants.isNeedRefresh) {
				RelativeLayoutJiazai.setVisibility(View.VISIBLE);
				shuaxin();
				CityConstants.isNeedRefresh = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches current weather for the fixed city code in the query, not the one from
	 * CityConstants. bean is written on this worker thread and read on the UI thread, both here
	 * and by the weather strip's click handler.
	 */
	private void requestWeather() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = BllHttpGet.sendWeather("http://api.rideapp.example/Weather/GetWeatherBase?citycode=210100");
					if (!TextUtils.isEmpty(result)) {
						Gson gson = new GsonBuilder().serializeNulls().create();
						bean = gson.fromJson(result, WeatherBean.class);
						Log.i("TAG", result.toString());
						((BaseActivity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									// Only the first live entry is shown, and its weather value is
									// appended to Conn.CCY_URL as the icon address for Picasso; an
									// empty lives list throws here and is swallowed, leaving the
									// previous text and icon.
									main_weather_temp_text.setText(bean.getList().getLives().get(0).getTemperature() + "℃");
									Picasso.with(context).load(Conn.CCY_URL + bean.getList().getLives().get(0).getWeather()).into(main_weather_image);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Only stores weatherWeeksBean and draws nothing; the weather click handler refuses to open
	 * the detail screen until both this and bean are non-null.
	 */
	private void requestWeekWeather() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = BllHttpGet.sendWeather("http://api.rideapp.example/Weather/GetWeatherAll?citycode=210100");
					Log.i("TAG", "一周天气：" + result.toString());
					if (!TextUtils.isEmpty(result)) {
						Gson gson = new GsonBuilder().serializeNulls().create();
						weatherWeeksBean = gson.fromJson(result, WeatherWeeksBean.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Written by the notice worker thread and read on the UI thread inside noticeShowScroll.
	 */
	private String noticeText = "";

	/**
	 * Selection and focus are set after the text because a TextView set up for marquee scrolling
	 * only animates while it is selected.
	 */
	public void noticeShowScroll() {
		((BaseActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					main_notice_text_show.setText(noticeText);
					main_notice_text_show.setSelected(true);
					main_notice_text_show.setFocusable(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Joins every string in the response's list array, each followed by four spaces, into one
	 * line: ["A","B"] becomes "A    B    ". An empty array gives an empty string, which still
	 * replaces the previous notice.
	 */
	private void requestNotice() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String noticeResult = BllHttpGet.sendIMUrl("Home/GetRollNoticeList");
					if (!TextUtils.isEmpty(noticeResult)) {
						JSONArray jsonArray = new JSONObject(noticeResult).getJSONArray("list");
						String notice = "";
						for (int i = 0; i < jsonArray.length(); i++) {
							notice = notice + jsonArray.getString(i) + "    ";
						}
						noticeText = notice;
						noticeShowScroll();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Called at the end of requests from worker threads, so it hops to the UI thread. It hides the
	 * overlay, stops the pull-to-refresh spinner and clears isRequestPassword so another Wi-Fi
	 * portal check can start.
	 */
	private void refreshComplete() {
		((BaseActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					isRequestPassword = false;
					RelativeLayoutJiazai.setVisibility(View.GONE);
					if (pullToRefreshScrollView != null) {
						pullToRefreshScrollView.onRefreshComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void showVipVisiable(boolean isVisiable) {
		try {
			if (isVisiable) {
				vip_show_image.setVisibility(View.VISIBLE);
			} else {
				vip_show_image.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Slide animators for the VIP badge. isVipImageIn records which one last started; scrollY is
	 * the previous scroll offset, with -1 meaning none yet; vipShowTime counts idle seconds;
	 * scrollMaxHeight is the largest valid scroll offset in pixels.
	 */
	ValueAnimator intranslate;
	ValueAnimator outtranslate;
	private boolean isVipImageIn;
	private int scrollY = -1;
	private int vipShowTime = 0;
	private int scrollMaxHeight = 0;

	private void initVipImage() {
		vip_show_image = (ImageView) view.findViewById(R.id.vip_show_image);
		vip_show_image.setVisibility(View.GONE);
		vip_show_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (!AccountManager.isLogin()) {
						Intent intent = new Intent(context, Login.class);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, WebViewVIPActivity.class);
						intent.putExtra("title", "乘车易VIP");
						intent.putExtra("url", "http://vip.partner.example/?user=" + AccountManager.getLoginUser().getLoginName() + "&type=" + AccountManager.getLoginUser().getVIP());
						context.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Pixels per animation step. Both animators run over 0..100 and the margin becomes
		// -value*vipImagePx, so at 100 it is minus half of the dip2px(52) result: if that returns
		// 156, vipImagePx is 0.78 and the end margin is -78.
		final float vipImagePx = Conn.dip2px(context, 52) / 200f;
		// Moves the right margin from 0 to the negative half width, sliding the badge partly off
		// the right edge; this is the state isVipImageIn marks as true.
		intranslate = ValueAnimator.ofInt(0, 100);
		intranslate.setDuration(500);
		intranslate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				try {
					Integer value = (Integer) animation.getAnimatedValue();
					RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) vip_show_image.getLayoutParams();
					layout.rightMargin = (int) (-value * vipImagePx);
					vip_show_image.setLayoutParams(layout);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Reverse path, from the half-hidden margin back to 0 so the whole badge shows again.
		outtranslate = ValueAnimator.ofInt(100, 0);
		outtranslate.setDuration(500);
		outtranslate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				try {
					Integer value = (Integer) animation.getAnimatedValue();
					RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) vip_show_image.getLayoutParams();
					layout.rightMargin = (int) (-value * vipImagePx);
					vip_show_image.setLayoutParams(layout);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Starts the first idle timer, which slides the badge aside after a few seconds with no
		// reveal.
		new Thread(runnable).start();
	}

	/**
	 * Increments once per second. It stops at once if the badge is already tucked; otherwise, when
	 * the counter reaches 5 (about four seconds after starting from 0, since it increments before
	 * sleeping), it posts startInTranslate to the UI thread and resets. A new thread running this
	 * starts from initVipImage and from each reveal in startOutTranslate.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				while (true) {
					vipShowTime++;
					if (isVipImageIn) {
						break;
					} else if (vipShowTime >= 5) {
						((BaseActivity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								startInTranslate();
							}
						});
						vipShowTime = 0;
						break;
					}
					SystemClock.sleep(1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Pauses any running reveal so the two animators don't fight over the margin, then tucks the
	 * badge; the flag makes a burst of downward scroll events start the animation only once.
	 */
	@SuppressLint("NewApi")
	private void startInTranslate() {
		try {
			 if (!isVipImageIn) {
			outtranslate.pause();
			intranslate.start();
			isVipImageIn = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the badge is tucked, it reveals it and starts a fresh idle-timer thread so the badge
	 * tucks again after the delay. When it is already shown, it only zeroes vipShowTime, which a
	 * running timer thread reads, so the idle count starts over.
	 */
	@SuppressLint("NewApi")
	private void startOutTranslate() {
		try {
			if (!isVipImageIn) {
			vipShowTime = 0;
			}else{
				vipShowTime = 0;
				isVipImageIn = false;
				new Thread(runnable).start();
				intranslate.pause();
				outtranslate.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the views of the inflated layout and installs their listeners; shortcut images that
	 * need an account send a signed-out user to Login instead of their screen.
	 */
	private void initView() {
		main_weather_linearLayout = (RelativeLayout) view.findViewById(R.id.main_weather_linearLayout);
		main_weather_temp_text = (TextView) view.findViewById(R.id.main_weather_temp_text);
		main_weather_image = (ImageView) view.findViewById(R.id.main_weather_image);
		main_weather_linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening details needs both the current and the weekly data, which arrive from
				// two independent requests and may not both have succeeded.
				if (bean != null && weatherWeeksBean != null) {
					Intent intent = new Intent(context, WeatherActivity.class);
					intent.putExtra("data", bean);
					intent.putExtra("dataweek", weatherWeeksBean);
					context.startActivity(intent);
				} else {
					ToastUtil.showToast("网络异常无法查看天气");
				}
			}
		});
		RelativeLayoutJiazai = (RelativeLayout) view.findViewById(R.id.RelativeLayoutJiazai);
		// Tapping the overlay dismisses it without cancelling the running request, and also lets
		// the Wi-Fi portal check run again.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.GONE);
				isRequestPassword = false;
			}
		});
		main_notice_layout = (RelativeLayout) view.findViewById(R.id.main_notice_layout);
		main_notice_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NoticeActicity.class);
				context.startActivity(intent);
			}
		});
		main_notice_text_show = (TextView) view.findViewById(R.id.main_notice_text_show);
		heightGallery = Conn.dip2px(context, 170);
		linearLayout1 = (RelativeLayout) view.findViewById(R.id.linearLayout1);
		pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.ccy_main_scrollview);
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				shuaxin();
			}
		});
		final RelativeLayout ccy_main_RelativeLayouttext = (RelativeLayout) view.findViewById(R.id.ccy_main_RelativeLayouttext);
		// Recomputed on every layout pass: the content height minus the viewport height gives the
		// largest real scroll offset, which onScroll uses to ignore overscroll bounce.
		ccy_main_RelativeLayouttext.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				try {
					scrollMaxHeight =ccy_main_RelativeLayouttext.getHeight() - pullToRefreshScrollView.getHeight();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		pullToRefreshScrollView.setOnScrollLostener(new PullToRefreshScrollView.OnScrollListener() {
			@Override
			public void onScroll(int currentY) {
				// Only offsets inside the real range drive the badge: moving more than 5px further
				// down the content tucks it, and moving more than 5px back up reveals it. While
				// scrollY is -1, the first event only records the position.
				if (currentY >= 0&&currentY<scrollMaxHeight) {
					if(scrollY >= 0){
						if(currentY-scrollY>5){
							startInTranslate();
						}else if(scrollY-currentY>5){
							startOutTranslate();
						}
					}
					scrollY = currentY;
				}
				// The top bar tracks the scroll position: hidden at 0 or above the top, fully
				// opaque at heightGallery and beyond, and with proportional alpha in between.
				if (currentY <= 0) {
					linearLayout1.setVisibility(View.GONE);
				} else if (currentY >= heightGallery) {
					linearLayout1.setVisibility(View.VISIBLE);
					int color = Color.parseColor("#ff6fba2c");
					linearLayout1.setBackgroundColor(color);
				} else {
					linearLayout1.setVisibility(View.VISIBLE);
					// Alpha byte = currentY*255/heightGallery. With heightGallery 510 and currentY
					// 100 it is 50, hex "32", giving #326fba2c; a single digit such as "a" is
					// padded to "0a" so parseColor always gets eight hex digits.
					String color16 = Integer.toHexString(currentY * 255 / heightGallery);
					if (color16.length() == 1)
						color16 = "0" + color16;
					int color = Color.parseColor("#" + color16 + "6fba2c");
					linearLayout1.setBackgroundColor(color);
				}
			}
		});
		mScrollView = pullToRefreshScrollView.getRefreshableView();

		change_data_image = (ImageView) view.findViewById(R.id.change_data_image);
		change_data_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips which list is visible and immediately fetches data for the newly shown one
				// under the overlay; hiding the empty-list text only matters for the common list.
				isCommonData = !isCommonData;
				try {
					if (isCommonData) {
						change_data_image.setBackgroundResource(R.drawable.chang_to_around_image);
						aroundStationListView.setVisibility(View.GONE);
						around_common_listView.setVisibility(View.VISIBLE);
						RelativeLayoutJiazai.setVisibility(View.VISIBLE);
						requestCommonData(false);
					} else {
						change_data_image.setBackgroundResource(R.drawable.change_to_common_image);
						aroundStationListView.setVisibility(View.VISIBLE);
						around_common_listView.setVisibility(View.GONE);
						around_common_notext.setVisibility(View.GONE);
						RelativeLayoutJiazai.setVisibility(View.VISIBLE);
						requestAroundStationData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		// Hidden, but refreshAllAdapter still keeps its text set to the current city, and a tap
		// would open city selection.
		tv_title.setVisibility(View.GONE);
		tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CityChangeActivity.class);
				context.startActivity(intent);
			}
		});
		ccy_main_where_go_image = (ImageView) view.findViewById(R.id.ccy_main_where_go_image);
		ccy_main_where_go_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BusGoWhere.class);
				context.startActivity(intent);
			}
		});

		ccy_main_around_bus_image = (ImageView) view.findViewById(R.id.ccy_main_around_bus_image);
		ccy_main_around_bus_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BusAround.class);
				context.startActivity(intent);
			}
		});

		ccy_main_around_station_image = (ImageView) view.findViewById(R.id.ccy_main_around_station_image);
		ccy_main_around_station_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BusAroundStation.class);
				context.startActivity(intent);
			}
		});
		ccy_main_search_bus_image = (ImageView) view.findViewById(R.id.ccy_main_search_bus_image);
		ccy_main_search_bus_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BusSearch.class);
				context.startActivity(intent);
			}
		});
		ccy_main_subway_image = (ImageView) view.findViewById(R.id.ccy_main_subway_image);
		ccy_main_subway_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SubwaySelect.class);
				context.startActivity(intent);
			}
		});
		ccy_main_taxi_complaint_image = (ImageView) view.findViewById(R.id.ccy_main_taxi_complaint_image);
		ccy_main_taxi_complaint_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AccountManager.isLogin()) {
					Intent intent = new Intent(context, Login.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, TaxiComplaintMainActivity.class);
					context.startActivity(intent);
					// Sets the flag that makes changeTaxiCompalintImage show the
					// ccy_main_taxi_complaint_image drawable instead of the _new variant on the
					// next resume.
					new TaxiComplaintSharedperferences().setClickAble(true);
				}
			}
		});
		ccy_main_complaint_image = (ImageView) view.findViewById(R.id.ccy_main_complaint_image);
		ccy_main_complaint_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AccountManager.isLogin()) {
					Intent intent = new Intent(context, WantSayBus.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, Login.class);
					context.startActivity(intent);
				}
			}
		});

		ccy_main_wifi_image = (ImageView) view.findViewById(R.id.ccy_main_wifi_image);
		ccy_main_wifi_image.setOnClickListener(wifiClickListener);
		aroundStationListView = (ExpandableListViewForScrollView) view.findViewById(R.id.around_station_listView);
		aroundStationListView.setFocusable(false);
		aroundStationListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				try {
					// Expanding a collapsed station stores its id in bsnId and reruns the
					// nearby-station request with it; returning false lets the list expand or
					// collapse as usual.
					if (!aroundStationListView.isGroupExpanded(groupPosition)) {
						bsnId = busStationInfos.get(groupPosition).getId();
						RelativeLayoutJiazai.setVisibility(View.VISIBLE);
						requestAroundStationData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		aroundStationListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				try {
					BusStationInfo busStationInfo = busStationInfos.get(groupPosition);
					BusStationLineBaseInfo busStationLineBaseInfo = busStationInfo.getBusStationLineBaseInfos().get(childPosition);
					// Describes the tapped line for BusLineDetail_Ys, with the group's station as
					// the boarding stop and the line's terminal as the alighting stop. A failed
					// put is caught here so the screen still opens with whatever fields were set.
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("BusName", busStationLineBaseInfo.getBusLineName());
						jsonObject.put("AllName", busStationLineBaseInfo.getBusLineAllName());
						jsonObject.put("OnStop", busStationInfo.getStationName());
						jsonObject.put("OffStop", busStationLineBaseInfo.getEndStationName());
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(context, BusLineDetail_Ys.class);
					intent.putExtra("searchInfo", jsonObject.toString());
					intent.putExtra("allName", busStationLineBaseInfo.getBusLineAllName());
					intent.putExtra("startStation", busStationLineBaseInfo.getStartStationName());
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		around_common_notext = (TextView) view.findViewById(R.id.around_common_notext);
		around_common_notext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Signed-in users go to the nearby-station screen; others are sent to Login first.
				if (AccountManager.isLogin()) {
					Intent intent = new Intent(context, BusAroundStation.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, Login.class);
					context.startActivity(intent);
				}
			}
		});

		around_common_listView = (ListViewForScrollView) view.findViewById(R.id.around_common_listView);
		around_common_listView.setFocusable(false);
		around_common_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Same payload as the station list, except the boarding stop is the nearest
					// station reported for the line in the common-lines response.
					BusStationLineBaseInfo busStationLineBaseInfo = busStationLineBaseInfos.get(position);
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("BusName", busStationLineBaseInfo.getBusLineName());
						jsonObject.put("AllName", busStationLineBaseInfo.getBusLineAllName());
						jsonObject.put("OnStop", busStationLineBaseInfo.getNearStationName());
						jsonObject.put("OffStop", busStationLineBaseInfo.getEndStationName());
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(context, BusLineDetail_Ys.class);
					intent.putExtra("searchInfo", jsonObject.toString());
					intent.putExtra("allName", busStationLineBaseInfo.getBusLineAllName());
					intent.putExtra("startStation", busStationLineBaseInfo.getStartStationName());
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 改变投诉图标
	 */
	private void changeTaxiCompalintImage() {
		// Uses the plain icon once the flag has been set by opening the complaint screen, and the
		// _new variant until then.
		try {
			TaxiComplaintSharedperferences taxiComplaintSharedperferences = new TaxiComplaintSharedperferences();
			if (taxiComplaintSharedperferences.getClickAble()) {
				ccy_main_taxi_complaint_image.setImageResource(R.drawable.ccy_main_taxi_complaint_image);
			} else {
				ccy_main_taxi_complaint_image.setImageResource(R.drawable.ccy_main_taxi_complaint_image_new);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 常用路线
	private List<BusStationInfo> busStationInfos = new ArrayList<BusStationInfo>();
	/**
	 * busStationInfos feeds the nearby-station adapter and busStationLineBaseInfos the
	 * common-lines adapter; both are changed in place on the UI thread, and the adapters keep
	 * these same references.
	 */
	private List<BusStationLineBaseInfo> busStationLineBaseInfos = new ArrayList<BusStationLineBaseInfo>();
	/**
	 * True while the common-lines list is the visible one; shuaxin uses it to choose which request
	 * to repeat.
	 */
	private boolean isCommonData = true;
	/**
	 * Station id sent with nearby-station requests; stays "0" until a group is expanded.
	 */
	private String bsnId = "0";
	/**
	 * Keeps nearby-station requests from overlapping; set when one starts and cleared when its
	 * worker finishes or before a retry.
	 */
	private boolean isClickSearchStation = false;

	/**
	 * Posts a signed request for the user's common lines near the stored coordinates and rebuilds
	 * busStationLineBaseInfos on the UI thread. When Flag is false, the server's Token replaces
	 * EncryptUtil.key and the request is sent again. errorCount, shared with the nearby-station
	 * request and reset on any success, limits this.
	 */
	public void requestCommonData(boolean isFirst) {
		if (AccountManager.isLogin()) {
			// Member id when signed in, 0 otherwise; stored in the field so the worker thread can
			// read it.
			id = AccountManager.getLoginUser().getMem_ID();
		} else {
			id = 0;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The query carries a millisecond timestamp, then a token is appended: the md5 of
				// the query plus the current shared key. The full string is encrypted into sign,
				// and signType carries the value getSourceLength returns for it.
				String param = "lng=" + longitude + "&lat=" + latitude + "&memId=" + id + "&cityCode=" + CityConstants.getCityCode() + "&s=" + System.currentTimeMillis();
				param = param + "&token=" + EncryptUtil.md5(param + EncryptUtil.key);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new NameValuePair("sign", EncryptUtil.encryptData(context, param)));
				params.add(new NameValuePair("signType", EncryptUtil.getSourceLength(param) + ""));
				String result = BllHttpPost.sendUrlChe("WoBus/CommonBusLine", params);
				if (!TextUtils.isEmpty(result)) {
					((MainActivity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject jsonObject = new JSONObject(result);
								boolean flag = jsonObject.getBoolean("Flag");
								// A rejected signature comes back with a new Token; adopting it as
								// the key and resending keeps client and server in step. Starting
								// from 0, the first two failures retry and the third stops, so at
								// most three requests are made.
								if (!flag) {
									String token = jsonObject.getString("Token");
									EncryptUtil.key = token;
									errorCount++;
									if (errorCount < 3) {
										requestCommonData(isFirst);
									}
								} else {
									errorCount = 0;
									// SignType tells decryptData how to decode each line's
									// LiveBusCarList field.
									int type = jsonObject.optInt("SignType");
									busStationLineBaseInfos.clear();
									JSONArray lineJsonArray = jsonObject.getJSONArray("List");
									for (int j = 0; j < lineJsonArray.length(); j++) {
										JSONObject lineDetailJsonObject = lineJsonArray.getJSONObject(j);
										BusStationLineBaseInfo baseInfo = new BusStationLineBaseInfo();
										baseInfo.setBusid(lineDetailJsonObject.optInt("BusID"));
										baseInfo.setBusLineName(lineDetailJsonObject.optString("BusNum"));
										baseInfo.setStartStationName(lineDetailJsonObject.optString("StartStation"));
										baseInfo.setEndStationName(lineDetailJsonObject.optString("EndStation"));
										baseInfo.setStartTime(lineDetailJsonObject.optString("StartTime"));
										baseInfo.setEndTime(lineDetailJsonObject.optString("EndTime"));
										baseInfo.setStatus(lineDetailJsonObject.optString("Status"));

										baseInfo.setLat(lineDetailJsonObject.optDouble("NearLat"));
										baseInfo.setLng(lineDetailJsonObject.optDouble("NearLng"));
										baseInfo.setNearStationName(lineDetailJsonObject.optString("NearStation"));
										String detail = lineDetailJsonObject.optString("LiveBusCarList");
										detail = EncryptUtil.decryptData(context, detail, type);
										if (!TextUtils.isEmpty(detail)) {
											JSONArray currentJsonArray = new JSONArray(detail);
											if (currentJsonArray != null) {
												for (int k = 0; k < currentJsonArray.length(); k++) {
													JSONObject currnetdetailJsonObject = currentJsonArray.getJSONObject(k);
													// Only the first two live entries are kept: the
													// first fills the nearest-bus fields and the second
													// the Second* fields. Both write the station index,
													// so the second entry's value is the one that
													// remains.
													if (k == 0) {
														baseInfo.setStationIndex(currnetdetailJsonObject.optInt("a"));
														baseInfo.setBusIndex(currnetdetailJsonObject.optInt("b"));
														baseInfo.setTime(currnetdetailJsonObject.optInt("d"));
														baseInfo.setDistance(currnetdetailJsonObject.optInt("c"));
													} else if (k == 1) {
														baseInfo.setStationIndex(currnetdetailJsonObject.optInt("a"));
														baseInfo.setSecondBusIndex(currnetdetailJsonObject.optInt("b"));
														baseInfo.setSecondTime(currnetdetailJsonObject.optInt("d"));
														baseInfo.setSecondDistance(currnetdetailJsonObject.optInt("c"));
													}
												}
											}
										}
										busStationLineBaseInfos.add(baseInfo);
									}
									// On the first load, an empty common list switches the screen
									// to nearby stations by simulating the toggle tap, which also
									// starts that request.
									if (isFirst && busStationLineBaseInfos.size() == 0) {
										change_data_image.performClick();
									}
									isRequestCommonData = true;
									setCommonBusAdapter();
								}
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					});
				}
				// Reached whether or not a response came back. It is queued after the parsing
				// task, so a retry started there runs with the overlay already hidden.
				refreshComplete();
			}
		}).start();
	}

	// 搜索附近站点
	public void requestAroundStationData() {
		// Same signed request and token-retry scheme as requestCommonData, with bsnId added; the
		// guard lets only one run at a time.
		if (!isClickSearchStation) {
			isClickSearchStation = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					String param = "lng=" + longitude + "&lat=" + latitude + "&memId=" + (AccountManager.isLogin() ? AccountManager.getLoginUser().getMem_ID() : 0) + "&bsnId=" + bsnId + "&cityCode=" + CityConstants.getCityCode() + "&s=" + System.currentTimeMillis();
					param = param + "&token=" + EncryptUtil.md5(param + EncryptUtil.key);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new NameValuePair("sign", EncryptUtil.encryptData(context, param)));
					params.add(new NameValuePair("signType", EncryptUtil.getSourceLength(param) + ""));
					String result = BllHttpPost.sendUrlChe("WoBus/NearBusStation", params);
					if (!TextUtils.isEmpty(result)) {
						((MainActivity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									JSONObject jsonObject = new JSONObject(result);
									boolean flag = jsonObject.getBoolean("Flag");
									if (!flag) {
										String token = jsonObject.getString("Token");
										EncryptUtil.key = token;
										errorCount++;
										if (errorCount < 3) {
											// The guard is still set while this UI task runs, so
											// it is cleared first or the retry call would return
											// without doing anything.
											isClickSearchStation = false;
											requestAroundStationData();
										}
									} else {
										errorCount = 0;
										int type = jsonObject.optInt("SignType");
										busStationInfos.clear();
										JSONArray jsonArray = jsonObject.getJSONArray("List");
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject stemp = jsonArray.getJSONObject(i);
											BusStationInfo busStationInfo = new BusStationInfo();
											// Dist, BSN_Name, BSN_ID and DistStr are read with get
											// methods, so a station missing one ends parsing at
											// that point; the other fields fall back to defaults
											// when absent.
											busStationInfo.setDistance(stemp.getDouble("Dist"));
											busStationInfo.setStationName(stemp.getString("BSN_Name"));
											busStationInfo.setId(stemp.getString("BSN_ID"));
											busStationInfo.setShowDistance(stemp.getString("DistStr"));
											busStationInfo.setLat(stemp.optDouble("BSN_Lat"));
											busStationInfo.setLon(stemp.optDouble("BSN_Lng"));
											JSONArray lineJsonArray = stemp.optJSONArray("LiveBusList");
											if (lineJsonArray != null) {
												for (int j = 0; j < lineJsonArray.length(); j++) {
													JSONObject lineDetailJsonObject = lineJsonArray.getJSONObject(j);
													BusStationLineBaseInfo baseInfo = new BusStationLineBaseInfo();
													baseInfo.setBusid(lineDetailJsonObject.optInt("BusID"));
													baseInfo.setBusLineName(lineDetailJsonObject.optString("BusNum"));
													baseInfo.setStartStationName(lineDetailJsonObject.optString("StartStation"));
													baseInfo.setEndStationName(lineDetailJsonObject.optString("EndStation"));
													baseInfo.setStartTime(lineDetailJsonObject.optString("StartTime"));
													baseInfo.setEndTime(lineDetailJsonObject.optString("EndTime"));
													baseInfo.setStatus(lineDetailJsonObject.optString("Status"));
													String detail = lineDetailJsonObject.optString("LiveBusCarList");
													detail = EncryptUtil.decryptData(context, detail, type);
													if (!TextUtils.isEmpty(detail)) {
														JSONArray currentJsonArray = new JSONArray(detail);
														if (currentJsonArray != null) {
															for (int k = 0; k < currentJsonArray.length(); k++) {
																JSONObject currnetdetailJsonObject = currentJsonArray.getJSONObject(k);
																// Unlike the common-lines parse, only the first live
																// entry is used here.
																if (k == 0) {
																	baseInfo.setStationIndex(currnetdetailJsonObject.optInt("a"));
																	baseInfo.setBusIndex(currnetdetailJsonObject.optInt("b"));
																	baseInfo.setTime(currnetdetailJsonObject.optInt("d"));
																	baseInfo.setDistance(currnetdetailJsonObject.optInt("c"));
																}
															}
														}
													}
													busStationInfo.getBusStationLineBaseInfos().add(baseInfo);
												}
											}
											busStationInfos.add(busStationInfo);
										}
										setAoundStationAdapter();
										// Every station with at least one line is expanded and
										// selected in turn, so the final selection lands on the
										// last such station in the list.
										for (int i = 0; i < busStationInfos.size(); i++) {
											if (busStationInfos.get(i).getBusStationLineBaseInfos().size() > 0) {
												aroundStationListView.expandGroup(i);
												aroundStationListView.setSelection(i);
											}
										}
									}
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}
						});
					}
					refreshComplete();
					// Cleared on the worker after the UI task has been queued, so the next request
					// can start.
					isClickSearchStation = false;
				}
			}).start();
		}
	}

	// 刷新数据
	public void refreshAllAdapter() {
		setAoundStationAdapter();
		setCommonBusAdapter();
		tv_title.setText(CityConstants.getCurentCity());
	}

	// 附近站点列表适配器
	private void setAoundStationAdapter() {
		try {
			if (aroundStationListAdapter == null) {
				aroundStationListAdapter = new AroundStationListAdapter(context, busStationInfos);
				aroundStationListView.setAdapter(aroundStationListAdapter);
			} else {
				aroundStationListAdapter.notifyDataSetChanged();
			}
			// Resets the scroll baseline because the content height changes with the list, so the
			// next onScroll only records a position.
			scrollY = -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setCommonBusAdapter() {
		try {
			if (commonAdapter == null) {
				commonAdapter = new BusAroundStationDetailListAdapter(context, busStationLineBaseInfos, MainActivity.width);
				around_common_listView.setAdapter(commonAdapter);
			} else {
				commonAdapter.notifyDataSetChanged();
			}
			scrollY = -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 广告列表
	private boolean isRequestBanner = false;

	/**
	 * isRequestBanner stays set while a banner request runs, so overlapping resumes and refreshes
	 * don't fetch twice; the worker clears it after parsing.
	 */
	private void requestBannerData() {
		if (isRequestBanner) {
		} else {
			isRequestBanner = true;
			// The shared banner list is emptied before the fetch, and parseTopPicture appends to
			// it; the gallery keeps its old addresses until the UI task rebuilds imgUrlList.
			Main_Static_List.clearData();
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = BllHttpGet.sendccy("RollingPicOrg?Position=0&json=" + Util.toJson(context));
					parseTopPicture(result);
					isRequestBanner = false;
				}
			}).start();
		}
	}

	// 解析广告
	private void parseTopPicture(String result) {
		// Each entry in options becomes a Main_Banner appended to the shared list: Asmt_Adds is
		// the image address, Asmt_Type selects the click action, and the Asmt_Agent fields give
		// proxy settings for the in-app web view. A missing required field stops parsing there,
		// and the gallery is then not refreshed.
		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			JSONArray nameList = jsonObject.getJSONArray("options");
			for (int i = 0; i < nameList.length(); i++) {
				JSONObject oj = nameList.getJSONObject(i);
				Main_Banner main_Banner = new Main_Banner();
				main_Banner.setAsm_Add(oj.getString("Asmt_Adds"));
				main_Banner.setAsm_ComID(oj.getInt("Asmt_ComID"));
				main_Banner.setAsm_Type(oj.getInt("Asmt_Type"));
				main_Banner.setAsm_URl(oj.getString("Asmt_URL"));
				// 站外链接是否用浏览器打开
				main_Banner.setAsmt_IsBrowser(oj.optInt("Asmt_IsBrowser"));
				main_Banner.setAsmt_Params(oj.optString("Asmt_Params"));
				main_Banner.setAsmt_Times(oj.optInt("Asmt_Times"));
				main_Banner.setAsmt_Title(oj.optString("Asmt_Title"));
				// 代理相关字段
				main_Banner.setAsmt_Agent(oj.optInt("Asmt_Agent"));
				main_Banner.setAsmt_AgentIP(oj.optString("Asmt_AgentIP"));
				main_Banner.setAsmt_AgentPort(oj.optString("Asmt_AgentPort"));
				Main_Static_List.addListMain_Banner(main_Banner);
			}
			((MainActivity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						// Rebuilt on the UI thread because imageAdapter reads imgUrlList while
						// drawing.
						imgUrlList.clear();
						for (int i = 0; i < Main_Static_List.getListMain_Banner().size(); i++) {
							imgUrlList.add(Main_Static_List.getListMain_Banner().get(i).getAsm_Add());
						}
						imageAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * gallerypisition is the slot the timer asks the gallery to show next. timeFlag and
	 * timeTaks.timeCondition form a pause switch, both public: when timeFlag is false at a watcher
	 * tick, the watcher sets timeCondition and wakes the timer task, then sets timeFlag back to
	 * true.
	 */
	int gallerypisition = 0;
	Timer autoGallery = null;
	private Thread timeThread = null;
	public boolean timeFlag = true;
	private boolean isExit = false;
	public ImageTimerTask timeTaks = null;

	// 自动循环广告
	private void initGallery() {
		timeTaks = new ImageTimerTask();
		autoGallery = new Timer();
		// The first advance comes 5 s after construction and then every 5 s; at a fixed rate, runs
		// delayed by a paused task are followed by catch-up runs in quick succession.
		autoGallery.scheduleAtFixedRate(timeTaks, 5000, 5000);
		timeThread = new Thread() {

			@Override
			public void run() {
				// The watcher loops every 1.5 s while the isExit field is false.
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
		// The placeholder bitmap is cached under a fixed key before the adapter is built, because
		// the adapter is given this same imagesCache map.
		Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.wbnbg_ddbjlogo);
		imagesCache.put("background_non_load", image);
		imgUrlList.clear();
		for (int i = 0; i < Main_Static_List.getListMain_Banner().size(); i++) {
			imgUrlList.add(Main_Static_List.getListMain_Banner().get(i).getAsm_Add());
		}
		imageAdapter = new MainImageAdapter(imgUrlList, context, imagesCache);
		gallery = (MainGuideGallery) view.findViewById(R.id.main_top_image);
		gallery.setImageActivity(this);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				try {
					List<Main_Banner> main_Banners = Main_Static_List.getListMain_Banner();
					// Positions are taken modulo the banner count, so a position past the end
					// wraps: with 3 banners, position 7 opens banner 1. An empty list makes the
					// modulo throw, and the catch absorbs it.
					Main_Banner stemp = main_Banners.get(arg2 % main_Banners.size());
					switch (stemp.getAsm_Type()) {
					// Type 1 passes the URL to Util.skipDetail, type 3 treats Asm_URl as a fully
					// qualified activity class name, type 2 opens a web page, and any other type
					// does nothing.
					case 1:
						Util.skipDetail((Activity) context, stemp.getAsm_URl());
						break;
					case 3: {
						Intent intent = new Intent(); // 应用之间跳转的intent
						intent.setClass(context, Class.forName(stemp.getAsm_URl()));
						context.startActivity(intent);
						break;
					}
					case 2:// 站外跳转
						// Banners with non-empty params need an account, so signed-out users are
						// sent to Login and no statistics are posted.
						if (!AccountManager.isLogin() && !stemp.isEmptyParams()) {
							Intent loginIntent = new Intent(context, Login.class);
							context.startActivity(loginIntent);
						} else {
							// Asmt_IsBrowser 0 opens the page in WebViewCCYActivity with the proxy
							// settings, waiting for a result under request code 3; any other value
							// hands the URL to an external browser through ACTION_VIEW.
							if (stemp.getAsmt_IsBrowser() == 0) {
								Intent webIntent = new Intent();
								webIntent.setClass(context, WebViewCCYActivity.class);
								webIntent.putExtra("title", stemp.getAsmt_Title());
								webIntent.putExtra("url", stemp.parseUrl(latitude, longitude));
								webIntent.putExtra("isNewOpen", true);
								webIntent.putExtra("isProxy", stemp.getAsmt_Agent() == 1);
								webIntent.putExtra("host", stemp.getAsmt_AgentIP());
								webIntent.putExtra("port", stemp.getAsmt_AgentPort());
								((Activity) context).startActivityForResult(webIntent, 3);
							} else {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(stemp.parseUrl(latitude, longitude)));
								context.startActivity(intent);
							}
							// 这个是当点击广告时，上传统计
							BllHttpPost.sendStatisticsRequest("广告(首页)", stemp.getAsmt_Title(), stemp.parseUrl(latitude, longitude));
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		gallery.setAdapter(imageAdapter);
	}

	/**
	 * 轮播一定的时间
	 */
	public class ImageTimerTask extends TimerTask {
		/**
		 * Volatile, and checked under the task's own monitor so that the watcher's notifyAll wakes
		 * the wait below.
		 */
		public volatile boolean timeCondition = true;

		@Override
		public void run() {
			synchronized (this) {
				// Loops while paused; wait releases the monitor until notifyAll, and checking
				// again in the loop covers spurious wakeups.
				while (!timeCondition) { // 根据条件来使线程暂停。
					try {
						Thread.sleep(100);
						wait();
					} catch (InterruptedException e) {
						Thread.interrupted();
					}
				}
			}
			try {
				// Asks for one slot past the current selection; the handler applies it because the
				// Timer runs on its own thread, not the UI thread.
				gallerypisition = gallery.getSelectedItemPosition() + 1;
				Message msg = new Message();
				Bundle date = new Bundle();
				date.putInt("pos", gallerypisition);
				msg.setData(date);
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shared with MainImageAdapter; holds the placeholder under background_non_load.
	 */
	public HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();

	// 滚动广告
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler is bound to the looper of the thread that built this object, so
			// selection changes sent from the timer run there.
			gallery.setSelection(msg.getData().getInt("pos"));
		}
	};

	private WifiInfo wifiInfo;
	private WifiManager wifiManager;
	private List<ScanResult> scanResults = new ArrayList<ScanResult>();
	private List<WifiConfiguration> existingConfigs = new ArrayList<WifiConfiguration>();
	/**
	 * Set when this code switched Wi-Fi on, so the next scan-results broadcast restarts
	 * connectWifi once.
	 */
	private boolean isOpenWifi = false;
	/**
	 * True while a connect attempt is pending; a CONNECTED broadcast then re-enters connectWifi to
	 * run the portal step.
	 */
	private boolean isConnectWifi = false;
	private View.OnClickListener wifiClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!AccountManager.isLogin()) {
				Intent intent = new Intent(context, Login.class);
				context.startActivity(intent);
			} else {
				connectWifi();
			}
		}
	};

	/**
	 * 连接WIFI
	 */
	private void connectWifi() {
		// First step of the Wi-Fi flow, and re-entered from the receiver. With Wi-Fi off it only
		// enables it and waits for scan results. When already on the target network it runs the
		// portal check and clears isConnectWifi. Otherwise it tries to join the network and leaves
		// isConnectWifi set, so the CONNECTED broadcast calls back here.
		try {
			RelativeLayoutJiazai.setVisibility(View.VISIBLE);
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			isConnectWifi = true;
			if (!wifiManager.isWifiEnabled()) {
				isOpenWifi = true;
				wifiManager.setWifiEnabled(true);
			} else {
				scanResults = wifiManager.getScanResults();
				wifiInfo = wifiManager.getConnectionInfo();
				// getSSID returns a UTF-8 network name wrapped in double quotes, which is why the
				// compared literal includes them.
				if (wifiInfo.getSSID().equals("\"chengcheyi\"")) {
					requestPassWord();
					isConnectWifi = false;
				} else {
					connectChengCheYiWifi();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Probe address passed through Conn.toServer; requestPassWord checks the title of the page it
	 * returns, and getRedirectUrl follows its redirects.
	 */
	private final String ccyurl = "http://wap.rideapp.example?ABMSSERVERNEEDAUTH=1";

	/**
	 * Loads the probe in an off-screen WebView with JavaScript on so that portal redirects run.
	 * The final URL's query picks the handshake: wlanuserip selects connectChengcheyi1, gw_sn
	 * selects connectChengcheyi2, and a URL with neither does nothing.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void getRedirectUrl() {
		((MainActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					WebView webView = new WebView(context);
					webView.loadUrl(Conn.toServer(ccyurl));
					webView.getSettings().setJavaScriptEnabled(true);
					webView.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageStarted(WebView view, String url, Bitmap favicon) {
							super.onPageStarted(view, url, favicon);
						}

						@Override
						public void onPageFinished(WebView view, String url) {
							super.onPageFinished(view, url);
							try {
								Uri uri = Uri.parse(url);
								String userip = uri.getQueryParameter("wlanuserip");
								String deviceSn = uri.getQueryParameter("gw_sn");
								if (!TextUtils.isEmpty(userip)) {
									connectChengcheyi1(url);
									BllHttpPost.sendStatisticsRequest("公交wifi", "乘车易", "");
								} else if (!TextUtils.isEmpty(deviceSn)) {
									connectChengcheyi2(url);
									BllHttpPost.sendStatisticsRequest("公交wifi", "中普", "");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reads the gateway values from the portal URL and asks the Wi-Fi service to authorise the
	 * device only when all five are present. A code of "100" triggers a GET to the returned
	 * redirectUrl, and a "100" there counts as success, showing a toast and reloading the home
	 * data.
	 */
	private void connectChengcheyi2(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Uri uri = Uri.parse(url);
					String deviceSn = uri.getQueryParameter("gw_sn");
					String gwAddress = uri.getQueryParameter("gw_address");
					String gwPort = uri.getQueryParameter("gw_port");
					String mac = uri.getQueryParameter("mac");
					String ip = uri.getQueryParameter("ip");
					if (!TextUtils.isEmpty(deviceSn) && !TextUtils.isEmpty(mac) && !TextUtils.isEmpty(gwAddress) && !TextUtils.isEmpty(ip) && !TextUtils.isEmpty(gwPort)) {
						String result = BllHttpGet.sendWifiUrl("CCYwifi/wifiAction_DXwifilink.action?deviceSn=" + deviceSn + "&gwAddress=" + gwAddress + "&gwPort=" + gwPort + "&mac=" + mac + "&ip=" + ip);
						if (!TextUtils.isEmpty(result)) {
							JSONObject jsonObject21 = new JSONObject(result);
							String resultinfo = jsonObject21.getString("info");
							// info holds a JSON string rather than an object, so it is parsed a
							// second time to reach content.
							JSONObject jsonObject2 = new JSONObject(resultinfo).getJSONObject("content");
							String code = jsonObject2.optString("code");
							String redirect = jsonObject2.optString("redirectUrl");
							String redirectResult = TextUtils.equals(code, "100") ? BllHttpGet.sendOtherUrl(redirect) : null;
							if (!TextUtils.isEmpty(redirectResult)) {
								JSONObject jsonObject3 = new JSONObject(redirectResult).getJSONObject("content");
								code = jsonObject3.optString("code");
								if (TextUtils.equals(code, "100")) {
									((BaseActivity) context).showToastOnActivity("连接成功");
									((BaseActivity) context).runOnUiThread(new Runnable() {
										@Override
										public void run() {
											shuaxin();
										}
									});
								}
							}
						}
						// Clears the overlay once the handshake has finished, whether or not it
						// succeeded.
						refreshComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
					refreshComplete();
				}
			}
		}).start();
	}

	/**
	 * Takes the host part of the portal URL's authority as the server address, so "gw:8080" gives
	 * "gw". The md5 is computed over phone + serverip + userip + wlanname followed by that
	 * string's own length: a 20-character string is hashed as itself plus "20". A true info field
	 * in the reply counts as success.
	 */
	private void connectChengcheyi1(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Uri uri = Uri.parse(url);
					String authority = uri.getAuthority();
					String[] temp = authority.split(":");
					String serverip = temp[0];
					String userip = uri.getQueryParameter("wlanuserip");
					String wlanname = uri.getQueryParameter("wlanacname");
					// Needs a signed-in user; the Wi-Fi click listener only starts this flow after
					// checking the login.
					String phone = AccountManager.getLoginUser().getLoginName();
					String md5code = phone + serverip + userip + wlanname;
					String md5 = EncryptUtil.md5(md5code + md5code.length());
					if (!TextUtils.isEmpty(serverip) && !TextUtils.isEmpty(userip) && !TextUtils.isEmpty(wlanname)) {
						String result = BllHttpGet.sendWifiUrl("CCYwifi/wifiAction_selectByid.action?serverip=" + serverip + "&userip=" + userip + "&wlanname=" + wlanname + "&userid=" + phone + "&md5=" + md5);
						if (!TextUtils.isEmpty(result)) {
							boolean flag = new JSONObject(result).optBoolean("info");
							if (flag) {
								((BaseActivity) context).showToastOnActivity("连接成功");
								((BaseActivity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										shuaxin();
									}
								});
							}
						}
						refreshComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
					refreshComplete();
				}
			}
		}).start();
	}

	/**
	 * Blocks overlapping portal checks; refreshComplete and tapping the overlay clear it.
	 */
	private boolean isRequestPassword = false;

	/**
	 * Waits 3 s for the new connection to settle, then fetches the probe page with Jsoup and a 5 s
	 * timeout. The expected title means access already works; any other title starts the portal
	 * handshake through getRedirectUrl, and a fetch error shows a failure toast.
	 */
	private void requestPassWord() {
		if (isRequestPassword) {
		} else {
			isRequestPassword = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						SystemClock.sleep(3000);
						Document document = Jsoup.parse(new URL(Conn.toServer(ccyurl)), 5000);
						String title = document.head().getElementsByTag("title").text();
						if ("乘车易-下载".equals(title)) {
							((BaseActivity) context).showToastOnActivity("连接成功");
							refreshComplete();
							((BaseActivity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									shuaxin();
								}
							});
						} else {
							getRedirectUrl();
						}
					} catch (Exception e) {
						((BaseActivity) context).showToastOnActivity("连接失败");
						e.printStackTrace();
						refreshComplete();
					}
				}
			}).start();
		}
	}

	/**
	 * Keeps the last scan result whose SSID equals the target. If none is in range, it ends the
	 * attempt, starts a new scan and opens the system Wi-Fi settings. Otherwise it enables a saved
	 * configuration with the same quoted SSID, or adds a new open one, and returns whether that
	 * call succeeded; the portal step then follows from the CONNECTED broadcast.
	 */
	private boolean connectChengCheYiWifi() {
		try {
			ScanResult scanResult = null;
			for (int i = 0; i < scanResults.size(); i++) {
				if (scanResults.get(i).SSID.equals("chengcheyi")) {
					scanResult = scanResults.get(i);
				}
			}
			if (scanResult == null) {
				isConnectWifi = false;
				refreshComplete();
				wifiManager.startScan();
				context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				return false;
			}
			// Local flag, separate from the isExit field, recording that a saved configuration was
			// found.
			boolean isExit = false;
			boolean result = false;
			existingConfigs = wifiManager.getConfiguredNetworks();
			for (int i = 0; i < existingConfigs.size(); i++) {
				if (("\"" + scanResult.SSID + "\"").equals(existingConfigs.get(i).SSID)) {
					result = connectNetwork(existingConfigs.get(i));
					isExit = true;
					break;
				}
			}
			if (!isExit) {
				result = addNetwork(scanResult, "");
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * With attemptConnect true, enableNetwork disables the other networks so the device attaches
	 * to this one.
	 */
	public boolean connectNetwork(WifiConfiguration wifiCong) {
		boolean result = false;
		try {
			result = wifiManager.enableNetwork(wifiCong.networkId, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds an open network configuration with KeyMgmt.NONE and a quoted SSID. addNetwork returns
	 * -1 on failure, which gives false; otherwise the network is enabled and saved, and the method
	 * returns true whatever those two calls return.
	 */
	public boolean addNetwork(ScanResult scanResult, String pwd) {
		boolean result = true;
		try {
			WifiConfiguration wifiCong = new WifiConfiguration();
			wifiCong.SSID = "\"" + scanResult.SSID + "\"";
			wifiCong.hiddenSSID = false;
			wifiCong.status = WifiConfiguration.Status.ENABLED;
			wifiCong.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			int wcgID = wifiManager.addNetwork(wifiCong);
			if (wcgID != -1) {
				wifiManager.enableNetwork(wcgID, true);
				wifiManager.saveConfiguration();
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Moves the Wi-Fi flow forward from system events. Scan results after this code enabled Wi-Fi
	 * restart connectWifi once, and a completed connection re-enters connectWifi while an attempt
	 * is pending. Wi-Fi state and supplicant events are received but change nothing.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
					if (isOpenWifi) {
						connectWifi();
						isOpenWifi = false;
					}
				} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
					int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
					switch (wifiState) {
					case WifiManager.WIFI_STATE_ENABLING:
						break;
					case WifiManager.WIFI_STATE_ENABLED:
						break;
					case WifiManager.WIFI_STATE_DISABLING:
						break;
					case WifiManager.WIFI_STATE_DISABLED:
						break;
					}
				} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
					NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
					// Suspended states are ignored; only CONNECTED, with supplicant state
					// COMPLETED and a network id other than -1, counts as joined.
					if (!info.getState().equals(NetworkInfo.State.SUSPENDED)) {
						if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
							wifiInfo = wifiManager.getConnectionInfo();
							if (wifiInfo != null) {
								if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED && wifiInfo.getNetworkId() != -1) {
									if (isConnectWifi) {
										connectWifi();
									}
								}
							}
						} else if (info.getState().equals(NetworkInfo.State.CONNECTING)) {
						}
					}
				} else if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Registered on the host context from the constructor, for the four Wi-Fi actions the receiver
	 * checks.
	 */
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		context.registerReceiver(mReceiver, filter);
	}

	/**
	 * Full reload used by pull-to-refresh, by onResume after a city change and after a successful
	 * Wi-Fi login: the banner plus whichever list is visible.
	 */
	public void shuaxin() {
		requestBannerData();
		if (isCommonData) {
			requestCommonData(false);
		} else {
			requestAroundStationData();
		}
	}

	private boolean isRequestCommonData = false;
	/**
	 * Count of consecutive signature failures, shared by both list requests; retries stop once it
	 * reaches 3, and any success resets it.
	 */
	private int errorCount = 0;
	/**
	 * Member id sent by requestCommonData, 0 when signed out.
	 */
	private int id = 0;
}
