/*
 * Lists the bus stations around the device's position, in the same way as the nearby-lines screen.
 * onCreate binds the views, starts a Baidu location client that reports to locationListener every
 * 1000 ms, and then registers the activity with ActivityUtil. Loading, keyword search and station
 * selection each run on a new thread while the progress overlay is shown. List updates and the
 * empty state are posted back to the UI thread. The fields are package-visible, so the listener,
 * handler and task objects built with this activity share them.
 */
package com.ralnozo.bus;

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
import com.ralnozo.bus.adapter.BusStationAdapter;
import com.ralnozo.bus.model.StationInfo;
import com.ralnozo.rideeasy.R;
import com.ralnozo.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class BusAroundStation extends BaseActivity {
	Button backButton;
	RelativeLayout progressLayout;
	TextView hintText;
	double latitude = 0, longitude = 0;
	boolean querying = false;
	/**
	 * Built with this activity before onCreate runs; onCreate then registers it with the location
	 * client.
	 */
	public BusStationLocationListener locationListener = new BusStationLocationListener(this);
	LocationClient locationClient;

	ListView listView; // 列表视图
	AutoCompleteTextView searchInput;
	List stations = new ArrayList<>();
	List lines = new ArrayList<>();
	BusStationAdapter adapter;
	List results = new ArrayList<>();

	Handler handler = new BusStationHandler(this);

	View.OnClickListener clickListener = new BusStationClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_around_station);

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
		// Periodic updates every 1000 ms continue until onDestroy stops the client.
		option.setScanSpan(span);
		locationClient.setLocOption(option);
		locationClient.start();

		// Added to ActivityUtil only after the views and the location client are set up.
		ActivityUtil.addActivity(this);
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
		titleText.setText("周边站点");

		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
		progressLayout.setOnClickListener(new BusStationRetryListener(this));
		hintText = (TextView) findViewById(R.id.station_hint_text);

		// 初始化列表视图
		listView = (ListView) findViewById(R.id.bus_stations_list);
		// Stations are chosen through item clicks; this screen attaches no scroll listener.
		listView.setOnItemClickListener(new BusStationItemListener(this));

		// 初始化搜索框
		ImageView searchBtn = (ImageView) findViewById(R.id.station_search_button);
		// searchInput is bound before the search listener is attached, so it is set by the time
		// the first click arrives.
		searchInput = (AutoCompleteTextView) findViewById(R.id.search_input);
		searchBtn.setOnClickListener(new BusStationSearchListener(this));
	}

	@Override
	public void onDestroy() {
		// The null check covers a destroy that happens before the client was assigned.
		if (locationClient != null)
			locationClient.stop();
		super.onDestroy();
	}

	final void startLoading() {
		// Shows the overlay on the calling thread, so this must be called from the UI thread; the
		// loading itself runs in the background.
		progressLayout.setVisibility(View.VISIBLE);
		Thread thread = new Thread(new BusStationLoadTask(this));
		thread.start();
	}

	final void searchStation(String keyword) {
		progressLayout.setVisibility(View.VISIBLE);
		Thread thread = new Thread(new BusStationSearchTask(this, keyword));
		thread.start();
	}

	final void updateList() {
		runOnUiThread(new BusStationUpdateTask(this));
	}

	final void showEmpty() {
		runOnUiThread(new BusStationEmptyTask(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void onStationSelected(StationInfo item) {
		// querying is set here but never cleared in this method, so later selections are ignored
		// until something else resets it.
		if (!querying) {
			querying = true;
			progressLayout.setVisibility(View.VISIBLE);
			Thread thread = new Thread(new BusStationSelectTask(this, item));
			thread.start();
		}
	}
}
