/*
 * Runs the shop screen: a header image gallery that scrolls on a timer above a pull-to-refresh
 * list of goods. When entry 6 of AppSession's status list is "0", banner and goods data are
 * fetched on two background threads. Otherwise the loading mask is hidden and the screen is built
 * at once from the data already held in WffData. parseJsonData turns the stored JSON strings into
 * WffData's shared banner and goods lists under a lock on syncHandler. buildListItems turns those
 * lists into rows for the adapter. initViews sets up the timer and the image-loading thread only
 * once. onPause and onDestroy stop them.
 */
package com.ralnozo.wff;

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
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.model.BannerInfo;
import com.ralnozo.model.GoodsInfo;
import com.ralnozo.model.GoodsItem;
import com.ralnozo.rideeasy.R;
import com.ralnozo.util.PullToRefreshView;
import com.ralnozo.zxsc.GoodsListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 生活馆模块
 */
public class FragmentWFF extends BaseActivity {

	public WffGallery headerGallery;

	/**
	 * Bitmaps keyed by name, shared with GalleryAdapter; it is seeded with the
	 * "background_non_load" placeholder.
	 */
	public HashMap imageCache = new HashMap();
	ArrayList itemList;// 列表项目集合
	ListView listView;
	RelativeLayout loadingLayout;// 加载遮罩层
	private Thread loadThread = null;// 加载图片的线程
	/**
	 * Public flag, set false in onResume.
	 */
	public boolean isVisible = true;
	PullToRefreshView refreshView;
	boolean isRefreshing = false;
	public GalleryTimerTask refreshTask = null;// 刷新图集数据的任务
	Timer refreshTimer = null;// 刷新图集数据的计时器
	/**
	 * Paging state, zero until some other code sets it.
	 */
	int pageIndex = 0;
	int pageSize = 0;
	String tag = "";
	/**
	 * Raw banner JSON; parseJsonData reads it together with itemsJson.
	 */
	String optionsJson = "";
	String itemsJson = "";
	Thread dataThread = null;
	/**
	 * Guards initViews so timers, threads and header/footer views are created at most once.
	 */
	private boolean initialized = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wff);

		AppSession.addActivity(this);
		/* 设置标题栏 */
		Button btnBack = (Button) findViewById(R.id.back);
		TextView txtTitle = (TextView) findViewById(R.id.caption);
		txtTitle.setText("生活馆");
		btnBack.setOnClickListener(new WffBackClickListener(this));

		// 加载遮罩层
		loadingLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		// Entry 6 of the status list decides whether to fetch fresh data with a dialog or build
		// the screen from the cached data.
		if ("0".equals(AppSession.getStatusList().get(6))) {
			loadData(true);
		} else {
			loadingLayout.setVisibility(View.INVISIBLE);
			initViews();
		}
		// Tapping the mask runs the reload listener, which covers a failed first load.
		loadingLayout.setOnClickListener(new WffReloadClickListener(this));
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 控件初始化
	 */
	final void initViews() {
		// Without this guard a second call would schedule another timer, start a second image
		// thread and add a second header and footer to the list.
		if (!initialized) {
			initialized = true;
			/* 生活馆图集数据更新任务 */
			refreshTask = new GalleryTimerTask(this);
			refreshTimer = new Timer();
			// First run after 5000 ms, then every 5000 ms at a fixed rate.
			refreshTimer.scheduleAtFixedRate(refreshTask, 5000, 5000);

			/* 加载图片的线程启动并开始运行 */
			loadThread = new ImageLoadThread(this);
			loadThread.start();

			Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.caption_single_news_background);
			// Placeholder bitmap stored under a fixed key before the gallery adapter is built.
			imageCache.put("background_non_load", b);

			List<String> imgSet = new ArrayList<String>();
			for (int i = 0; i < WffData.getBanners().size(); i++) {
				// The gallery shows one entry per banner, using each banner's Asm_Add value as its
				// image reference.
				imgSet.add(WffData.getBanners().get(i).getAsmAdd());
			}

			GalleryAdapter adapter = new GalleryAdapter(imgSet, this,
					imageCache);
			headerGallery = new WffGallery(this);
			headerGallery.setImageActivity(this);
			headerGallery.setAdapter(adapter);
			headerGallery.setOnItemClickListener(new GalleryItemClickListener(this));
			TextView textFooter = new TextView(this);
			textFooter.setBackgroundResource(R.color.caption_background);
			textFooter.setHeight(AppSession.dipToPx(this, 50));
			textFooter.setText("已是最底部");
			textFooter.setGravity(Gravity.CENTER);
			listView = (ListView) findViewById(R.id.listview);
			// Header and footer views are added before setAdapter is called.
			listView.addHeaderView(headerGallery);
			listView.addFooterView(textFooter);
			// Rows are built from whatever WffData holds at this moment.
			itemList = buildListItems();
			GoodsListAdapter wffAdapter = new GoodsListAdapter(this, itemList, listView);
			listView.setAdapter(wffAdapter);
			listView.setCacheColorHint(0);

			listView.setOnItemClickListener(new GoodsItemClickListener(this));

			View expiredButton = findViewById(R.id.imgExpired);
			expiredButton.setOnClickListener(new ExpiredClickListener(this));
			/* 下拉刷新 */
			refreshView = (PullToRefreshView) findViewById(R.id.pulldown_view);
			refreshView.setOnRefreshListener(new WffRefreshListener(this));
		}
	}

	/**
	 * 加载生活馆图集数据和列表数据
	 */
	private void loadData(final boolean showDialog) {
		// The two loads run in parallel with no set order; either may finish first.
		try {
			// 图集数据加载线程
			Thread th = new Thread(new GalleryLoadTask(this, showDialog));
			th.start();

			// 列表数据加载线程
			Thread th2 = new Thread(new GoodsLoadTask(this, showDialog));
			th2.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载json数据到对象中，用于生成界面
	 * 
	 * @throws JSONException
	 */
	final boolean parseJsonData() throws JSONException {
		// syncHandler is used only as a lock object here, so parsing does not overlap with other
		// code that locks on it.
		synchronized (syncHandler) {
			// Both payloads must be filled before parsing starts; otherwise the method returns
			// false and leaves the shared lists untouched.
			if (optionsJson != "" && itemsJson != "") {
				JSONObject jsonObject = (JSONObject) new JSONTokener(optionsJson).nextValue();
				// Every listed key must be present with the right type, or getInt/getString throws
				// JSONException. In that case the list already cleared stays partly filled.
				JSONArray options = jsonObject.getJSONArray("options");
				WffData.getBanners().clear();
				for (int i = 0; i < options.length(); i++) {
					jsonObject = options.getJSONObject(i);
					BannerInfo option = new BannerInfo();
					option.setId(jsonObject.getInt("id"));
					option.setAsmNum(jsonObject.getInt("Asm_Num"));
					option.setAsmAdd(jsonObject.getString("Asm_Add"));
					option.setAsmExplain(jsonObject.getString("Asm_Explain"));
					option.setAsmMassage(jsonObject.getString("Asm_Massage"));
					option.setAsmDelete(jsonObject.getInt("Asm_Delete"));
					option.setAsmPosition(jsonObject.getString("Asm_Position"));
					option.setAsmComId(jsonObject.getInt("Asm_ComID"));
					option.setAsmType(jsonObject.getInt("Asm_Type"));
					option.setAsmUrl(jsonObject.getString("Asm_URl"));
					option.setEntityState(jsonObject.getInt("EntityState"));
					option.setEntityKey(jsonObject.getString("EntityKey"));
					WffData.getBanners().add(option);
				}

				jsonObject = (JSONObject) new JSONTokener(itemsJson).nextValue();
				options = jsonObject.getJSONArray("options");
				WffData.getGoodsList().clear();
				for (int i = 0; i < options.length(); i++) {
					jsonObject = options.getJSONObject(i);
					GoodsInfo option = new GoodsInfo();
					option.setId(jsonObject.getInt("ID"));
					option.setPic(jsonObject.getString("Pic"));
					option.setName(jsonObject.getString("Name"));
					option.setMoney(jsonObject.getDouble("Money"));
					option.setBooth(jsonObject.getInt("Booth"));
					option.setReturnValue(jsonObject.getDouble("Return"));
					option.setBusName(jsonObject.getString("BusName"));
					WffData.getGoodsList().add(option);
				}
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Handlers are constructed when the instance is created, before onCreate runs.
	 */
	Handler updateHandler = new WffUpdateHandler(this);

	/**
	 * 解析数据时用作同步锁
	 */
	Handler syncHandler = new WffSyncHandler(this);

	/**
	 * 构造界面要显示的列表项
	 */
	final ArrayList buildListItems() {
		ArrayList items = new ArrayList();
		// Each goods entry becomes one row holding its picture, name, gift-flow text and business
		// name.
		for (int i = 0; i < WffData.getGoodsList().size(); i++) {
			GoodsItem item = new GoodsItem();
			item.setPic(WffData.getGoodsList().get(i).getPic());
			item.setName(WffData.getGoodsList().get(i).getName());
			// The flow amount is truncated to an int. For example, 0.5 passes this test but gives
			// "赠送0M流量", 500 gives "赠送500M流量", and 2048 becomes 2048/1024 = 2.0, then is rounded
			// and formatted as gigabytes.
			if (WffData.getGoodsList().get(i).getReturnValue() > 0) {
				int size = WffData.getGoodsList().get(i).getReturnValue().intValue();
				if (size < 1000) {// 流量不超过1000M时输出M数量
					item.setFlowText("赠送" + size + "M流量");
				} else {// 否则输出G数量
					item.setFlowText("赠送" + AppSession.formatNumber(AppSession.roundNumber((double) size / 1024)) + "G流量");
				}
			} else {
				item.setFlowText("赠送0M流量");
			}
			item.setBusName(WffData.getGoodsList().get(i).getBusName());
			items.add(item);
		}
		return items;
	}

	final Handler uiHandler = new WffUiHandler(this);

	@Override
	public void onResume() {
		super.onResume();
		// isVisible is cleared each time the screen resumes.
		isVisible = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (refreshTask != null) {// 停止轮播请求
			// Stops the gallery task's work while paused; the timer itself keeps ticking until
			// onDestroy.
			refreshTask.running = false;
		}
	}

	@Override
	public void onDestroy() {
		// The timer and thread exist only after initViews has run, hence the null checks.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		if (loadThread != null) {
			loadThread.interrupt();
		}
		super.onDestroy();
	}
}
