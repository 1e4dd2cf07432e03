/*
 * Shows the mall screen: an ad gallery as the list header, a product list, pull-to-refresh and a
 * search button. When AppSession flag 0 is "0", onCreate starts AdLoadTask and ProductLoadTask on
 * two threads. Otherwise it hides the banner and builds the list from data already in MallData.
 * parseData turns optionsJson into MallData ads and bannerJson into MallData products, holding the
 * lock so callers don't run it at the same time. initList runs once and starts a RefreshTask on a
 * 5-second timer plus a RefreshThread. onPause clears the task's running flag, and onDestroy
 * cancels the timer and interrupts the thread.
 */
package com.ralnozo.zxsc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.bll.AppSession;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.bll.MallData;
import com.ralnozo.model.AdInfo;
import com.ralnozo.model.ProductInfo;
import com.ralnozo.model.ProductItem;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.view.PullToRefreshView;
import com.ralnozo.rideeasy.bll.Conn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FragmentZXSC extends BaseActivity {
	public AdGallery gallery;
	ArrayList items;
	ListView listView;
	RelativeLayout bannerLayout;
	/**
	 * Maps string keys to bitmaps. It is seeded with the loading drawable in initList and handed
	 * to ImageAdapter.
	 */
	public HashMap imageCache =  new HashMap();
	private Thread refreshThread = null;
	public boolean firstLoad = true;
	boolean loading = false;
	public RefreshTask refreshTask = null;
	Timer refreshTimer = null;
	int pageIndex = 0;
	int retryCount = 0;
	/**
	 * Like optionsJson and bannerJson below, this starts as "" so parseData returns false until
	 * data arrives.
	 */
	String topJson = "";
	String optionsJson = "";
	String bannerJson = "";
	Thread loadThread = null;
	PullToRefreshView pullRefreshView;
	private boolean started = false;

	Handler updateHandler = new UpdateHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.zxsc_main);		
		
		
	    Button selectButton = (Button)findViewById(R.id.btBack);
        selectButton.setOnClickListener(new BackClickListener(this));
        
		//销售栏目
	    bannerLayout = (RelativeLayout) findViewById(R.id.bannerLayout);
		// equals is called on the literal, so a null flag value falls to the else branch.
		if("0".equals(AppSession.getFlags().get(0)))
			loadData(true);
		else{
			bannerLayout.setVisibility(View.INVISIBLE);
			initList();
		}
		// The banner listener is set in both branches, even when the banner is hidden.
		bannerLayout.setOnClickListener(new BannerClickListener(this));
	}

	@Override
	public void onStart() {
		super.onStart();		
	}
	

	final void initList() {
		// The started flag makes repeat calls return here, so no second timer, refresh thread or
		// header view is created.
		if(started){
			return;
		}
		started = true;

		refreshTask = new RefreshTask(FragmentZXSC.this);
		refreshTimer = new Timer();
		// First run after 5000 ms, then every 5000 ms at a fixed rate until onDestroy cancels the
		// timer.
		refreshTimer.scheduleAtFixedRate(refreshTask, 5000, 5000);

		refreshThread = new RefreshThread(this);
		refreshThread.start();	
		// The loading drawable is decoded once and cached under "background_non_load" for the
		// adapter.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading);
		imageCache.put("background_non_load", bitmap);

		List intros = new ArrayList();

		// Gallery entries follow MallData's ad order. With 3 parsed ads, intros holds their 3
		// getAdd() values in that order.
		for (int i = 0; i < MallData.getAds().size(); i++) {
			intros.add(MallData.getAds().get(i).getAdd());
		}

		ImageAdapter adapter = new ImageAdapter(intros, this, imageCache);

		gallery = new AdGallery(FragmentZXSC.this);
		gallery.setImageActivity(this);
		gallery.setAdapter(adapter);
		
		gallery.setOnItemClickListener(new GalleryItemClickListener(this));		
		
		TextView footerView = new TextView(FragmentZXSC.this);
		footerView.setBackgroundResource(2131165198);
		// A 50 dp footer height, converted to pixels by Conn.dip2px.
		footerView.setHeight(Conn.dip2px(FragmentZXSC.this, 50.0f));
		footerView.setText("已是最底部");
		footerView.setGravity(Gravity.CENTER);		

		listView = (ListView)FragmentZXSC.this.findViewById(R.id.Listview);	
		// Header and footer are added before setAdapter, which ListView requires on older Android
		// versions.
		listView.addHeaderView(gallery);
		listView.addFooterView(footerView);
		
		// 初始化item列表
		items = buildItems();		
		ProductListAdapter listItemAdapter = new ProductListAdapter(this,items,listView);
		listView.setAdapter(listItemAdapter);
		// A cache color hint of 0 (transparent) keeps the list background from showing a solid
		// color while scrolling.
		listView.setCacheColorHint(0);

		//选中列表条目事件
		listView.setOnItemClickListener(new ProductItemClickListener(this));
		
		findViewById(R.id.btSearch).setOnClickListener(new SearchClickListener(this));

		pullRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		pullRefreshView.setOnRefreshListener(new RefreshListener(this));
	}	

	private void loadData(boolean first) {
		try {
			Thread t = new Thread(new AdLoadTask(this,first));
			t.start();
			Thread t2 = new Thread(new ProductLoadTask(this,first));
			t2.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// 同时用作解析数据时的同步锁
	Handler lock = new LoadHandler(this);

	final boolean parseData() throws JSONException {
		synchronized (lock) {
			// Nothing is parsed while either string still holds its initial empty value, and the
			// caller gets false.
			if (optionsJson == "" || bannerJson == "")
				return false;

			JSONObject json = (JSONObject) new JSONTokener(optionsJson)
					.nextValue();
			JSONArray optionsJsonArray = json.getJSONArray("options");
			// The ad list is cleared before refilling. A JSONException from a missing key partway
			// through leaves it partly filled and the product list untouched.
			MallData.getAds().clear();
			for (int i = 0; i < optionsJsonArray.length(); i++) {

				JSONObject option = optionsJsonArray.getJSONObject(i);
				AdInfo _option = new AdInfo();
				_option.setId(option.getInt("id"));
				_option.setNum(option.getInt("Asm_Num"));
				_option.setAdd(option.getString("Asm_Add"));
				_option.setExplain(option.getString("Asm_Explain"));
				_option.setMessage(option.getString("Asm_Massage"));
				_option.setDelete(option.getInt("Asm_Delete"));
				_option.setPosition(option.getString("Asm_Position"));
				_option.setComId(option.getInt("Asm_ComID"));
				_option.setType(option.getInt("Asm_Type"));
				_option.setUrl(option.getString("Asm_URl"));
				_option.setEntityState(option.getInt("EntityState"));
				_option.setEntityKey(option.getString("EntityKey"));
				MallData.getAds().add(_option);
			}

			// The products come from the "options" array of bannerJson, the same key name as the
			// ad payload.
			json = (JSONObject) new JSONTokener(bannerJson).nextValue();
			JSONArray bannerJsonArray = json.getJSONArray("options");

			MallData.getProducts().clear();
			for (int i = 0; i < bannerJsonArray.length(); i++) {
				JSONObject banner = bannerJsonArray.getJSONObject(i);
				ProductInfo _banner = new ProductInfo();
				_banner.setId(banner.getInt("ID"));
				_banner.setPic(banner.getString("Pic"));
				_banner.setName(banner.getString("Name"));
				_banner.setMoney(banner.getDouble("Money"));
				_banner.setBooth(banner.getInt("Booth"));
				_banner.setReturn(banner.getDouble("Return"));
				_banner.setBusName(banner.getString("BusName"));
				MallData.getProducts().add(_banner);
			}
			return true;
		}

	}
	

	final Handler uiHandler = new UiHandler(this);

	@Override
	public void onResume() {
		super.onResume();

		// firstLoad becomes false on the first resume and is never set back to true here.
		firstLoad = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only the task's running flag is cleared. The timer stays scheduled until onDestroy.
		if (refreshTask != null)
			refreshTask.running = false;
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled and the refresh thread interrupted before super.onDestroy(), so
		// neither keeps working on a destroyed activity.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		if (refreshThread != null) {
			refreshThread.interrupt();
		}
		super.onDestroy();
	}

	 /**
	  * Builds one ProductItem per MallData product, in list order, copying the picture, name and
	  * business name and turning the return value into a gift label.
	  */
	 final ArrayList buildItems()
	 {	
		 ArrayList items = new ArrayList();
		 for (int i = 0; i < MallData.getProducts().size(); i++) 
		 {
			 ProductItem item = new ProductItem();	
			 item.setPic(MallData.getProducts().get(i).getPic());	
			 item.setName(MallData.getProducts().get(i).getName());				
			 // A return of 0 or less skips the conversion and shows the fixed "赠送0M流量" text.
			 if(MallData.getProducts().get(i).getReturn() > 0){				
				 // The value is truncated to whole MB, so 0.5 becomes 0 and shows "0M". Below 1000
				 // it shows in M. From 1000 up it is divided by 1024, e.g. 1536 / 1024 = 1.5 and
				 // 1000 / 1024 ≈ 0.98, then passed through Conn.formatDoubleToString and shown
				 // in G.
				 int mval = (int) MallData.getProducts().get(i).getReturn();
				 if(mval<1000)
					 item.setGift("赠送"+mval+"M流量");
				 else
					 item.setGift("赠送"+Conn.formatDoubleToString((double)mval/1024)+"G流量");
			 }
			 else
				 item.setGift("赠送0M流量");
			 item.setBusName(MallData.getProducts().get(i).getBusName());			
			 items.add(item);
		 }	 
		 return items;
	 }
}
