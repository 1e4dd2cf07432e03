/*
 * Shows the bus lines around the device's position. onCreate binds the views and starts a Baidu
 * location client that reports to locationListener every 1000 ms. Loading and keyword search each
 * run on a new thread while the progress overlay is visible. updateList and showEmpty post their
 * work back to the UI thread. The location fields, lists and paging counters are package-visible,
 * so the listener, handler and task objects built with this activity can share them.
 */
package com.ralnozo.bus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.bus.adapter.BusAroundAdapter;
import com.ralnozo.bus.model.BusLineItem;
import com.ralnozo.rideeasy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BusAround extends BaseActivity {
	Button backButton;
	RelativeLayout progressLayout;
	TextView hintText;
	double latitude = 0, longitude = 0;
	boolean querying = false;
	public BusLocationListener locationListener = new BusLocationListener(this);
	LocationClient locationClient;

	ListView busListView; // 列表视图
	AutoCompleteTextView searchInput;
	List lines = new ArrayList<>();
	List stations = new ArrayList<>();
	BusAroundAdapter adapter;
	List results = new ArrayList<>();
	/**
	 * isReverse decides in openBusDetail whether the boarding and alighting stops are sent.
	 */
	boolean isLoading = false, isReverse = false;
	int page = 1, pageIndex = 0, pageSize = 10;

	Handler handler = new BusAroundHandler(this);

	View.OnClickListener clickListener = new BusAroundClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_around);

		// initViews runs first so progressLayout and the list are bound before any other method
		// here uses them.
		initViews();
		locationClient = new LocationClient(this);// 定位SDK
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		int span = 1000;
		// Asks for a new fix every 1000 ms instead of a single one, so the listener keeps getting
		// callbacks until onDestroy stops the client.
		option.setScanSpan(span);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	protected void onResume() {
		AppSession.setCurrentActivity(this);
		super.onResume();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.footer_back);
		backButton.setOnClickListener(clickListener);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("周边公交");

		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
		progressLayout.setOnClickListener(new RetryClickListener(this));
		hintText = (TextView) findViewById(R.id.hint_text);

		// 初始化列表视图
		busListView = (ListView) findViewById(R.id.bus_around_list);
		busListView.setOnScrollListener(new BusAroundScrollListener(this));

		// 初始化搜索框
		ImageView searchBtn = (ImageView) findViewById(R.id.search_button);
		searchBtn.setOnClickListener(new BusAroundSearchListener(this));

		searchInput = (AutoCompleteTextView) findViewById(R.id.search_input);
	}

	@Override
	public void onDestroy() {
		if (locationClient != null)
			locationClient.stop();
		super.onDestroy();
	}

	final void startLoading() {
		// The overlay is shown on the calling thread before the worker starts, so this must be
		// called from the UI thread.
		progressLayout.setVisibility(View.VISIBLE);
		Thread thread = new Thread(new BusAroundLoadTask(this));
		thread.start();
	}

	final void searchBus(String keyword) {
		progressLayout.setVisibility(View.VISIBLE);
		Thread thread = new Thread(new BusAroundSearchTask(this, keyword));
		thread.start();
	}

	final void updateList() {
		runOnUiThread(new BusAroundUpdateTask(this));
	}

	final void showEmpty() {
		runOnUiThread(new BusAroundEmptyTask(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void openBusDetail(BusLineItem busLine) {
		// querying is set before startActivity and cleared as soon as it returns, so it only
		// blocks re-entry while this call runs.
		if (!querying) {
			querying = true;
			// For bus name 12 and direction North, allName is 12(North); it goes into the JSON and
			// is also sent as its own extra.
			String allName = busLine.getBusName() + "(" + busLine.getDirection() + ")";
			JSONObject searchInfo = new JSONObject();
			try {
				searchInfo.put("BusName", busLine.getBusName());
				searchInfo.put("AllName", allName);
				// When isReverse is true, both stops are sent as empty strings instead of the
				// item's stops.
				if (isReverse) {
					searchInfo.put("OnStop", "");
					searchInfo.put("OffStop", "");
				} else {
					searchInfo.put("OnStop", busLine.getOnStop());
					searchInfo.put("OffStop", busLine.getOffStop());
				}
			} catch (Exception e) {
				// A JSONException is only printed; the detail page still opens with whatever keys
				// were put before it.
				e.printStackTrace();
			}
			// 转向公交详情页
			Intent intent = new Intent(this, BusLineDetail_Ys.class);
			intent.putExtra("searchInfo", searchInfo.toString());
			intent.putExtra("allName", allName);
			startActivity(intent);
			querying = false;
		}
	}
}
