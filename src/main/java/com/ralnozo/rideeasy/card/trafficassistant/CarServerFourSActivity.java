/*
 * Searches 4S shops (the title reads 4S店查询) and shows the results in a list with a search box and
 * a loading panel. onCreate lays out the views and hands click, item, scroll and search events to
 * helper objects that each hold this activity. onCreate also starts a Baidu location client that
 * reports to locationListener until onDestroy stops it. A search shows the panel, reads the
 * trimmed keyword on the UI thread and runs a search task on a new thread. refreshOnUi and
 * finishLoading post show and hide tasks back to the UI thread.
 */
package com.ralnozo.rideeasy.card.trafficassistant;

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
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;

import java.util.ArrayList;
import java.util.List;

public class CarServerFourSActivity extends BaseActivity  {

	private ImageView searchButton;
	RelativeLayout loadingLayout;
	Button backButton;
	EditText searchInput;
	TextView emptyText;
	ListView resultList;
	ServiceAdapter resultAdapter;

	/**
	 * The coordinates start at 0.0 and are never assigned inside this class, so a read before any
	 * change gives 0.0, 0.0.
	 */
	double latitude = 0.0;
	double longitude = 0.0;
	LocationClient locationClient;
	ServiceLocationListener locationListener = new ServiceLocationListener(this);
	List stations = new ArrayList();
	/**
	 * Paging starts at page 1 with 100 items per page, and neither value changes inside this
	 * class.
	 */
	int pageIndex = 1;
	int pageSize = 100;
	boolean loading = false;
	String lastKeyword = "";
	Handler handler = new ServiceHandler(this);
	View.OnClickListener clickListener = new ServiceClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.carserver_fours);
		// initViews must run after setContentView, because every findViewById there searches this
		// layout.
		initViews();

		backButton = (Button) findViewById(R.id.button_back);
		backButton.setOnClickListener(clickListener);
		((TextView) findViewById(R.id.titleText)).setText("4S店查询");

		loadingLayout = (RelativeLayout) findViewById(R.id.loadingpanel);
		loadingLayout.setOnClickListener(new ServiceLayoutClick(this));

		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// A 1000 ms scan span asks for repeated fixes about once a second rather than a single
		// one.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (this.locationClient != null) {
			this.locationClient.stop();
		}
	}

	private void initViews() {
		this.searchButton = ((ImageView) findViewById(2131427537));
		this.searchInput = ((EditText) findViewById(2131427538));
		this.emptyText = ((TextView) findViewById(2131427539));
		this.resultList = ((ListView) findViewById(2131427540));
		// The list's drawing and scrolling caches are off, so rows are redrawn directly while
		// scrolling.
		this.resultList.setDrawingCacheEnabled(false);
		this.resultList.setScrollingCacheEnabled(false);

		this.resultList.setOnItemClickListener(new ServiceItemClick(this));
		this.resultList.setOnScrollListener(new ServiceScrollListener(this));

		this.searchButton.setOnClickListener(new ServiceSearchClick(this));
	}

	final void refreshOnUi() {
		runOnUiThread(new ServiceShowTask(this));
	}

	// Lets the helper classes of this package start a search
	static void startLoading(CarServerFourSActivity activity, boolean isInSearch) {
		activity.loadStations(isInSearch);
	}

	private void loadStations(boolean isInSearch) {
		// 0 is View.VISIBLE, so the loading panel appears before the thread starts.
		this.loadingLayout.setVisibility(0);

		// The keyword is read here on the UI thread, and trimming turns "  abc " into "abc" and
		// blank input into "".
		String keyword = this.searchInput.getText().toString().trim();
		// Each call starts a fresh thread, so the search never blocks the UI thread, and
		// isInSearch passes through unchanged.
		new Thread(new ServiceSearchTask(this, keyword, isInSearch)).start();
	}

	final void finishLoading() {
		// Posts the hide task to the UI thread, so the background search may call this when it
		// ends.
		runOnUiThread(new ServiceHideTask(this));
	}
}
