/*
 * Lists the lines of one coach station, given by the "id" and "titleName" extras from
 * CoachSearchStation. loadResults shows the overlay and starts a ListResultQueryThread with the
 * trimmed keyword, both when the screen opens and on each search tap. hideLoading, showRefreshing
 * and showError post their view changes to the UI thread, so worker threads can call them.
 * loadDetail starts a ListResultDetailThread for a chosen line.
 */
package com.ralnozo.rideeasy.card.coach;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.ralnozo.rideeasy.card.coach.adapter.StationListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CoachSearchStationListResult extends BaseActivity {


	RelativeLayout loadingLayout;

	private String titleName = "";
	private ImageView searchButton;
	EditText searchInput;
	TextView resultCountText;
	ListView resultList;
	StationListAdapter adapter;
	String id = "";
	List results = new ArrayList();
	String keyword = "";
	Handler handler = new ListResultHandler(this);
	Button backButton;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coach_searchresult);

		Intent intent = getIntent();
		titleName = intent.getStringExtra("titleName");
		// Null when the caller sets no "id" extra; it is assigned before loadResults starts the
		// first query.
		id = intent.getStringExtra("id");
		AppSession.attach(this);
		initViews();
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(backClickListener);
		TextView textView = (TextView) findViewById(R.id.ide_subTitlePanel);
		textView.setText(titleName);
		// Looked up after initViews and before loadResults, which sets its visibility.
		loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
		loadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// consumes taps on the loading overlay
			}
		});
		loadResults();
	}

	private void initViews() {

		searchButton = (ImageView) findViewById(R.id.result_search_icon);
		searchInput = (EditText) findViewById(R.id.result_editKeyword);
		resultCountText = (TextView) findViewById(R.id.result_txtResultCount);
		resultList = (ListView) findViewById(R.id.listResults);
		resultList.setOnItemClickListener(new ResultItemClickListener(this));
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadResults();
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

	final void loadResults() {
		loadingLayout.setVisibility(View.VISIBLE);
		// This local shadows the keyword field; an empty box sends "" to the query thread.
		String keyword = searchInput.getText().toString().trim();
		new Thread(new ListResultQueryThread(this, keyword)).start();
	}

	final void hideLoading() {
		runOnUiThread(new Runnable() {
			public void run() {
				loadingLayout.setVisibility(View.INVISIBLE);
				// Puts back the selector image that showRefreshing swapped for the touch image.
				searchButton
						.setImageResource(R.drawable.ide_icon_tools_refresh_selector);
			}
		});
	}

	/**
	 * Shows a fixed error text and switches to the touch icon through showRefreshing; it leaves
	 * the overlay as it is.
	 */
	final void showError(String message) {
		showRefreshing();
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(CoachSearchStationListResult.this)
						.setTitle("站点查询")
						.setMessage("客运站查询线路出错！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();

			}
		});
	}
	
	public void loadDetail(String message,String message2) {
		// Starts the detail query on its own thread, keyed by the first argument.
		new Thread(new ListResultDetailThread(this, message)).start();
	}
}
