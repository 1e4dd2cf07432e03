/*
 * Runs a search-and-filter list screen that also tracks the device location. onCreate finds the
 * search box, result list, four filter spinners and panel controls, and wires each to a listener
 * object that receives this activity. It then starts a location client that reports to
 * locationListener until onDestroy stops it. Loading and searching run on new threads through
 * LoadDataRunnable and SearchRunnable, while overlay and error display are posted back with
 * runOnUiThread. The filter names, paging values, busy flag, items list and handler are
 * package-visible so those helper classes can read and change them.
 */
package com.ralnozo.rideeasy.card.learncar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;

import java.util.ArrayList;
import java.util.List;

public class LearnCar extends BaseActivity {
	RelativeLayout loadingLayout;
	RelativeLayout filterPanel;

	private ImageView searchIcon;
	EditText searchEdit;
	TextView searchHint;
	ListView resultList;
	Spinner levelSpinner;
	Spinner typeSpinner;
	Spinner directionSpinner;
	Spinner stopSpinner;

	private ImageView filterButton;
	private TextView cityText;
	private TextView clearText;
	private ImageView closeButton;

	Button backButton;
	LocationClient locationClient;
	/**
	 * Both start at 0, so any code that reads them before a location arrives sees 0,0.
	 */
	double latitude = 0;
	double longitude = 0;
	/**
	 * Built during field initialization, before onCreate runs, and handed this activity so it can
	 * reach the package-visible fields.
	 */
	LearnCarLocationListener locationListener = new LearnCarLocationListener(
			this);
	ResultAdapter resultAdapter;
	/**
	 * Raw, untyped list of results that the adapter and helper classes share.
	 */
	List items = new ArrayList();
	String cityName = "";
	String levelName = "";
	String typeName = "";
	String directionName = "";
	int pageIndex = 1;
	int pageSize = 100;
	boolean busy = false;
	String stopName = "";

	Handler handler = new LearnCarHandler(this);
	View.OnClickListener clickListener = new LearnCarClickListener(this);

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learncar);
		AppSession.init(this);

		// Views can only be found after setContentView, so these lookups must stay below it or
		// findViewById returns null.
		initSearchViews();
		initFilterViews();

		backButton = (Button) findViewById(R.id.lblBackButton);
		backButton.setOnClickListener(clickListener);
		TextView titleText = (TextView) findViewById(R.id.lblTitle);
		titleText.setText("我要学车");

		this.loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setOnClickListener(new LoadingClickListener(this));

		// The client uses GPS, bd09ll coordinates, address and device direction, and high-accuracy
		// mode. A 1000 ms scan span asks for a repeated fix about every second rather than a
		// single one. start() begins delivery to locationListener.
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setLocationMode(LocationMode.Hight_Accuracy);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	/**
	 * For each of the four spinners, the adapter is filled from its string array first and the
	 * selection listener is attached after.
	 */
	private void initFilterViews() {
		filterPanel = (RelativeLayout) findViewById(R.id.filterPanel);
		filterButton = (ImageView) findViewById(R.id.imgFilter);
		filterButton.setOnClickListener(new FilterButtonClickListener(this));

		levelSpinner = (Spinner) findViewById(R.id.sltStudyLevel);
		setupSpinner(levelSpinner, R.array.studylevels);
		levelSpinner
		.setOnItemSelectedListener(new LevelSelectedListener(this));
		typeSpinner = (Spinner) findViewById(R.id.sltCarSubType);
		setupSpinner(typeSpinner, R.array.cartypes);
		typeSpinner
				.setOnItemSelectedListener(new TypeSelectedListener(this));
		directionSpinner = (Spinner) findViewById(R.id.sltStartDirection);
		setupSpinner(directionSpinner, R.array.trainingfields);
		directionSpinner
				.setOnItemSelectedListener(new DirectionSelectedListener(this));
		stopSpinner = (Spinner) findViewById(R.id.sltNearbyStop);
		setupSpinner(stopSpinner, R.array.stops);
		stopSpinner
				.setOnItemSelectedListener(new StopSelectedListener(this));

		cityText = (TextView) findViewById(R.id.lblCity);
		cityText.setOnClickListener(new CityClickListener(this));

		clearText = (TextView) findViewById(R.id.lblClearCarLicense);
		clearText.setOnClickListener(new ClearClickListener(this));

		closeButton = (ImageView) findViewById(R.id.imgClose);
		closeButton.setOnClickListener(new CloseClickListener(this));
	}

	/**
	 * The closed spinner uses the app's filter_spinneritem layout and the open list uses the
	 * platform dropdown layout. Any exception, such as a missing array resource, is printed and
	 * leaves the spinner without an adapter.
	 */
	private void setupSpinner(Spinner spinner, int arrayResourceId) {
		try {
			ArrayAdapter spinnerAdapter = new ArrayAdapter(this,
					R.layout.filter_spinneritem, getResources()
							.getStringArray(arrayResourceId));
			spinnerAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(spinnerAdapter);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	private void initSearchViews() {
		searchIcon = (ImageView) findViewById(R.id.imgSearch);
		searchEdit = (EditText) findViewById(R.id.txtSearchKey);
		searchHint = (TextView) findViewById(R.id.lblSearchHint);
		resultList = (ListView) findViewById(R.id.lstResults);
		resultList.setOnItemClickListener(new ResultItemClickListener(this));
		resultList.setOnScrollListener(new ResultScrollListener(this));
		searchIcon.setOnClickListener(new SearchIconClickListener(this));
	}

	/**
	 * Posting through runOnUiThread lets worker threads call this. On the UI thread it runs at
	 * once.
	 */
	final void showLoading() {
		runOnUiThread(new ShowLoadingRunnable(this));
	}

	/**
	 * This touches views directly, so it must be called on the UI thread. The key is read and
	 * trimmed before the thread starts, so the worker never reads the EditText. The paged flag is
	 * passed through unchanged.
	 */
	private void loadData(boolean paged) {
		loadingLayout.setVisibility(View.VISIBLE);
		String key = searchEdit.getText().toString().trim();
		Thread loadDataThread = new Thread(new LoadDataRunnable(this, key,
				paged));
		loadDataThread.start();
	}

	final void hideLoading() {
		runOnUiThread(new HideLoadingRunnable(this));
	}

	/**
	 * The null check covers the case where onCreate did not reach the location setup. Stopping the
	 * client ends the one-second updates.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	/**
	 * Both runnables are queued in this order, so the show-loading runnable runs before the error
	 * runnable.
	 */
	final void showError(String message) {
		showLoading();
		runOnUiThread(new ShowErrorRunnable(this, message));
	}

	/**
	 * Each call starts its own thread running SearchRunnable with both arguments.
	 */
	public void search(String cityName, String name) {
		Thread searchThread = new Thread(new SearchRunnable(this, cityName,
				name));
		searchThread.start();
	}

	/**
	 * Back closes an open filter panel and consumes the key. Otherwise, or after a printed
	 * exception, the default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if ((keyCode == KeyEvent.KEYCODE_BACK)) {
				if (filterPanel.getVisibility() == View.VISIBLE) {
					filterPanel.setVisibility(View.GONE);
					return true;
				}
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}
}
