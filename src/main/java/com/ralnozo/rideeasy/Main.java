/*
 * Home screen activity. onCreate binds the header, menu button and icon grid, starts the guide
 * gallery with its refresh timer and background thread, starts loading option data in the
 * background, and starts a profile fetch when a user is logged in. Taps on the grid reach onClick,
 * which opens a screen chosen by view id. The side popup holds account and settings buttons wired
 * to listener objects, each built with this activity. parseOptions fills OptionRepository and then
 * posts a gallery refresh to the UI thread, while parseWeather publishes its list to WeatherStore;
 * onDestroy stops the timer and the thread.
 */
package com.ralnozo.rideeasy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.option.OptionItem;
import com.ralnozo.option.OptionRepository;
import com.ralnozo.bll.AppInitializer;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.bll.DebugLog;
import com.ralnozo.bll.LaunchReporter;
import com.ralnozo.rideeasy.ccy.bus.BusAround;
import com.ralnozo.rideeasy.ccy.bus.BusGoWhere;
import com.ralnozo.rideeasy.ccy.bus.BusMain;
import com.ralnozo.rideeasy.ccy.bus.BusSearch;
import com.ralnozo.rideeasy.card.LatestNotice;
import com.ralnozo.rideeasy.ccy.card.lifeassistant.LifeAssistant;
import com.ralnozo.rideeasy.card.MainMore;
import com.ralnozo.rideeasy.ccy.card.MapTraffic;
import com.ralnozo.rideeasy.card.actor.GuideAdapter;
import com.ralnozo.rideeasy.card.actor.MainGuideGallery;
import com.ralnozo.rideeasy.ccy.card.coach.CoachSearch;
import com.ralnozo.rideeasy.ccy.card.learncar.LearnCar;
import com.ralnozo.rideeasy.ccy.card.lightrail.LightRailSelect;
import com.ralnozo.rideeasy.ccy.card.repaircar.RepairCar;
import com.ralnozo.rideeasy.ccy.card.ship.MainShip;
import com.ralnozo.rideeasy.ccy.card.subway.SubwaySelect;
import com.ralnozo.rideeasy.ccy.card.taxi.TaxiSearch;
import com.ralnozo.rideeasy.ccy.card.tourism.TourismSearch;
import com.ralnozo.rideeasy.ccy.card.trafficassistant.TrafficAssistant;
import com.ralnozo.rideeasy.util.dialog.CustomDialog;
import com.ralnozo.weather.WeatherInfo;
import com.ralnozo.weather.WeatherStore;
import com.ralnozo.rideeasy.ccy.card.lifeassistant.FragmentWFF;
import com.ralnozo.ygc.Main_Ygc_WebView;
import com.ralnozo.yiy.FragmentYYY;
import com.ralnozo.yyt.FragmentYYT;
import com.ralnozo.zxsc.FragmentZXSC;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.accounts.Login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements View.OnClickListener so that bindIconViews can pass this to every grid view and
 * onClick can tell the views apart by id.
 */
public class Main extends BaseActivity implements View.OnClickListener {

	/**
	 * Stays null until showMorePopup builds it; toggleMorePopup and the back key both test it for
	 * null before using it.
	 */
	PopupWindow morePopup;// 定义弹出式窗口对象

	// 图标
	private ImageView 
	yytIcon,
	coachIcon, 
	tourismIcon, 
	taxiIcon, 
	learnCarIcon, 
	repairCarIcon, 
	ygcIcon, 
	flightIcon;
	/**
	 * The three header views (weather icon, weather text, date) share headerClickListener.
	 */
	ImageView weatherIcon;
	TextView weatherText, 
	dateText, 
	noticeText;
	
	private ImageView busIcon, 
	subwayIcon, 
	lightRailIcon, 
	shipIcon, 
	mapTrafficIcon, 
	trafficAssistantIcon, 
	lifeAssistantIcon, 
	moreIcon;

	Button appAssistantButton, 
	userSpaceButton, 
	scanQrButton, 
	loginButton, 
	appAssistantIconButton, 
	userSpaceIconButton, 
	settingIconButton, 
	settingButton, 
	logoutButton;
	int counter = 0;
	
	ImageView avatarImage;
	TextView userNameText;
	
	/**
	 * Created in initGuide and cancelled in onDestroy; the null check there covers an onCreate
	 * that failed before initGuide ran.
	 */
	Timer refreshTimer = null;
	/**
	 * Started in initGuide; onDestroy interrupts it together with cancelling the timer.
	 */
	private Thread refreshThread = null;
	
	public boolean isActive = true;
	
	/**
	 * Scheduled by refreshTimer with a 5000 ms first delay and a 5000 ms period.
	 */
	public RefreshTask refreshTask=null;
//  导航图片缓存
	public HashMap imageCache = new HashMap();
	
	GuideAdapter galleryAdapter;
	
	MainGuideGallery guideGallery;
	
	boolean loaded = false;
	
	/**
	 * Holds the images taken from OptionRepository; this list object is the one passed to the
	 * GuideAdapter constructor.
	 */
	List guideItems = new ArrayList();
	
	/**
	 * Built as a field initializer, so it already exists when bindHeaderViews runs in onCreate.
	 */
	private View.OnClickListener headerClickListener = new HeaderClickListener(this);
	
	/**
	 * parseWeather replaces this with a fresh list on each call instead of clearing it.
	 */
	private List weatherList = new ArrayList();

	/**
	 * setContentView has to come before the bind methods, since each of them looks its views up
	 * with findViewById.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_old);
		AppInitializer.getInstance().init(getApplicationContext());
		bindHeaderViews();
		bindMenuButton();
		bindIconViews();
		initGuide();
		loadOptionsData();
		new LaunchReporter(this).report();
		DebugLog.log("首页");
		// Starts a profile thread only when a user is logged in; otherwise it does nothing.
		refreshUserInfo();
	}
	
	private void bindHeaderViews()
	{
		weatherIcon = (ImageView) findViewById(R.id.activity_main_weather_icon);
		weatherIcon.setOnClickListener(headerClickListener);
		
		weatherText = (TextView) findViewById(R.id.activity_main_weather_text);
		weatherText.setOnClickListener(headerClickListener);
		
		//日期
		
		dateText = (TextView) findViewById(R.id.activity_main_date);
		dateText.setOnClickListener(headerClickListener);
	}

	/**
	 * Expects an object with "dataModel" holding "today" and a "forecast" array. Today goes in
	 * first and forecast entries follow in array order, so a forecast of 3 entries gives a list of
	 * 4 with index 0 for today. A missing key throws, and the exception is only logged. The field
	 * then holds a partial list, but WeatherStore keeps its old list because it is assigned last.
	 */
	void parseWeather(JSONObject jsonObject) {
		try {
			// A new list is filled on each parse, so the list that WeatherStore already exposes
			// stays complete until this method finishes and reassigns it.
			weatherList = new ArrayList();
			
			JSONObject dataModel = jsonObject.getJSONObject("dataModel");
			
//			今天天气
			
			JSONObject todayweather = dataModel.getJSONObject("today");
			WeatherInfo today = new WeatherInfo();
			today.setDate(todayweather.getString("date"));
			today.setWeek(todayweather.getString("week"));
			today.setCurTemp(todayweather.getString("curTemp"));
			today.setWindDirection(todayweather.getString("fengxiang"));
			today.setWindPower(todayweather.getString("fengli"));
			today.setHighTemp(todayweather.getString("hightemp"));
			today.setLowTemp(todayweather.getString("lowtemp"));
			today.setType(todayweather.getString("type"));
			today.setAqi(todayweather.getString("aqi"));
			
			// Each entry holds a "code" and an "index". The codes fs, ct, yd, xc and ls each set
			// one field on today, any other code is ignored, and a repeated code leaves the last
			// value.
			JSONArray todayindexarray = todayweather.getJSONArray("index");

			for (int k = 0; k < todayindexarray.length(); k++) {
				
				JSONObject todayindexObject = todayindexarray.getJSONObject(k);
				String index = todayindexObject.getString("index");
				String code = todayindexObject.getString("code");

				if ("fs".equals(code))
				{
					today.setFsIndex(index);
				} 
				else if ("ct".equals(code)) 
				{
					today.setCtIndex(index);
				} 
				else if ("yd".equals(code))
				{
					today.setYdIndex(index);
				} 
				else if ("xc".equals(code))
				{
					today.setXcIndex(index);
				} 
				else if ("ls".equals(code))
				{
					today.setLsIndex(index);
				}
			}
			
			// Added after the index loop, so today already carries its index values.
			weatherList.add(today);
			
//			未来天气

			JSONArray forecast = dataModel.getJSONArray("forecast");
			// Forecast entries set no current temperature, aqi or index values; only today's entry
			// gets those.
			for (int i = 0; i < forecast.length(); i++) {
				JSONObject fcObject = forecast.getJSONObject(i);

				WeatherInfo wInfo = new WeatherInfo();
				wInfo.setDate(fcObject.getString("date"));
				wInfo.setWeek(fcObject.getString("week"));
				wInfo.setWindDirection(fcObject.getString("fengxiang"));
				wInfo.setWindPower(fcObject.getString("fengli"));
				wInfo.setHighTemp(fcObject.getString("hightemp"));
				wInfo.setLowTemp(fcObject.getString("lowtemp"));
				wInfo.setType(fcObject.getString("type"));
				
				weatherList.add(wInfo);
			}
			
			// Published only after today and every forecast entry have parsed.
			WeatherStore.weatherList = weatherList;
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Login state is refreshed before super.onResume. A new user-state thread starts on every
	 * resume, not only the first one.
	 */
	@Override
	protected void onResume() {
		refreshLoginState();
		new Thread(new UserStateRunnable(this)).start();
		super.onResume();
	}

	/**
	 * Cancelling the timer stops later runs of refreshTask; the thread is interrupted separately.
	 */
	@Override
	protected void onDestroy() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		if (refreshThread != null) {
			refreshThread.interrupt();
		}
		super.onDestroy();
	}

	/**
	 * Each view here is given this as its listener, so every tap lands in onClick; noticeText is
	 * included with the icons.
	 */
	private void bindIconViews()
	{
		yytIcon = (ImageView) findViewById(R.id.activity_main_yyt_icon);
		coachIcon = (ImageView) findViewById(R.id.activity_main_coach_icon);
		tourismIcon = (ImageView) findViewById(R.id.activity_main_tourism_icon);
		taxiIcon = (ImageView) findViewById(R.id.activity_main_taxi_icon);
		learnCarIcon = (ImageView) findViewById(R.id.activity_main_learncar_icon);
		repairCarIcon = (ImageView) findViewById(R.id.activity_main_repaircar_icon);
		ygcIcon = (ImageView) findViewById(R.id.activity_main_ygc_icon);
		flightIcon = (ImageView) findViewById(R.id.activity_main_flight_icon);
		noticeText = (TextView) findViewById(R.id.activity_main_notice_text);

		busIcon = (ImageView) findViewById(R.id.activity_main_bus_icon);
		subwayIcon = (ImageView) findViewById(R.id.activity_main_subway_icon);
		lightRailIcon = (ImageView) findViewById(R.id.activity_main_lightrail_icon);
		shipIcon = (ImageView) findViewById(R.id.activity_main_ship_icon);
		mapTrafficIcon = (ImageView) findViewById(R.id.activity_main_maptraffic_icon);
		trafficAssistantIcon = (ImageView) findViewById(R.id.activity_main_trafficassistant_icon);
		lifeAssistantIcon = (ImageView) findViewById(R.id.activity_main_lifeassistant_icon);
		moreIcon = (ImageView) findViewById(R.id.activity_main_more_icon);
		
		//绑定事件
		yytIcon.setOnClickListener(this);
		coachIcon.setOnClickListener(this);
		tourismIcon.setOnClickListener(this);
		taxiIcon.setOnClickListener(this);
		learnCarIcon.setOnClickListener(this);
		repairCarIcon.setOnClickListener(this);
		ygcIcon.setOnClickListener(this);
		flightIcon.setOnClickListener(this);
		noticeText.setOnClickListener(this);
		busIcon.setOnClickListener(this);
		subwayIcon.setOnClickListener(this);
		lightRailIcon.setOnClickListener(this);
		shipIcon.setOnClickListener(this);
		mapTrafficIcon.setOnClickListener(this);
		trafficAssistantIcon.setOnClickListener(this);
		lifeAssistantIcon.setOnClickListener(this);
		moreIcon.setOnClickListener(this);
	}
	
	/**
	 * Dispatches on the tapped view's id; an id that matches no case does nothing.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.bus_search:
			startActivity(new Intent(this, BusGoWhere .class));
			break;
		case R.id.bus_around:
			startActivity(new Intent(this, BusAround.class));
			break;
		case R.id.bus_information:
			startActivity(new Intent(this, BusSearch.class));
			break;
		// Logged-in users go to Left_Fragment_main and everyone else goes to Login.
		case R.id.header_user_info:
			if (AccountManager.isLogin())
				startActivity(new Intent(this, Left_Fragment_main.class));
			else 
				startActivity(new Intent(this, Login.class));
			break;
		case R.id.activity_main_yyt_icon:
			startActivity(new Intent(this, FragmentYYT.class));
			break;
		case R.id.activity_main_coach_icon:
			startActivity(new Intent(this, CoachSearch.class));
			break;
		//旅游
		case R.id.activity_main_tourism_icon:
			startActivity(new Intent(this, TourismSearch.class));
			break;		
		case R.id.activity_main_taxi_icon:
			startActivity(new Intent(this, TaxiSearch.class));
		     break;		
		case R.id.activity_main_learncar_icon:
			startActivity(new Intent(this, LearnCar.class));
		     break;	
		// This numeric-id case and a later one only show the hint_last string instead of opening a
		// screen.
		case 2131427350:
			Toast.makeText(this, getResources().getString(R.string.hint_last), Toast.LENGTH_SHORT).show();
		    break;
		case 2131427351:
			startActivity(new Intent(this, FragmentZXSC.class));
			break;
		case 2131427353:
			startActivity(new Intent(this, FragmentWFF.class));
			break;
		case 2131427354:
			Toast.makeText(this, getResources().getString(R.string.hint_last), Toast.LENGTH_SHORT).show();
		    break;
		case 2131427355:
			startActivity(new Intent(this, FragmentYYY.class));
			break;
		case R.id.activity_main_repaircar_icon:
			startActivity(new Intent(this, RepairCar.class));
		    break;
		// The ygc web view is opened only for a logged-in user; otherwise Login opens.
		case R.id.activity_main_ygc_icon:
			if (AccountManager.isLogin())
				startActivity(new Intent(this, Main_Ygc_WebView.class));
			else 
				startActivity(new Intent(this, Login.class));
			break;
			//订机票
		case R.id.activity_main_flight_icon:
			 // Opens a fixed web address through ACTION_VIEW, so whichever app handles it shows
			 // the page.
			 Intent jp = new Intent(Intent.ACTION_VIEW);
		     jp.setData(Uri.parse("http://flight.qunar.com/"));
		     startActivity(jp);
			break;
		case R.id.activity_main_information_icon1:
			 Intent qc_ = new Intent(Intent.ACTION_VIEW);
		     // The address passes through Conn.toServer before Uri.parse.
		     qc_.setData(Uri.parse(Conn.toServer("http://203.0.113.44/searchsys/")));
		     startActivity(qc_);
			break;				
		case R.id.activity_main_notice_text:
			startActivity(new Intent(this, LatestNotice.class));
			break;
		case R.id.activity_main_bus_icon:
			startActivity(new Intent(this, BusMain.class));
			break;
		case R.id.activity_main_subway_icon:
			startActivity(new Intent(this, SubwaySelect.class));
			break;
		case R.id.activity_main_lightrail_icon:
			startActivity(new Intent(this, LightRailSelect.class));
			break;
		case R.id.activity_main_ship_icon:
			startActivity(new Intent(this, MainShip.class));
			break;
		case R.id.activity_main_maptraffic_icon:
			startActivity(new Intent(this, MapTraffic.class));
			break;
		case R.id.activity_main_trafficassistant_icon:
			startActivity(new Intent(this, TrafficAssistant.class));
			break;
		case R.id.activity_main_lifeassistant_icon:
			startActivity(new Intent(this, LifeAssistant.class));
			break;
		case R.id.activity_main_more_icon:
			startActivity(new Intent(this, MainMore.class));
			break;
		}
		
	}
	
	/**
	 * The popup views exist only after showMorePopup has inflated them. Before that both checked
	 * views are null and nothing changes. logoutButton is assigned alongside them. Any exception
	 * is only logged.
	 */
	private void refreshLoginState()
	{
		try
		{
			// The logged-in branch attaches new listener objects on every call. The logged-out
			// branch only hides the name, so its old text and listener stay on the view.
			if (userNameText != null && avatarImage != null) 
			{
				if(AccountManager.isLogin())
				{
					logoutButton.setVisibility(View.VISIBLE);
					userNameText.setVisibility(View.VISIBLE);
					userNameText.setText(AccountManager.getLoginUser().getNickName());
					userNameText.setOnClickListener(new UserNameClickListener(this));
					avatarImage.setOnClickListener(new AvatarClickListener(this));
					avatarImage.setImageResource(R.drawable.timg);
				}
				else
				{
					logoutButton.setVisibility(Button.GONE);
					userNameText.setVisibility(TextView.GONE);
					avatarImage.setOnClickListener(loginClickListener);
					avatarImage.setImageResource(R.drawable.head_unlogin);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Button b1 in the main layout opens the menu through menuClickListener.
	 */
	private void bindMenuButton()
	{
		((Button) findViewById(R.id.b1)).setOnClickListener(menuClickListener);
	}
	
	/**
	 * These listeners are field initializers, so they exist before onCreate calls any bind method.
	 */
	View.OnClickListener menuClickListener = new MenuButtonClickListener(this);// 实例化触发器OnClickListener
	  
	View.OnClickListener loginClickListener = new LoginClickListener(this);
	
	View.OnClickListener logoutClickListener = new LogoutClickListener(this);
	
	/**
	 * Inflates a new view on every call and reassigns all the popup fields, so refreshLoginState
	 * afterwards works on the most recent views. The width is 150 dp converted by Conn.dip2px. -1
	 * is the MATCH_PARENT value, so the popup spans the full height. true makes it focusable.
	 */
	protected void showMorePopup()
 {
		View popView = getLayoutInflater().inflate(R.layout.activity_popup_easy, null, false);
		morePopup = new PopupWindow(popView, Conn.dip2px(this, 150.0F), -1, true);

		morePopup.setAnimationStyle(R.style.MyMenuAnimationStyle); // 定义显示效果代码
		morePopup.setBackgroundDrawable(new PaintDrawable());

		scanQrButton = (Button) popView.findViewById(R.id.activity_main_popup_scanqr);
		userSpaceButton = (Button) popView.findViewById(R.id.activity_main_popup_userspace);
		appAssistantButton = (Button) popView.findViewById(R.id.activity_main_popup_appassistant);
		loginButton = (Button) popView.findViewById(R.id.activity_main_popup_login);
		logoutButton = (Button) popView.findViewById(R.id.activity_main_popup_logout);
		settingButton = (Button) popView.findViewById(R.id.activity_main_popup_setting);
		appAssistantIconButton = (Button) popView.findViewById(R.id.activity_main_appassistant_icon);
		userSpaceIconButton = (Button) popView.findViewById(R.id.activity_main_userspace_icon);
		settingIconButton = (Button) popView.findViewById(R.id.activity_main_setting_icon);
		avatarImage = (ImageView) popView.findViewById(R.id.activity_main_popup_avatar);
		userNameText = (TextView) popView.findViewById(R.id.activity_main_popup_username);
		
		// Same login split as refreshLoginState, but with the Popup* listener classes on the name
		// and avatar.
		if(AccountManager.isLogin())
		{
			logoutButton.setVisibility(View.VISIBLE);
			userNameText.setVisibility(View.VISIBLE);
			userNameText.setText(AccountManager.getLoginUser().getNickName());
			userNameText.setOnClickListener(new PopupUserNameClickListener(this));
			avatarImage.setOnClickListener(new PopupAvatarClickListener(this));
			avatarImage.setImageResource(R.drawable.timg);
		}
		else
		{
			userNameText.setVisibility(TextView.GONE);
			logoutButton.setVisibility(Button.GONE);
			avatarImage.setOnClickListener(loginClickListener);
			avatarImage.setImageResource(R.drawable.head_unlogin);
		}
		
		//绑定事件		
		appAssistantButton.setOnClickListener(appAssistantTextClickListener);
		loginButton.setOnClickListener(loginRowClickListener);
		
		appAssistantIconButton.setOnClickListener(appAssistantIconListener);	
		userSpaceIconButton.setOnClickListener(userSpaceIconListener);
		settingIconButton.setOnClickListener(settingIconListener);
		
		settingButton.setOnClickListener(settingTextClickListener);
		logoutButton.setOnClickListener(logoutClickListener);
		userSpaceButton.setOnClickListener(userSpaceTextClickListener);
		scanQrButton.setOnClickListener(scanQrClickListener);
		
		// The touch listener is set on the inflated root view of the popup.
		popView.setOnTouchListener(new PopupTouchListener(this));
	}
	
	View.OnClickListener settingTextClickListener = new SettingTextClickListener(this);
	
	/**
	 * Dismisses the popup when a PopupWindow object exists and builds one otherwise.
	 */
	final void toggleMorePopup() {
		 if (morePopup != null) {
			 morePopup.dismiss();
		  } else	  
				showMorePopup();
	}

	View.OnClickListener appAssistantTextClickListener = new AppAssistantTextClickListener(this);

	/**
	 * Starts at 0, so the first back press is always more than 2000 ms after it and shows the
	 * toast.
	 */
	private long lastBackPressTime = 0;// 记录上次点击返回按钮的时间

	/**
	 * Back key-down is always consumed. If the popup is showing, back only dismisses it. Otherwise
	 * two presses within 2000 ms are needed to leave. Example: a press at 10000 ms shows the
	 * toast; one at 11500 (1500 later) goes home and finishes; one at 13000 (3000 later) would
	 * show the toast again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (morePopup != null && morePopup.isShowing()) {
				morePopup.dismiss();
			} else {
				long currentBackPressTime = System.currentTimeMillis();
				if (currentBackPressTime - lastBackPressTime > 2000) {
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					lastBackPressTime = currentBackPressTime;
				} else {
					// FLAG_ACTIVITY_NEW_TASK is set on the home intent, and then finish closes
					// this activity.
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(startMain);
					finish();
				}
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	View.OnClickListener appAssistantIconMenuListener = new AppAssistantIconMenuListener(this);

	View.OnClickListener userSpaceIconMenuListener = new UserSpaceIconMenuListener(this);
	
	View.OnClickListener userSpaceTextClickListener = new UserSpaceTextClickListener(this);

	View.OnClickListener scanQrClickListener = new ScanQrClickListener(this);

	View.OnClickListener loginRowClickListener = new LoginRowClickListener(this);

	View.OnClickListener settingIconMenuListener = new SettingIconMenuListener(this);

	View.OnClickListener appAssistantIconListener = new AppAssistantIconClickListener(this);

	View.OnClickListener userSpaceIconListener = new UserSpaceIconClickListener(this);

	View.OnClickListener settingIconListener = new SettingIconClickListener(this);

	/**
	 * OptionRepository.init runs on the calling thread before the loader thread starts.
	 */
	private void loadOptionsData()
	{
		OptionRepository.init();
		new Thread(new OptionsLoadRunnable(this)).start();
	}
	
	/**
	 * Expects a top-level object with an "options" array; each entry maps to one OptionItem, which
	 * is added to OptionRepository. A missing key throws partway through, so earlier items stay
	 * added and the guide refresh is never posted. The refresh goes through runOnUiThread because
	 * it touches views.
	 */
	final void parseOptions(String optionsStr)
	{
		try
		{
			// The cast throws when the text is not a JSON object, and the catch below handles it.
			JSONObject jo = (JSONObject) new JSONTokener(optionsStr).nextValue();

			JSONArray options = jo.getJSONArray("options");

			for (int i = 0; i < options.length(); i++) 
			{
				JSONObject obj = options.getJSONObject(i);
				
				OptionItem item = new OptionItem();
				item.setId(obj.getInt("id"));
				item.setNum(obj.getInt("Asm_Num"));
				item.setAddress(obj.getString("Asm_Add"));
				item.setExplain(obj.getString("Asm_Explain"));
				item.setMessage(obj.getString("Asm_Massage"));
				item.setDeleteFlag(obj.getInt("Asm_Delete"));
				item.setPosition(obj.getString("Asm_Position"));
				item.setComId(obj.getInt("Asm_ComID"));
				item.setType(obj.getInt("Asm_Type"));
				item.setUrl(obj.getString("Asm_URl"));
				item.setEntityState(obj.getInt("EntityState"));
				item.setEntityKey(obj.getString("EntityKey"));

				OptionRepository.add(item);
			}
			this.runOnUiThread(new GuideRefreshRunnable(this));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The timer task first runs at 5 s and then every 5 s on the Timer's own thread. The
	 * background thread starts right after it.
	 */
	private void initGuide()
	{
		refreshTask = new RefreshTask(this);
		refreshTimer = new Timer();
		refreshTimer.scheduleAtFixedRate(refreshTask, 5000, 5000);
		
		refreshThread = new BackgroundTimerThread(this);
		refreshThread.start();
		
		Bitmap bmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_non_load);
		
		imageCache.put("background_non_load", bmap);

		// onCreate calls this before loadOptionsData, so the list holds what OptionRepository
		// contains at that point.
		guideItems.clear();
		for(int i=0;i<OptionRepository.getAll().size();i++)
		{		
		  guideItems.add(OptionRepository.getAll().get(i).getImage());	
		}
		
		galleryAdapter = new GuideAdapter(guideItems, this, imageCache);
		
		guideGallery = (MainGuideGallery) findViewById(R.id.activity_main_guide_gallery);
		
		// Gives the gallery a reference to this activity.
		guideGallery.setImageActivity(this);
		
		guideGallery.setOnItemClickListener(new GuideItemClickListener(this));
		
		guideGallery.setAdapter(galleryAdapter);
	}

	/**
	 * Asks for confirmation in a CustomDialog, with one listener for each button. Any Throwable
	 * from building or showing the dialog is only logged.
	 */
	@Override
	public void onBackPressed() {
		
		try{

		CustomDialog dialog = new CustomDialog(this, "确认要退出账户？","是","否");
		dialog.setLeftOnClickListener(new ConfirmExitListener(this, dialog));
		dialog.setRightOnClickListener(new CancelExitListener(this, dialog));
		dialog.show();
		}
		catch (Throwable e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 刷新用户信息
	 */
	private void refreshUserInfo()
	{
		if (AccountManager.isLogin()) 
		{
			new Thread(new UserProfileRunnable(this)).start();
		}
	}
	
	/**
	 * Created during activity construction on the main thread, so its Looper is the main one and
	 * its messages are handled there.
	 */
	final Handler uiHandler = new UiHandler(this);
	
	
	Boolean hasPending = false;
	String pendingText = "";
}
