/*
 * Shows the bus lines that serve one station. The station name, line names and page count arrive
 * as intent extras. onCreate starts a background line load, takes the current AppData.stationLines
 * as its list and posts a redraw. A Timer started in onResume and cancelled in onPause runs a
 * refresh task every 10 seconds. Worker threads report back through hideProgress, showLines and
 * showMessage, which post to the UI thread. Choosing a line opens BusLineDetail_Ys with a JSON
 * description of the trip from this station.
 */
package com.ralnozo.bus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.bll.AppData;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.bus.adapter.LineAdapter;
import com.ralnozo.bus.model.BusLineDetailInfo;
import com.ralnozo.rideeasy.Login;
import com.ralnozo.rideeasy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

public class BusAroundStationDetail extends BaseActivity {
	Timer refreshTimer;
	Button backButton, refreshButton;
	RelativeLayout progressLayout;

	ListView lineList; // 列表视图
	LineAdapter adapter;
	String stationName, lineNames;
	boolean isRefreshing, isBusy = false;
	private final int pageLimit = 10;

	List lines = new ArrayList<>();
	boolean isPaused = false;
	boolean isDetailOpen = false;

	private View.OnClickListener refreshClickListener = new BusDetailRefreshListener(this);

	int refreshMode = 2, pageCount = pageLimit;
	Handler handler = new BusDetailHandler(this);
	View.OnClickListener clickListener = new BusDetailClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_detail);

		// 获取传递过来的站点信息
		stationName = this.getIntent().getStringExtra("stationName");
		lineNames = this.getIntent().getStringExtra("lineNames");
		// Replaces the starting value of 10 taken from pageLimit; a missing extra gives 0, not 10.
		pageCount = this.getIntent().getIntExtra("pageCount", 0);

		initViews();

		refreshButton = (Button) findViewById(R.id.refresh_button);
		refreshButton.setOnClickListener(refreshClickListener);

		loadLines();
		// Assigned right after the loader thread starts, so the first list shown is whatever
		// AppData.stationLines holds at that moment.
		lines = AppData.stationLines;
		showLines();
	}

	final void checkLoginAndLoad() {
		// 判断是否登录
		if (AppSession.isLoggedIn()) {
			new Thread(new CheckLoginTask(this)).start();
		} else {
			startActivity(new Intent(this, Login.class));
		}
	}

	final void showMessage(String errorMsg) {
		runOnUiThread(new ShowMessageTask(this, errorMsg));
	}

	private void loadLines() {
		new Thread(new LoadLinesTask(this)).start();
	}

	@Override
	protected void onResume() {
		AppSession.setCurrentActivity(this);
		// A cancelled java.util.Timer cannot be reused, so each resume creates a new one. Its
		// first run is 10 s after resuming, then every 10 s.
		refreshTimer = new Timer("gForceUpdate");
		refreshTimer.scheduleAtFixedRate(new RefreshTimerTask(this), 10000, 10000);
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (refreshTimer != null) {
			// Cancelling and clearing the timer stops refreshes while the screen is hidden, and
			// pairs with the new Timer made in onResume.
			refreshTimer.cancel();
			refreshTimer = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Replaces the shared list so that a later opening of this screen does not start with this
		// station's lines.
		AppData.stationLines = new ArrayList<>();
		super.onDestroy();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.footer_back);
		backButton.setOnClickListener(clickListener);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(stationName);

		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
		progressLayout.setVisibility(View.INVISIBLE);
		progressLayout.setOnClickListener(new BusDetailProgressListener(this));

		// 初始化列表视图
		lineList = (ListView) findViewById(R.id.bus_line_list);
		lineList.setOnItemClickListener(new BusDetailItemListener(this));
		lineList.setOnScrollListener(new BusDetailScrollListener(this));
	}

	private void loadBusInfo(boolean isHideProgress) {
		// The overlay is shown only when isHideProgress is false, and the same flag is passed on
		// to the task.
		if (!isHideProgress)
			progressLayout.setVisibility(View.VISIBLE);
		new Thread(new LoadBusInfoTask(this, isHideProgress)).start();
	}

	final void hideProgress() {
		runOnUiThread(new HideProgressTask(this));
	}

	final void showLines() {
		runOnUiThread(new ShowLinesTask(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 转向公交线路详情页
	 */
	public void onBusSelected(BusLineDetailInfo bus) {
		// A null bus is ignored. isBusy guards only this call, because it is cleared as soon as
		// startActivity returns.
		if (bus != null && !isBusy) {
			isBusy = true;
			String allName = bus.getAllName();
			JSONObject searchInfo = new JSONObject();
			try {
				// For 12(North), BusName becomes 12. Without a '(' indexOf returns -1 and
				// substring throws; the catch swallows it, no key is put, and the intent carries
				// {}.
				searchInfo.put("BusName", allName.substring(0, allName.indexOf("(")));
				searchInfo.put("AllName", allName);
				searchInfo.put("OnStop", stationName);
				searchInfo.put("OffStop", bus.getOffStop());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 转向公交详情页
			Intent intent = new Intent(this, BusLineDetail_Ys.class);
			intent.putExtra("searchInfo", searchInfo.toString());
			intent.putExtra("allName", allName);
			startActivity(intent);
			isBusy = false;
		}
	}
}
