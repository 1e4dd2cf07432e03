/*
 * Finds bus card recharge points, either from a typed query or from coordinates. onCreate binds
 * the list and search views, then the footer and progress overlay, and starts a Baidu location
 * client that reports to locationListener every 1000 ms. Searches run on new threads: startSearch
 * uses the trimmed input, while searchAddress uses coordinates passed as strings. Workers report
 * back through hideLoading, dismissDialog and showError, which post to the UI thread.
 */
package com.ralnozo.bus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.bus.adapter.AddressAdapter;
import com.ralnozo.rideeasy.R;

import java.util.ArrayList;
import java.util.List;

public class BusAssistantRechargeAddress extends BaseActivity {
	Button backButton;
	RelativeLayout progressLayout;

	ListView resultList;
	TextView emptyText;
	EditText addressInput;
	AddressAdapter adapter;
	double latitude = 0, longitude = 0;
	/**
	 * Holds a reference to this activity so its callbacks can reach these fields.
	 */
	BusRechargeLocationListener locationListener = new BusRechargeLocationListener(this);
	LocationClient locationClient;
	List results = new ArrayList<>();
	private ImageView searchButton;
	String keyword = "";

	Handler handler = new AddressHandler(this);
	View.OnClickListener clickListener = new AddressClickListener(this);

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_recharge_address);
		AppSession.setCurrentActivity(this);

		// initViews binds the search widgets before the footer is set up and the location client
		// starts.
		initViews();

		backButton = (Button) findViewById(R.id.footer_back);
		backButton.setOnClickListener(clickListener);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("公交充值点查询");

		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
		progressLayout.setOnClickListener(new AddressProgressListener(this));

		locationClient = new LocationClient(this);// 定位SDK
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 1000 ms keeps fixes coming until onDestroy stops the client.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setLocationMode(LocationMode.Hight_Accuracy);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	private void initViews() {
		searchButton = (ImageView) findViewById(R.id.address_search_button);
		addressInput = (EditText) findViewById(R.id.address_input);
		emptyText = (TextView) findViewById(R.id.address_empty_text);
		resultList = (ListView) findViewById(R.id.address_list);
		resultList.setOnItemClickListener(new AddressItemListener(this));
		searchButton.setOnClickListener(new AddressSearchListener(this));
	}

	final void hideLoading() {
		runOnUiThread(new HideLoadingTask(this));
	}

	final void startSearch() {
		// The overlay is shown on the calling thread, so this must be called from the UI thread.
		// Spaces are trimmed, so an entry made only of spaces searches for an empty string.
		progressLayout.setVisibility(View.VISIBLE);
		String query = addressInput.getText().toString().trim();
		new Thread(new SearchAddressTask(this, query)).start();
	}

	final void dismissDialog() {
		runOnUiThread(new DismissDialogTask(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens before onCreate assigned the client.
		if (locationClient != null)
			locationClient.stop();
	}

	final void showError(String error) {
		// Both tasks go through runOnUiThread in this order, so loading is hidden before the error
		// shows.
		hideLoading();
		runOnUiThread(new ShowErrorTask(this, error));
	}

	/**
	 * The coordinates arrive as strings and are handed to the worker as given.
	 */
	public void searchAddress(String latitude, String longitude) {
		new Thread(new AddressQueryTask(this, latitude, longitude)).start();
	}
}
