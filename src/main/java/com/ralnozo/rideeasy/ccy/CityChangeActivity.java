/*
 * Lets the user pick the app's city. It shows the stored city, and tapping Shenyang or Tieling
 * writes that city into CityConstants, sets the refresh flag and closes the screen. While the
 * screen is in the foreground, it runs the application's shared Baidu location service and shows
 * the located city. It registers the listener in onResume and unregisters and stops the service in
 * onPause, so the two calls stay paired.
 */
package com.ralnozo.rideeasy.ccy;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationService;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.IMApplication;

public class CityChangeActivity extends BaseActivity {

	private TextView city_text1;
	private TextView city_text2;
	private TextView current_city_text;
	private TextView location_city_text;

	private LocationService locationService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_change_activity);
		initView();
		// For example, this shows "当前:沈阳" with the default city.
		current_city_text.setText("当前:" + CityConstants.getCurentCity());
	}

	private void initView() {
		Button btn_left = (Button) findViewById(R.id.btn_left);

		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		current_city_text = (TextView) findViewById(R.id.current_city_text);
		location_city_text = (TextView) findViewById(R.id.location_city_text);
		city_text1 = (TextView) findViewById(R.id.city_text1);
		city_text1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CityConstants.setCity(CityConstants.SHENYANG_NAME, CityConstants.SHENYANG_CODE);
				// Set before closing; nothing here clears it.
				CityConstants.isNeedRefresh = true;
				finish();
			}
		});
		city_text2 = (TextView) findViewById(R.id.city_text2);
		city_text2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CityConstants.setCity(CityConstants.TIELING_NAME, CityConstants.TIELING_CODE);
				CityConstants.isNeedRefresh = true;
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// The service belongs to IMApplication and is shared, so the listener must be removed in
		// onPause.
		locationService = ((IMApplication) getApplication()).locationService;
		// 注册监听
		locationService.registerListener(mListener);
		// 设置定位扫描间隔
		LocationClientOption mOption = locationService.getDefaultLocationClientOption();
		// Asks for a location fix every 1000 ms while the screen is visible.
		mOption.setScanSpan(1000);
		locationService.setLocationOption(mOption);
		locationService.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		locationService.unregisterListener(mListener); //注销掉监听
		locationService.stop(); //停止定位服务
		super.onPause();
	}

	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onConnectHotSpotMessage(String message, int state) {
		}

		@Override
		public void onReceiveLocation(final BDLocation location) {
			// Skips null fixes and server errors. Other error types still get through; a null city
			// from them throws and is caught below.
			if (null != location && location.getLocType() != BDLocation.TypeServerError) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							// Strips the "市" suffix, so "沈阳市" becomes "沈阳".
							String cityName = location.getCity().replace("市", "");
							location_city_text.setText(cityName);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}
		}
	};
}
