/*
 * Shows the coach line search page in a WebView and lets that page's JavaScript call back into
 * native code. The page address is Conn.CCY_URL followed by the relative path from the "url"
 * intent extra. A loading overlay stays up until the page reports full progress through the
 * handler, or until it is tapped. When the page calls AppJumpURL through the "wbn" bridge, the
 * method takes the text after the first '=' as an ID. It then fetches line and station details on
 * a background thread and stores them in the static DetailConstans.coachStationBaseInfo. Only
 * after that does it open CoachSearchStationDetail.
 */
package com.ralnozo.rideeasy.ccy.card.coach;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.ccy.card.DetailConstans;
import com.ralnozo.rideeasy.ccy.card.coach.bean.CoachStationBaseInfo;

import org.json.JSONObject;

/** 长途客运线路查询 */
public class CoachSearchLongDistance extends BaseActivity {
	
	private RelativeLayout RelativeLayoutJiazai;

	@Override
	@SuppressLint({   "SetJavaScriptEnabled","JavascriptInterface" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_webview_layout);
		// If the extra is missing, url is null and Java string concatenation below yields the base
		// address followed by the text null.
		String url=getIntent().getStringExtra("url");
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("长途客运线路查询");
		
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		
		// Tapping the overlay hides it, so the user can dismiss it before loading finishes.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
		WebView webview = (WebView) findViewById(R.id.webView1);
		// JavaScript must be on for the page to call the wbn bridge methods.
		webview.getSettings().setJavaScriptEnabled(true);
		// Clearing the cache and using LOAD_NO_CACHE make each visit fetch the page from the
		// network rather than a stored copy.
		webview.clearCache(true);
		webview.clearHistory();
		webview.setDrawingCacheEnabled(false);
		webview.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setCacheMode(
				android.webkit.WebSettings.LOAD_NO_CACHE);
		webview.setWebChromeClient(new WebChromeClient());
		webview.loadUrl(Conn.CCY_URL + url);// 加载需要显示的网页
		// Exposes this activity to page scripts as the object wbn; only methods annotated
		// @JavascriptInterface, here AppJumpURL, are callable from JavaScript.
		webview.addJavascriptInterface(this, "wbn");

		// This client replaces the plain one set above; reaching 100 percent posts message 1,
		// which hides the overlay.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					handler.sendEmptyMessage(1);
				} 
				super.onProgressChanged(view, newProgress);
			}
		});
	}
	 /**
	  * Created on the main thread while the activity is built, so messages run on the UI thread: 0
	  * shows the overlay, 1 hides it, any other value is ignored.
	  */
	 Handler handler = new Handler() {
		 @Override
		public void handleMessage(Message msg) {
			   if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						RelativeLayoutJiazai.setVisibility(View.VISIBLE);
						break;
					case 1:
						RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
						break;
					default:
						break;
					}
				}
				super.handleMessage(msg);
		}
	 };
	Button btn_left;
	
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/** 隐藏进度条 */
	private void dissmissDialog(){
		// Posted to the UI thread so background threads can call it safely.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * Hides the overlay and then shows a short toast; both steps are posted to the UI thread, so
	 * the network thread can call this.
	 */
	private void showToast(final String toast) {
		dissmissDialog();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(CoachSearchLongDistance.this, toast,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 详情跳转
	 */
	@JavascriptInterface
	public void AppJumpURL(String url, String titleName) {
		// Bridge methods are invoked on a WebView background thread, not the UI thread, so view
		// changes must be posted.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayoutJiazai.setVisibility(View.VISIBLE);
			}
		});
		// Takes everything after the first '=': "Detail?ID=42" gives "42". With no '=', indexOf
		// returns -1, so the substring starts at 0 and the whole url is used.
		final String id = url
				.substring(url.indexOf("=") + 1, url.length());
		// Network I/O must stay off the main thread, so the request and parsing run here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An empty or null result is treated as a network failure and shows the
					// net_error toast.
					String result = BllHttpGet.sendccyMessage("Passenger/ClassLineInfoOrg?ID=" + id);
					if (!TextUtils.isEmpty(result)) {
						// The response must hold PassengerStationDetail (line data) and
						// PassengerStation (station data); a missing object or key throws
						// JSONException, which the outer catch turns into the net_error toast.
						JSONObject jsonObject = new JSONObject(result);
						final JSONObject stemp = jsonObject.getJSONObject("PassengerStationDetail");
						JSONObject company = jsonObject.getJSONObject("PassengerStation");
						CoachStationBaseInfo coachStationBaseInfo = new CoachStationBaseInfo();
						coachStationBaseInfo.setAddress(company.getString("PS_Address"));
						coachStationBaseInfo.setBelong(stemp.getString("PSD_UnderEnterprise"));
						coachStationBaseInfo.setBus(company.getString("PS_PeripheralBus"));
						coachStationBaseInfo.setCarType(stemp.getString("PSD_CarModels"));
						// Units are appended for display: a mileage of "320" becomes "320 公里".
						coachStationBaseInfo.setDistance(stemp.getString("PSD_Mileage") + " 公里");
						coachStationBaseInfo.setEndName(stemp.getString("PSD_Destination"));
						coachStationBaseInfo.setId(stemp.getString("PSD_ID"));
						coachStationBaseInfo.setIntroduce(company.getString("PS_Brief"));
						coachStationBaseInfo.setLineType(stemp.getString("PSD_BusType"));
						coachStationBaseInfo.setName(company.getString("PS_Name"));
						coachStationBaseInfo.setPass(stemp.getString("PSD_WaySite"));
						coachStationBaseInfo.setPhone(company.getString("PS_Phone"));
						coachStationBaseInfo.setPrice(stemp.getString("PSD_TicketPrice") + " 元(以客运站当日实际票价为准)");
						coachStationBaseInfo.setStartName(stemp.getString("PSD_DepartureStation"));
						coachStationBaseInfo.setTime(stemp.getString("PSD_DepartureTime"));
						// getDouble throws if the coordinate is missing or not numeric, which
						// aborts the whole jump.
						coachStationBaseInfo.setLatitude(company.getDouble("PS_Latitude"));
						coachStationBaseInfo.setLongitude(company.getDouble("PS_Longitude"));
						coachStationBaseInfo.setWeb(company.getString("PS_Website"));
						// The detail screen is started only after this static field is assigned,
						// so the object is in place when that screen opens.
						DetailConstans.coachStationBaseInfo = coachStationBaseInfo;
						CoachSearchLongDistance.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									Intent intent = new Intent(CoachSearchLongDistance.this, CoachSearchStationDetail.class);
									// The detail title is the departure station; stemp is final so
									// this UI runnable can read it.
									intent.putExtra("titleName", stemp.getString("PSD_DepartureStation"));
									CoachSearchLongDistance.this.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The overlay is hidden even if starting the activity threw.
								dissmissDialog();
							}
						});
					} else {
						showToast(getResources().getString(R.string.net_error));
					}
				} catch (Exception e) {
					// Covers JSON and network exceptions; showToast also hides the overlay that
					// was shown at the start.
					showToast(getResources().getString(R.string.net_error));
					e.printStackTrace();
				}
			}
		}).start();
	}

}
