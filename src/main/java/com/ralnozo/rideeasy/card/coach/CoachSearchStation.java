/*
 * Coach station search screen. loadStations shows the loading overlay and starts a
 * StationQueryThread with the trimmed keyword, both when the screen opens and on each tap of the
 * search icon. hideLoading and showRefreshing post their icon and overlay changes to the UI
 * thread, so the worker thread can call them. A chosen result leads through AppJumpURL to
 * CoachSearchStationListResult.
 */
package com.ralnozo.rideeasy.card.coach;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.ralnozo.rideeasy.card.coach.adapter.StationResultAdapter;

import java.util.ArrayList;
import java.util.List;

public class CoachSearchStation extends BaseActivity {


	RelativeLayout loadingLayout;

	private ImageView searchButton;
	EditText searchInput;
	TextView resultCountText;
	ListView resultList;
	StationResultAdapter adapter;
	List stations = new ArrayList();
	String keyword = "";
	Handler handler = new StationHandler(this);
	Button backButton;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_searchstation);
		AppSession.attach(this);
		initViews();
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(backClickListener);
		TextView textView = (TextView) findViewById(R.id.ide_subTitlePanel);
		textView.setText("客运站查询");
		// Must be assigned before loadStations below, which sets its visibility; calling
		// loadStations any earlier would find it null.
		loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// consumes taps on the loading overlay
			}
		});
		loadStations();

	}

	private void initViews() {

		searchButton = (ImageView) findViewById(R.id.search_icon);
		searchInput = (EditText) findViewById(R.id.editKeyword);
		resultCountText = (TextView) findViewById(R.id.txtResultCount);
		resultList = (ListView) findViewById(R.id.listStations);
		resultList.setOnItemClickListener(new StationItemClickListener(this));
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadStations();
			}
		});
	}

	final void showRefreshing() {
		runOnUiThread(new Runnable() {
			public void run() {
				searchButton
						.setImageResource(R.drawable.ide_icon_tools_refresh_touch);

			}
		});
	}

	View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	final void loadStations() {
		loadingLayout.setVisibility(View.VISIBLE);
		// This local shadows the keyword field; an empty box sends "" to the query thread.
		String keyword = searchInput.getText().toString().trim();
		new Thread(new StationQueryThread(this, keyword)).start();
	}

	final void hideLoading() {
		runOnUiThread(new Runnable() {
			public void run() {
				loadingLayout.setVisibility(View.INVISIBLE);
				// Restores the normal selector image that showRefreshing replaced with the touch
				// image.
				searchButton
						.setImageResource(R.drawable.ide_icon_tools_refresh_selector);

			}
		});
	}

	/**
	 * The id and title become the "id" and "titleName" extras that CoachSearchStationListResult
	 * reads in onCreate.
	 */
	public void AppJumpURL(String message, String message2) {
		Intent intent = new Intent(CoachSearchStation.this,
				CoachSearchStationListResult.class);
		intent.putExtra("id", message);
		intent.putExtra("titleName", message2);
		startActivity(intent);
	}
}
