/*
 * Searches gas stations (the title reads 加油站查询) and lists the results under a search box, with a
 * loading panel on top. onCreate sets the layout, wires list, search, back and panel events to
 * helper objects that keep this activity, and starts a Baidu location client. The client sends its
 * fixes to locationListener until onDestroy stops it. loadStations shows the panel and runs the
 * keyword search on a background thread. refreshOnUi and finishLoading then move list updates and
 * the hiding of the panel back onto the UI thread.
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

public class GasStationListActivity extends BaseActivity {

	private ImageView searchButton;
	RelativeLayout loadingLayout;
	Button backButton;
	EditText searchInput;
	TextView emptyText;
	ListView resultList;
	StationAdapter resultAdapter;

	/**
	 * The position stays 0.0, 0.0 until something outside this class assigns it.
	 */
	double latitude = 0.0D;
	double longitude = 0.0D;
	LocationClient locationClient;
	StationLocationListener locationListener = new StationLocationListener(
			this);
	List stations = new ArrayList();
	/**
	 * Paging begins at page 1 with pages of 100, and neither value is changed in this class.
	 */
	int pageIndex = 1;
	int pageSize = 100;
	boolean loading = false;
	String lastKeyword = "";
	Handler handler = new StationHandler(this);
	View.OnClickListener clickListener = new StationClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gas_station_list);
		initViews();

		backButton = (Button) findViewById(R.id.button_back);
		backButton.setOnClickListener(this.clickListener);
		((TextView) findViewById(R.id.titleText)).setText("加油站查询");

		loadingLayout = (RelativeLayout) findViewById(R.id.loadingpanel);
		loadingLayout.setOnClickListener(new StationLayoutClick(this));

		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll asks for Baidu latitude/longitude coordinates, the form the Baidu map APIs use.
		option.setCoorType("bd09ll");
		// With a 1000 ms span the client keeps delivering fixes about every second until stop is
		// called.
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

		// The null check guards the case where onCreate did not get as far as creating the client.
		if (this.locationClient != null) {
			this.locationClient.stop();
		}
	}

	private void initViews() {
		this.searchButton = ((ImageView) findViewById(R.id.btn_search));
		this.searchInput = ((EditText) findViewById(R.id.search_keyword));
		this.emptyText = ((TextView) findViewById(R.id.empty_text));
		this.resultList = ((ListView) findViewById(R.id.result_list));
		// Both list caches are disabled, so rows are drawn directly while scrolling.
		this.resultList.setDrawingCacheEnabled(false);
		this.resultList.setScrollingCacheEnabled(false);

		this.resultList.setOnItemClickListener(new StationItemClick(this));
		this.resultList.setOnScrollListener(new StationScrollListener(this));

		this.searchButton.setOnClickListener(new StationSearchClick(this));
	}

	final void refreshOnUi() {
		// runOnUiThread lets the search thread trigger the show task, which may touch views.
		runOnUiThread(new StationShowTask(this));
	}

	// Lets the helper classes of this package start a search
	static void startLoading(GasStationListActivity activity, boolean isInSearch) {
		activity.loadStations(isInSearch);
	}

	private void loadStations(boolean isInSearch) {
		// The panel is shown first, so it covers the list for the whole search.
		this.loadingLayout.setVisibility(View.VISIBLE);

		// The keyword is read and trimmed on the UI thread, so "  oil " is searched as "oil".
		String keyword = this.searchInput.getText().toString().trim();
		// A new thread runs each search so the UI thread stays free, and isInSearch is handed on
		// as is.
		new Thread(new StationSearchTask(this, keyword, isInSearch)).start();
	}

	final void finishLoading() {
		// Hiding the panel is posted to the UI thread, so the background task may call this.
		runOnUiThread(new StationHideTask(this));
	}
}
