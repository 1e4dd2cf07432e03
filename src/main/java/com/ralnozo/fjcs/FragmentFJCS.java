/*
 * Lists nearby shops under a banner of adverts, with a Baidu LocationClient reporting the position
 * every 5000 ms while the activity is started. initContent wires the screen: a 5-second fixed-rate
 * refreshTask, a RefreshThread, a banner built from the image URLs of the DataStore assemblies, a
 * ShopAdapter over the DataStore shops, pull-to-refresh and scroll listeners, and an end-of-list
 * footer. parseShops and parseAssemblyList turn server JSON into ShopInfo and Assembly objects
 * stored in DataStore, and loadPage and reloadData each run their work on a new thread. onPause
 * clears the task's running flag and onDestroy cancels its Timer.
 */
package com.ralnozo.fjcs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.bll.DataStore;
import com.ralnozo.model.Assembly;
import com.ralnozo.model.ShopInfo;
import com.ralnozo.rideeasy.R;
import com.ralnozo.util.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FragmentFJCS extends BaseActivity
{
	/**
	 * 列表
	 */
	ListView listView;
	RelativeLayout mapLayout;
	/**
	 * 页面布局
	 */
	PullToRefreshView refreshView;
	ShopAdapter adapter;
	/**
	 * 图片容器
	 */
	public BannerView bannerView;
	LocationClient locationClient;
	/**
	 * 当前纬度
	 */
	double latitude = 0.0;
	/**
	 * 当前经度
	 */
	double longitude = 0.0;
	locationListener locationListener = new locationListener(this);
	/**
	 * 广告资源缓存容器
	 */
	public HashMap imageCache = new HashMap();
	private Thread refreshThread = null;
	/**
	 * Starts true and is cleared by the first onResume, so it reads true only until the activity
	 * has resumed once.
	 */
	public boolean firstResume = true;

	boolean loading = false;
	/**
	 * 轮询任务
	 */
	public refreshTask refreshTask = null;
	/**
	 * Null until initContent schedules refreshTask on it; onDestroy cancels it only if it was
	 * created.
	 */
	Timer timer = null;

	final Handler handler = new fjcsHandler(this);

	@SuppressWarnings("deprecation")
	@Override 
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fjcs);
		AppSession.initActivity(this);
		((Button) findViewById(R.id.btn_back)).setOnClickListener(new FjcsBackClickListener(this));
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption locationOption = new LocationClientOption();
		locationOption.setOpenGps(true);
		locationOption.setCoorType("bd09ll");
		// 5000 ms between fixes.
		locationOption.setScanSpan(5000);
		locationOption.setIsNeedAddress(true);
		locationOption.setNeedDeviceDirect(true);
		locationOption.setLocationMode(LocationMode.Hight_Accuracy);
		locationClient.setLocOption(locationOption);
		locationClient.start();
		mapLayout = (RelativeLayout) findViewById(R.id.re_back);
		mapLayout.setOnClickListener(new FjcsLayoutClickListener(this));

	} 

	@Override
	public void onResume()
	{
		super.onResume();
		firstResume = false;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Pausing reaches the task only through its running flag; the Timer itself is cancelled in
		// onDestroy.
		if (refreshTask != null)
			refreshTask.running = false;
	}

	private boolean initialized = false;

	/**
	 * 初始化内容
	 */
	final void initContent()
	{

		// While initialized is true the method returns at once without wiring anything.
		if (initialized)
		{
			return;
		}
		initialized = true;
		
		refreshTask = new refreshTask(this);
		timer = new Timer();
		// The first run comes after 5000 ms, then one every 5000 ms at a fixed rate.
		timer.scheduleAtFixedRate(refreshTask, 5000L, 5000L);
		refreshThread = new RefreshThread(this);
		refreshThread.start();
		Bitmap localBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.background_non_load);
		imageCache.put("background_non_load", localBitmap);
		List localList = new ArrayList();
		// Only the image URLs go to the banner, in DataStore order.
		for (int i = 0; i < DataStore.getAssemblies().size(); i++)
			localList.add(((Assembly) DataStore.getAssemblies().get(i)).getImageUrl());
		BannerAdapter bannerAdapter = new BannerAdapter(localList, this,
				imageCache);
		bannerView = new BannerView(this);
		bannerView.setImageActivity(this);
		bannerView.setOnItemClickListener(new BannerItemClickListener(this));
		bannerView.setAdapter(bannerAdapter);
		listView = ((ListView) findViewById(R.id.listView1));
		// When noHeader is true the banner is built but not added to the list.
		if (!noHeader)
		{
			listView.addHeaderView(bannerView);
		}

		adapter = new ShopAdapter(this, DataStore.getShops(), this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setOnScrollListener(new ShopScrollListener(this));
		findViewById(R.id.button5).setOnClickListener(new FjcsButtonClickListener(this));
		refreshView = ((PullToRefreshView) findViewById(R.id.pull_refresh_view));
		refreshView.setOnRefreshListener(new PullRefreshListener(this));
		addBottomFooter();
		initialized = false;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// onStop stops the client and this restarts it, so location updates arrive only while the
		// activity is started.
		if (locationClient != null && !locationClient.isStarted())
			locationClient.start();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if (locationClient != null)
			locationClient.stop();// 停止定位服务
	}

	@Override
	public void onDestroy()
	{
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	TextView footerView;

	/**
	 * 在listView底部添加文字
	 */ 
	final void addBottomFooter()
	{
		try
		{
			// The footer is added only when currentPage equals totalCount; with the starting
			// values 1 and 0 it stays off until parseShops reads a totalCount of 1.
			if (currentPage == totalCount)
			{
				this.footerView = new TextView(this);
				this.footerView
						.setBackgroundResource(R.color.fjcs_listbottom);
				this.footerView
						.setHeight(AppSession.dip2px(this, 50.0F));
				this.footerView.setText("已是最底部");
				// 17 is Gravity.CENTER, which centres the text both ways.
				this.footerView.setGravity(17);
				listView.addFooterView(this.footerView);
			}
		} catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	/**
	 * 解析附近门店列表中的数据
	 * 
	 * @param jsonString
	 */
	final boolean parseShops(String jsonString)
	{
		boolean flag;

		flag = false;
		try
		{
			// Null or empty input skips parsing but still returns true; false is returned only
			// when building or reading the top-level object throws.
			if (!TextUtils.isEmpty(jsonString))
			{
				JSONObject jsonobject = new JSONObject(jsonString);
				if (jsonobject.has("totalCount")
						&& !jsonobject.isNull("totalCount"))
				{
					// totalCount changes only when the key is present and not null, so a reply
					// without it keeps the previous count.
					totalCount = jsonobject.getInt("totalCount");
				}
				if (jsonobject.has("options")
						&& !jsonobject.isNull("options"))
				{
					JSONArray jsonarray = jsonobject.getJSONArray("options");
					for (int i = 0; i < jsonarray.length(); i++)
					{
						// Each item has its own try, so one shop with a missing or mistyped key is
						// logged and skipped while the rest are still added.
						try
						{
							JSONObject obj = jsonarray.getJSONObject(i);
							ShopInfo shopInfo = new ShopInfo();
							shopInfo.setDistance(obj.getDouble("Distance"));
							shopInfo.setAddress(obj.getString("shop_add"));
							shopInfo.setShopId(obj.getString("shop_id"));
							shopInfo.setShopName(obj.getString("shop_name"));
							shopInfo.setShopShfs(obj.getString("shop_shfs"));
							shopInfo.setTimeA(obj.getString("shop_time_a"));
							shopInfo.setTimeB(obj.getString("shop_time_b"));
							shopInfo.setTel(obj.getString("user_tel"));
							// Shops are appended and never cleared here, so successive pages build
							// up in DataStore.
							DataStore.addShop(shopInfo);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			return true;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return flag;
	}

	/**
	 * 解析广告列表中的数据
	 * 
	 * @param jsonString
	 */
	final void parseAssemblyList(String jsonString)
	{
		try
		{
			// nextValue is cast to JSONObject, so a top-level array or malformed text throws and
			// is only logged.
			JSONObject result = (JSONObject) (new JSONTokener(jsonString))
					.nextValue();// 解析为JSON
			JSONArray jsonarray = result.getJSONArray("options");
			// Cleared before the loop, so a failure partway leaves only the adverts read before
			// it.
			DataStore.getAssemblies().clear();
			int i = 0;
			for (; i < jsonarray.length(); i++)
			{
				JSONObject obj = jsonarray.getJSONObject(i);
				Assembly assembly = new Assembly();
				assembly.setId(obj.getInt("id"));
				assembly.setNum(obj.getInt("Asm_Num"));
				assembly.setAdd(obj.getString("Asm_Add"));
				assembly.setExplain(obj.getString("Asm_Explain"));
				assembly.setMessage(obj.getString("Asm_Massage"));
				assembly.setDelete(obj.getInt("Asm_Delete"));
				assembly.setPosition(obj.getString("Asm_Position"));
				assembly.setComId(obj.getInt("Asm_ComID")); 
				assembly.setType(obj.getInt("Asm_Type"));
				assembly.setUrl(obj.getString("Asm_URl"));
				assembly.setEntityState(obj.getInt("EntityState"));
				assembly.setEntityKey(obj.getString("EntityKey"));
				DataStore.addAssembly(assembly);

				// 是否需要更新广告
				if (!TextUtils.isEmpty(jsonString))
					runOnUiThread(new BannerUpdateRunnable(this));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * totalCount is set by parseShops; currentPage starts at 1 and is compared with it in
	 * addBottomFooter.
	 */
	int pageIndex = 0, totalCount = 0, currentPage = 1;

	boolean noHeader = false;
	boolean isLoading = false;

	/**
	 * 加载指定页数的内容
	 * 
	 * @param paramInt
	 */
	private void loadPage(int paramInt)
	{
		// LoadPageRunnable gets this activity and the page number and runs on a fresh thread, off
		// the caller's thread.
		new Thread(new LoadPageRunnable(this, paramInt)).start();
	}

	/**
	 * 重新加载广告和列表
	 */
	final void reloadData()
	{
		// DataStore is cleared on the calling thread before ReloadRunnable starts on its own
		// thread.
		DataStore.clearAll();
		new Thread(new ReloadRunnable(this)).start();
	}


}
