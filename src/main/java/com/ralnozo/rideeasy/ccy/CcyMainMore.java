/*
 * Builds the "more" page of the home screen: it inflates a layout into the public view field,
 * wires each fixed service icon to the screen it opens, and fills two server-driven areas when
 * onResume is called. Banner data is fetched on a worker thread and stored in the shared
 * Ccy_More_Static_List. It is then bound on the UI thread to a gallery that a Timer advances every
 * five seconds through autoGalleryHandler. A second worker thread fetches the service icon list,
 * may append two local payment entries, and lays the icons out four per row on the UI thread.
 * Banner clicks build their URLs from the coordinates last passed to setLocation, which are 0.0
 * until then.
 */
package com.ralnozo.rideeasy.ccy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.ccy.bus.BusAssistantRechargeAddress;
import com.ralnozo.rideeasy.ccy.bus.BusAssistantRules;
import com.ralnozo.rideeasy.ccy.bus.BusAssistantSearchCompany;
import com.ralnozo.rideeasy.ccy.bus.BusCollectionViewPager;
import com.ralnozo.rideeasy.ccy.card.MapTraffic;
import com.ralnozo.rideeasy.ccy.card.coach.CoachSearch;
import com.ralnozo.rideeasy.ccy.card.learncar.LearnCar;
import com.ralnozo.rideeasy.ccy.card.lightrail.LightRailSelect;
import com.ralnozo.rideeasy.ccy.card.repaircar.RepairCar;
import com.ralnozo.rideeasy.ccy.card.ship.MainShip;
import com.ralnozo.rideeasy.ccy.card.taxi.TaxiSearchBelong;
import com.ralnozo.rideeasy.ccy.card.taxi.TaxiSearchCalc;
import com.ralnozo.rideeasy.ccy.card.taxi.TaxiSearchCompany;
import com.ralnozo.rideeasy.ccy.card.tourism.TourismSearch;
import com.ralnozo.rideeasy.ccy.card.trafficassistant.TrafficAssistant;
import com.ralnozo.rideeasy.ccy.more.CcyMainMoreImageInfo;
import com.ralnozo.rideeasy.ccy.more.CcyMainMoreImageView;
import com.ralnozo.rideeasy.ccy.more.CcyMoreGuideGallery;
import com.ralnozo.rideeasy.ccy.more.CcyMoreImageAdapter;
import com.ralnozo.rideeasy.ccy.more.Ccy_More_Banner;
import com.ralnozo.rideeasy.ccy.more.Ccy_More_Static_List;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.util.XinTianPayUtil;
import com.ralnozo.rideeasy.webView.WebViewCCYActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 首页更多界面
 */
public class CcyMainMore extends View{
	/**
	 * Root of the inflated ccy_main_more layout; every findViewById and every added icon row in
	 * this class goes through it, not through this View.
	 */
	public View view = null;
	/**
	 * Expected to be a MainActivity: several paths cast it to MainActivity or Activity to start
	 * screens for a result or to post work to the UI thread.
	 */
	private Context context = null;
	
	private LinearLayout ccy_main_more_remain_linearlayout = null;
	private ImageView ccy_main_more_remain1 = null;
	/**
	 * Receives one horizontal row per four service icons from initWebContent; rows are appended,
	 * never removed.
	 */
	private LinearLayout ccy_main_more_content_linearlayout = null;
	
	private ImageView ccy_main_more_designated_driving = null;
	private ImageView ccy_main_more_bus_charge = null;
	private ImageView ccy_main_more_policy = null;
	private ImageView ccy_main_more_taxi_company = null;
	private ImageView ccy_main_more_taxi_belong = null;
	private ImageView ccy_main_more_taxi_calc = null;
	private ImageView ccy_main_more_coach = null;
	private ImageView ccy_main_more_bus_company = null;
	private ImageView ccy_main_more_tourism = null;
	private ImageView ccy_main_more_lightrail = null;
	private ImageView ccy_main_more_ship = null;
	private ImageView ccy_main_more_road_query = null;
	private ImageView ccy_main_more_learn_car = null;
	private ImageView ccy_main_more_repair_car = null;
	private ImageView ccy_main_more_trafficassistant = null;
	
	private CcyMoreImageAdapter imageAdapter = null;; 
	private CcyMoreGuideGallery gallery;
	/**
	 * Next gallery position, written on the Timer thread and carried to the handler in the message
	 * bundle.
	 */
	int gallerypisition = 0;
	/**
	 * Timer that fires ImageTimerTask; created only when there are at least two banners.
	 */
	Timer autoGallery = null;
	private Thread timeThread = null;
	/**
	 * When the watcher thread in initGallery finds this false, it sets the task's timeCondition to
	 * true and wakes it; it then resets this to true on each 1.5 s cycle.
	 */
	public boolean timeFlag = true;
	private boolean isExit = false;
	public ImageTimerTask timeTaks = null;
	/**
	 * Bitmaps handed to CcyMoreImageAdapter; initGallery stores the placeholder under the key
	 * "background_non_load".
	 */
	public HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	/**
	 * Image addresses of the banners in Ccy_More_Static_List order, rebuilt from that list before
	 * each gallery setup.
	 */
	public List<String> imgUrlList = new ArrayList<String>();
	/**
	 * 更多服务列表数据
	 */
	private List<CcyMainMoreImageInfo> ccyMainMoreImageInfos = new ArrayList<CcyMainMoreImageInfo>();
	/**
	 * 判断banner是否正在请求数据
	 */
	private boolean isRequestBanner = false;
	/**
	 * 判断服务列表是否正在请求数据
     */
	private boolean isRequestWebContent = false;
	/**
	 * 加载bitmap
	 */
	private  BitmapCache  bitmapCache;
	/**
	 * 轮播广告定时任务
	 */
	public class ImageTimerTask extends TimerTask {
		/**
		 * While false, run() blocks in wait() until the watcher thread sets it back to true and
		 * calls notifyAll; volatile so a change made on that thread is seen here.
		 */
		public volatile boolean timeCondition = true;

		/**
		 * Runs on the Timer thread every five seconds. It holds this task's monitor while checking
		 * timeCondition, and the watcher notifies under the same monitor, so a wake-up cannot fall
		 * between the check and wait().
		 */
		public void run() {
			synchronized (this) {
				while (!timeCondition) {
					try {
						// sleep keeps the monitor for 100 ms, then wait() releases it until
						// notified; the loop re-checks the flag after each wake-up.
						Thread.sleep(100);
						wait();
					} catch (InterruptedException e) {
						// Clears the interrupt status so the loop goes back to checking and
						// waiting instead of ending the task.
						Thread.interrupted();
					}
				}
			}
			try {
				// One step past the current selection, e.g. selected 4 gives 5; the gallery is
				// only read here, because the change itself is applied by the handler.
				gallerypisition = gallery.getSelectedItemPosition() + 1;
				Message msg = new Message();
				Bundle date = new Bundle();
				date.putInt("pos", gallerypisition);
				msg.setData(date);
				// The handler was created while this object was constructed, so the selection
				// change runs on the looper of the constructing thread.
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				// Catching here keeps an exception from escaping run(), so the Timer thread and
				// its schedule carry on.
				e.printStackTrace();
			}
		}

	}

	/**
	 * 轮播广告效果处理
	 */
	final Handler autoGalleryHandler = new Handler() {

		// Applies the position computed by ImageTimerTask, read back from the "pos" key of the
		// message bundle.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			gallery.setSelection(msg.getData().getInt("pos"));
		}
	};
	
	/**
	 * Inflates the layout with no parent and creates the bitmap cache later given to each icon
	 * view; initView needs view to be set first. No network work starts until onResume.
	 */
	public CcyMainMore(Context context) {
		super(context);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.ccy_main_more, null);
		bitmapCache = new BitmapCache(context);
		initView();
	}
	
	/**
	 * Can run on every resume: each request checks its busy flag and skips work when data already
	 * exists (banners in the static list, icons in ccyMainMoreImageInfos).
	 */
	public void onResume(){
	    // 更多大图轮播静态数据获取
	    requestBannerData();
	    // 服务列表数据
	   requestWebContent();
	    
	}
	
	// 设置经纬度
	private double longitude, latitude;
	/**
	 * Stored only; banner clicks later pass them to parseUrl as latitude then longitude.
	 */
	public void setLocation(double longitude, double latitude){
		this.longitude = longitude;
		this.latitude = latitude;
	}
	
	/**
	 * Binds the tap on each fixed service icon to the screen it opens; all except the
	 * bus-collection icon start a plain activity with no login check.
	 */
	private void initView(){
		ImageView ccy_main_collection_bus_image = (ImageView) view.findViewById(R.id.ccy_main_collection_bus_image);
		ccy_main_collection_bus_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Without a login only the login screen opens and this tap ends there.
				if(!AccountManager.isLogin()){
					Intent intent = new Intent(context, Login.class);
			        context.startActivity(intent);	
			        return;
				}
				// Started for a result with request code 2 through MainActivity, so the result
				// comes back to that activity.
				Intent intent = new Intent(context, BusCollectionViewPager.class);
                ((MainActivity)context).startActivityForResult(intent, 2);
			}
		});
		
		ccy_main_more_remain_linearlayout = (LinearLayout) view.findViewById(R.id.ccy_main_more_remain_linearlayout);
		ccy_main_more_content_linearlayout = (LinearLayout) view.findViewById(R.id.ccy_main_more_content_linearlayout);
		
		ccy_main_more_remain1 = (ImageView) view.findViewById(R.id.ccy_main_more_remain1);
		ccy_main_more_designated_driving = (ImageView) view.findViewById(R.id.ccy_main_more_designated_driving);
		ccy_main_more_bus_charge = (ImageView) view.findViewById(R.id.ccy_main_more_bus_charge);
		ccy_main_more_bus_charge.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, BusAssistantRechargeAddress.class);
		        context.startActivity(intent);
			}
		});
		ccy_main_more_bus_company = (ImageView) view.findViewById(R.id.ccy_main_more_bus_company);
		ccy_main_more_bus_company.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, BusAssistantSearchCompany.class);
		        context.startActivity(intent);
			}
		});
		ccy_main_more_policy = (ImageView) view.findViewById(R.id.ccy_main_more_policy);
		ccy_main_more_policy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, BusAssistantRules.class);
		        context.startActivity(intent);
			}
		});
		ccy_main_more_taxi_company = (ImageView) view.findViewById(R.id.ccy_main_more_taxi_company);
		ccy_main_more_taxi_company.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, TaxiSearchCompany.class);
		        context.startActivity(intent);
			}
		});
		ccy_main_more_taxi_belong = (ImageView) view.findViewById(R.id.ccy_main_more_taxi_belong);
		ccy_main_more_taxi_belong.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, TaxiSearchBelong.class);
		        context.startActivity(intent);
			}
		});
		ccy_main_more_taxi_calc = (ImageView) view.findViewById(R.id.ccy_main_more_taxi_calc);
		ccy_main_more_taxi_calc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, TaxiSearchCalc.class);
		        context.startActivity(intent);
			}
		});
		ccy_main_more_coach = (ImageView) view.findViewById(R.id.ccy_main_more_coach);
		ccy_main_more_coach.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, CoachSearch.class);
		        context.startActivity(intent);
			}
		});
		ccy_main_more_tourism = (ImageView) view.findViewById(R.id.ccy_main_more_tourism);
		ccy_main_more_tourism.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, TourismSearch.class);
		        context.startActivity(intent);
			}
		});
		ccy_main_more_lightrail = (ImageView) view.findViewById(R.id.ccy_main_more_lightrail);
		ccy_main_more_lightrail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, LightRailSelect.class);
		        context.startActivity(intent);
			}
		});
		ccy_main_more_ship = (ImageView) view.findViewById(R.id.ccy_main_more_ship);
		ccy_main_more_ship.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, MainShip.class);
		        context.startActivity(intent);
			}
		});
		ccy_main_more_road_query = (ImageView) view.findViewById(R.id.ccy_main_more_road_query);
		ccy_main_more_road_query.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, MapTraffic.class);
		        context.startActivity(intent);
			}
		});
		ccy_main_more_learn_car = (ImageView) view.findViewById(R.id.ccy_main_more_learn_car);
		ccy_main_more_learn_car.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, LearnCar.class);
		        context.startActivity(intent);
			}
		});
		ccy_main_more_repair_car = (ImageView) view.findViewById(R.id.ccy_main_more_repair_car);
		ccy_main_more_repair_car.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, RepairCar.class);
		        context.startActivity(intent);
			}
		});
		ccy_main_more_trafficassistant = (ImageView) view.findViewById(R.id.ccy_main_more_trafficassistant);
		ccy_main_more_trafficassistant.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, TrafficAssistant.class);
		        context.startActivity(intent);
			}
		});
	}

	/**
	 * 请求更多界面轮播广告的静态数据
	 */
	public void requestBannerData() {
        // The flag is set before the thread starts and cleared on the exit paths below (no request
        // needed, parse failure, UI step done or failed), so overlapping onResume calls start at
        // most one fetch.
        if (!isRequestBanner) {
            isRequestBanner = true;
            // When Ccy_More_Static_List already reports banners, no request is made and the
            // current gallery is left alone.
            if (!Ccy_More_Static_List.isHasCcyMore_Banner()) {
                // 清空静态数据
                Ccy_More_Static_List.clearData();
                // Network work runs off the UI thread; parseTopPicture hands the UI part back with
                // runOnUiThread.
                new Thread(new Runnable() {
                    public void run() {
                        String result = BllHttpGet.sendccy("RollingPicOrg?Position=6");
                        parseTopPicture(result);
                    }
                }).start();

            } else {
                isRequestBanner = false;
            }
        }
	}
	
	/**
	 * 处理更多界面轮播广告的静态数据
	 *
	 * @param result
	 */
    private void parseTopPicture(String result) {
        // Expects an object with an "options" array. Asmt_Adds, Asmt_ComID, Asmt_Type and Asmt_URL
        // are read with get and throw when missing or of the wrong type; the other fields use opt
        // and fall back to 0 or an empty string.
        try {
            JSONTokener jsonParser = new JSONTokener(result);
            JSONObject jsonResult = (JSONObject) jsonParser.nextValue();
            JSONArray nameList = jsonResult.getJSONArray("options");
            JSONObject oj;
            for (int i = 0; i < nameList.length(); i++) {
                oj = nameList.getJSONObject(i);
                Ccy_More_Banner main_Banner = new Ccy_More_Banner();
                main_Banner.setAsm_Add(oj.getString("Asmt_Adds"));
                main_Banner.setAsm_ComID(oj.getInt("Asmt_ComID"));
                main_Banner.setAsm_Type(oj.getInt("Asmt_Type"));
                main_Banner.setAsm_URl(oj.getString("Asmt_URL"));
                main_Banner.setAsmt_IsBrowser(oj.optInt("Asmt_IsBrowser"));
                main_Banner.setAsmt_Params(oj.optString("Asmt_Params"));
                main_Banner.setAsmt_Times(oj.optInt("Asmt_Times"));
                main_Banner.setAsmt_Title(oj.optString("Asmt_Title"));
                main_Banner.setAsmt_Agent(oj.optInt("Asmt_Agent"));
                main_Banner.setAsmt_AgentIP(oj.optString("Asmt_AgentIP"));
                main_Banner.setAsmt_AgentPort(oj.optString("Asmt_AgentPort"));
                // Each banner is added as soon as it is built, so a failing entry leaves earlier
                // ones in the static list: if the third of five lacks Asmt_URL, two remain and the
                // catch below skips the UI step.
                Ccy_More_Static_List.addListCcyMore_Banner(main_Banner);
            }

            ((MainActivity) context).runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        imgUrlList.clear();
                        for (int i = 0; i < Ccy_More_Static_List.getCcy_More_Banners().size(); i++) {
                            imgUrlList.add(Ccy_More_Static_List.getCcy_More_Banners().get(i)
                                    .getAsm_Add());
                        }
                        initGallery();
                        isRequestBanner = false;
                    } catch (Exception e) {
                        isRequestBanner = false;
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            isRequestBanner = false;
            e.printStackTrace();
        }
    }
	
    /**
     * 初始化广告轮播器
     */
    private void initGallery(){
		// Auto-scrolling starts only with two or more banners; with one or none the gallery stays
		// still. The first tick comes 5000 ms after scheduling, then one every 5000 ms.
		if(imgUrlList.size() > 1) {
		    // 启动广告轮播定时器
            timeTaks = new ImageTimerTask();
            autoGallery = new Timer();
            autoGallery.scheduleAtFixedRate(timeTaks, 5 * 1000, 5 * 1000);
            
            // Watcher thread: every 1.5 s it checks timeFlag and, if it was false, releases a
            // paused timer task. timeTaks is assigned above, before this thread can lock on it.
            timeThread = new Thread() {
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
                        // Reset outside the lock, so each false value is acted on once, within one
                        // 1.5 s cycle.
                        timeFlag = true;
                    }
                }
            };
            timeThread.start();
		}
        
        // Placeholder image from resources, put in the cache shared with the adapter under a fixed
        // key.
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.wbnbg_ddbjlogo);
        imagesCache.put("background_non_load", image);
        imgUrlList.clear();
        for (int i = 0; i < Ccy_More_Static_List.getCcy_More_Banners().size(); i++) {
            imgUrlList.add(Ccy_More_Static_List.getCcy_More_Banners().get(i)
                    .getAsm_Add());
        }
        imageAdapter=new CcyMoreImageAdapter(imgUrlList, context, imagesCache);
        gallery = (CcyMoreGuideGallery) view.findViewById(R.id.main_top_image);
        // With no banners the logo resource is shown as the gallery background instead.
        if (imgUrlList.size() == 0) {
            gallery.setBackgroundResource(R.drawable.wbnbg_ddbjlogo);
        }
        gallery.setImageActivity(this);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                try {
                    List<Ccy_More_Banner> main_Banners = Ccy_More_Static_List
                            .getCcy_More_Banners();
                    // Positions are reduced modulo the banner count, e.g. with 3 banners position
                    // 7 maps to banner 1.
                    Ccy_More_Banner stemp = main_Banners
                            .get(arg2%main_Banners.size());
                    switch (stemp.getAsm_Type()) {
                    case 2: // h5
                        // H5 banners whose params are not empty need a login; without one only the
                        // login screen opens and no statistics are sent.
                        if(!AccountManager.isLogin()&&!stemp.isEmptyParams()){
                          Intent intent = new Intent(context,Login.class);
                             context.startActivity(intent); 
                             return;
                       }
                        // IsBrowser 0 opens the in-app web view for a result with request code 3,
                        // with the proxy flag true only when Asmt_Agent is 1; any other value
                        // hands the URL to an external app through ACTION_VIEW.
                        if (stemp.getAsmt_IsBrowser() == 0) {
                            Intent intent = new Intent();
                            intent.setClass(context, WebViewCCYActivity.class);
                            intent.putExtra("title", stemp.getAsmt_Title());
                            intent.putExtra("url", stemp.parseUrl(latitude, longitude));
                            intent.putExtra("isNewOpen", true);
                            intent.putExtra("isProxy", stemp.getAsmt_Agent() == 1);
                            intent.putExtra("host", stemp.getAsmt_AgentIP());
                            intent.putExtra("port", stemp.getAsmt_AgentPort());
                            ((Activity) context).startActivityForResult(intent, 3);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(stemp.parseUrl(latitude, longitude)));
                            context.startActivity(intent);
                        }
                       
                        // A statistics post follows each opened H5 banner, with the URL rebuilt
                        // the same way.
                        BllHttpPost.sendStatisticsRequest("广告(更多)", stemp.getAsmt_Title(), stemp.parseUrl(latitude, longitude));
                        break;
                    case 3: // 更多穿透功能
                        Intent intent = new Intent();                     
                        // Type 3 names an activity class in Asmt_URL; an unknown name throws
                        // ClassNotFoundException, which the catch below turns into no action.
                        intent.setClass(context, Class.forName(stemp.getAsm_URl()));
                        context.startActivity(intent);
                        break;
                        
                    // Any other banner type opens nothing.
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
     * 动态拉取服务列表数据
     */
    private void requestWebContent(){
        // Runs only while the icon list is empty and no fetch is in progress, so after a
        // successful load later resumes do nothing.
        if (ccyMainMoreImageInfos.size() <= 0 && !isRequestWebContent){
            isRequestWebContent = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = BllHttpGet.sendccy("MoreIcons");
                        // Payment data is requested before isShow is checked below, and
                        // MainActivity is asked to refresh its personal page.
                        XinTianPayUtil.requestData(context);
                        ((MainActivity)context).refreshPersonalMainXinTian();
                        // An empty or null reply skips parsing but still lets the payment entries
                        // and the layout step run.
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            // Each entry uses opt readers, so missing fields become 0 or an empty
                            // string; a missing "List" array adds nothing.
                            JSONArray jsonArray = jsonObject.optJSONArray("List");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject modelJsonObject = jsonArray.getJSONObject(i);
                                    CcyMainMoreImageInfo stemp = new CcyMainMoreImageInfo();
                                    stemp.setIsBrowser(modelJsonObject.optInt("IsBrowser"));
                                    stemp.setMsg(modelJsonObject.optString("Msg"));
                                    stemp.setIsOpen(modelJsonObject.optInt("IsOpen"));
                                    stemp.setLoadUrl(modelJsonObject.optString("Url"));
                                    stemp.setServiceImgUrl(modelJsonObject.optString("Imgs"));
                                    stemp.setParams(modelJsonObject.optString("Params"));
                                    stemp.setTitle(modelJsonObject.optString("Title"));
                                    stemp.setAsmt_Agent(modelJsonObject.optInt("Asmt_Agent"));
                                    stemp.setAsmt_AgentIP(modelJsonObject.optString("Asmt_AgentIP"));
                                    stemp.setAsmt_AgentPort(modelJsonObject.optString("Asmt_AgentPort"));
                                    ccyMainMoreImageInfos.add(stemp);
                                }
                            }
                        }

                        // 新天支付入口（充话费、特惠加油）
                        if (XinTianPayUtil.isShow()) {
                            // Two local entries are appended after the server icons: index 0 is
                            // phone top-up with type "001", index 1 discounted fuel with type
                            // "003", each with a bundled drawable instead of an image URL.
                            for (int i = 0; i < 2; i++) {
                                CcyMainMoreImageInfo stemp = new CcyMainMoreImageInfo();
                                stemp.setXinTianImage(true);
                                switch (i) {
                                    case 0:
                                        stemp.setTitle("充话费");
                                        stemp.setXinTiantype("001");
                                        stemp.setImageResID(R.drawable.ccy_main_more_phone);
                                        break;
                                    case 1:
                                        stemp.setTitle("特惠加油");
                                        stemp.setXinTiantype("003");
                                        stemp.setImageResID(R.drawable.ccy_main_more_oil);
                                        break;
                                    default:
                                        break;
                                }
                                ccyMainMoreImageInfos.add(stemp);
                            }
                        }

                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    initWebContent();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The flag is cleared only after the layout step, even if it
                                // failed, so a new fetch cannot start while rows are being added.
                                isRequestWebContent = false;
                            }
                        });
                    } catch (Exception e) {
                        // A failure keeps the entries already added; if there are any, the size
                        // check above blocks later fetches.
                        isRequestWebContent = false;
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
    /**
     * 初始化服务图标列表
     */
    private void initWebContent(){
        // Lays the icons out as rows of four inside ccy_main_more_content_linearlayout, in list
        // order.
        try {
            final int maxCount = ccyMainMoreImageInfos.size();

            for (int i = 0; i < (maxCount > 0 ? 0 : maxCount); i++) {
                ccy_main_more_remain_linearlayout.removeView(ccy_main_more_remain1);
                CcyMainMoreImageInfo stemp = ccyMainMoreImageInfos.get(i);
                CcyMainMoreImageView ccyMainMoreImageView = new CcyMainMoreImageView(context, stemp,bitmapCache);
                ccy_main_more_remain_linearlayout.addView(ccyMainMoreImageView);
            }

            // 4表示每行的view数量
            final int paddingvalue = Conn.dip2px(context, 10);
            // Row count is the ceiling of maxCount / 4; e.g. 10 icons give 10 / 4 = 2 with
            // remainder 2, so 3 rows.
            int lineCount = (maxCount + 0) / 4;
            if ((maxCount + 0) % 4 != 0) {
                lineCount += 1;
            }

            for (int i = 0; i < lineCount; i++) {
                LinearLayout linearLayout = new LinearLayout(context);
                // Full width, and -2 is the platform's WRAP_CONTENT value for the height.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, -2);
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Padding of 10 dp above and below each row, converted to pixels once by
                // Conn.dip2px.
                linearLayout.setPadding(0, paddingvalue, 0, paddingvalue);
                linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
                for (int j = 0; j < 4; j++) {
                    // Cell index is row * 4 + column; in the 10-icon case the last row covers 8 to
                    // 11.
                    int index = i * 4 + j + 0;
                    CcyMainMoreImageInfo stemp = null;
                    // Indices past the end get a null entry, so every row holds exactly four
                    // views; with 10 icons, cells 10 and 11 are built with null.
                    if (index < maxCount) {
                        stemp = ccyMainMoreImageInfos.get(index);
                    }
                    CcyMainMoreImageView ccyMainMoreImageView = new CcyMainMoreImageView(context, stemp,bitmapCache);
                    linearLayout.addView(ccyMainMoreImageView);
                }

                // Rows are only appended here, never cleared.
                ccy_main_more_content_linearlayout.addView(linearLayout);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
