/*
 * Shows a searchable list of light rail entries and starts loading it as soon as the screen opens.
 * onCreate finds the search views, sets the title and calls loadData. loadData shows the overlay
 * and runs LoadDataRunnable on a new thread with the trimmed search key. showLoading, hideLoading
 * and showError post their runnables to the UI thread, so worker threads can call them.
 */
package com.ralnozo.rideeasy.card.lightrail;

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

import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;

import java.util.ArrayList;
import java.util.List;

public class LightRailSelect extends BaseActivity {
	RelativeLayout filterPanel;

	private ImageView searchIcon;
	EditText searchEdit;
	TextView searchHint;
	ListView resultList;

	Button backButton;
	ResultAdapter resultAdapter;
	List items = new ArrayList();
	String keyword = "";

	Handler handler = new SearchHandler(this);
	View.OnClickListener clickListener = new BackClickListener(this);

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lightrailselect);
		AppSession.init(this);

		initSearchViews();

		backButton = (Button) findViewById(R.id.lblBackButton);
		backButton.setOnClickListener(clickListener);
		TextView titleText = (TextView) findViewById(R.id.lblTitle);
		titleText.setText("轻轨");

		// filterPanel actually holds the view with id loadingLayout, so making it VISIBLE in
		// loadData shows that overlay.
		this.filterPanel = (RelativeLayout) findViewById(R.id.loadingLayout);
		filterPanel.setOnClickListener(new FilterPanelClickListener(this));
		// Must come after filterPanel is assigned, since loadData sets its visibility.
		this.loadData();
	}

	private void initSearchViews() {
		searchIcon = (ImageView) findViewById(R.id.imgLightRailSearch);
		searchEdit = (EditText) findViewById(R.id.txtLightRailSearchKey);
		searchHint = (TextView) findViewById(R.id.lblLightRailSearchHint);
		resultList = (ListView) findViewById(R.id.lstLightRail);
		resultList.setOnItemClickListener(new ResultItemClickListener(this));
		searchIcon.setOnClickListener(new SearchIconClickListener(this));
	}

	final void showLoading() {
		runOnUiThread(new ShowLoadingRunnable(this));
	}

	/**
	 * Touches views, so it must be called on the UI thread. The key is read here before the worker
	 * starts.
	 */
	final void loadData() {
		filterPanel.setVisibility(View.VISIBLE);
		String key = searchEdit.getText().toString().trim();
		Thread loadDataThread = new Thread(new LoadDataRunnable(this, key));
		loadDataThread.start();
	}

	final void hideLoading() {
		runOnUiThread(new HideLoadingRunnable(this));
	}

	final void showError(String message) {
		showLoading();
		runOnUiThread(new ShowErrorRunnable(this, message));
	}

	/**
	 * Each call starts a new thread running SearchRunnable with cityName.
	 */
	public void search(String cityName, String name) {
		Thread searchThread = new Thread(new SearchRunnable(this, cityName));
		searchThread.start();
	}
}
