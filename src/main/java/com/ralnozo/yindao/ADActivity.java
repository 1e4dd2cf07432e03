/*
 * Shows a full-screen ad image before the main screen. AdManager supplies the ad, and its image is
 * decoded from the local file for that image name. If there is no ad or no image name, the
 * activity closes at once with no transition. Otherwise taps on the image or the skip text go to
 * their listeners, and a countdown task runs once a second. On destroy the ad is cleared from
 * AdManager and the timer is cancelled.
 */
package com.ralnozo.yindao;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.bll.AppPaths;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.model.AdInfo;
import com.ralnozo.rideeasy.Main;
import com.ralnozo.rideeasy.R;

import java.util.Timer;

/**
 * 广告页面
 */
public class ADActivity extends BaseActivity {

	private ImageView adImage;// 广告展示图片控件
	TextView skipText;// 跳过文字按钮
	AdInfo adInfo;// 广告对象
	Timer countdownTimer;// 倒数计时器
	/**
	 * Starting value of the countdown the timer task works down from.
	 */
	int countdownSeconds = 3;// 倒数秒数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);

		adInfo = AdManager.getAd();
		if (adInfo != null && !TextUtils.isEmpty(adInfo.getImageName())) {
			try {
				adImage = (ImageView) findViewById(R.id.ad_image);
				skipText = (TextView) findViewById(R.id.btnSkip);
				adImage.setImageBitmap(BitmapFactory.decodeFile(AppPaths.getLocalPath(adInfo.getImageName())));

				adImage.setOnClickListener(new AdImageClickListener(this));
				skipText.setOnClickListener(new AdSkipClickListener(this));
			} catch (Throwable e) {
				e.printStackTrace();
				finish();
				overridePendingTransition(0, 0);
			}

			countdownTimer = new Timer();
			// First tick after 1000 ms, then one each second.
			countdownTimer.scheduleAtFixedRate(new AdCountdownTask(this), 1000, 1000);
		} else {
			finish();
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * Opens Main; any failure to start it is only printed.
	 */
	final void startMainActivity() {
		try {
			Intent intent = new Intent();
			intent.setClass(ADActivity.this, Main.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Clears the ad so the next AdManager.getAd() returns null. When the else branch ran,
			// countdownTimer is null, and the exception from cancel() is caught here.
			AdManager.setAd(null);
			countdownTimer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
