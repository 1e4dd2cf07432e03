/*
 * Shows a splash ad image from the banner held in LoadStatic, with a countdown label that also
 * works as a skip button. When the countdown runs out or the label is tapped, it opens
 * MainActivity and finishes. Tapping the image opens MainActivity first and then the ad target:
 * for type 2 a URL in the in-app web view or the system browser, followed by a statistics report;
 * for type 3 an activity looked up by class name. onDestroy clears the shared banner and stops the
 * timer.
 */
package com.ralnozo.rideeasy.load;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.util.ImageUtils;
import com.ralnozo.rideeasy.webView.WebViewCCYActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ADActivity extends BaseActivity {

	private ImageView imageView;
	private TextView textView;
	private Timer autoGallery;
	/**
	 * Countdown length in seconds; it is replaced by the banner's asmt_Times when that value is
	 * positive.
	 */
	private int second = 3;
	private AD_Banner ad_Banner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_layout);
		ad_Banner = LoadStatic.getAd_Banner();
		// With no banner or no image address, the activity closes at once with no animation. The
		// timer is never created here, so the cancel call in onDestroy throws into its catch,
		// after the banner has already been cleared.
		if (ad_Banner == null || TextUtils.isEmpty(ad_Banner.getAsm_Add())) {
			finish();
			overridePendingTransition(0, 0);
		} else {
			// Example: asmt_Times 5 makes the label show 5, 4, 3, 2, 1 on ticks at 1 to 5 s, and
			// navigation happens on the tick at 6 s. With the default of 3, navigation happens at
			// 4 s.
			if (ad_Banner.getAsmt_Times() > 0)
				second = ad_Banner.getAsmt_Times();
			try {
				imageView = (ImageView) findViewById(R.id.ad_image);
				textView = (TextView) findViewById(R.id.ad_text);
				ImageUtils.showImage(this, imageView, ad_Banner.getAsm_Add());// 显示启动图片
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Any asm_Type other than 2 or 3 makes a tap on the image do nothing.
							switch (ad_Banner.getAsm_Type()) {
							case 2:
								// MainActivity is started before the target so that the target
								// opens on top of it once this activity finishes.
								toMain();
								// An asmt_IsBrowser value of 0 selects the in-app web view; any
								// other value hands the URL to the system VIEW intent.
								if (ad_Banner.getAsmt_IsBrowser() == 0) {
									Intent intent = new Intent();
									intent.setClass(ADActivity.this,
											WebViewCCYActivity.class);
									intent.putExtra("title",
											ad_Banner.getAsmt_Title());
									intent.putExtra("url", ad_Banner.parseUrl());
									intent.putExtra("isNewOpen", true);
									// The proxy flag is true only when asmt_Agent is 1; host and
									// port are passed either way.
									intent.putExtra("isProxy",
											ad_Banner.getAsmt_Agent() == 1 ? true
													: false);
									intent.putExtra("host",
											ad_Banner.getAsmt_AgentIP());
									intent.putExtra("port",
											ad_Banner.getAsmt_AgentPort());
									startActivity(intent);

								} else {
									Intent intent = new Intent("android.intent.action.VIEW");
									Uri content_url = Uri.parse(ad_Banner.parseUrl());
									intent.setData(content_url);
									startActivity(intent);
								}
								BllHttpPost.sendStatisticsRequest("广告(开屏)",
										ad_Banner.getAsmt_Title(),
										ad_Banner.parseUrl());
								finish();
								break;
							case 3:
								toMain();
								Intent intent = new Intent();
								// asm_URl is used here as a fully qualified class name. If the
								// lookup fails, control jumps to the catch below and finish is
								// skipped.
								intent.setClass(ADActivity.this,
										Class.forName(ad_Banner.getAsm_URl()));
								startActivity(intent);
								finish();
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(ADActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
						overridePendingTransition(0, 0);
					}
				});

			} catch (Throwable e) {
				e.printStackTrace();
				finish();
				overridePendingTransition(0, 0);
			}

			autoGallery = new Timer();
			// The first tick fires after 1 s and then every second on the Timer thread, so the
			// label and navigation work is posted to the UI thread.
			autoGallery.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (second > 0) {
									textView.setText("点击跳过(" + second + "秒)");
									second--;
								} else {
									Intent intent = new Intent();
									intent.setClass(ADActivity.this,
											MainActivity.class);
									startActivity(intent);
									finish();
									// Cancelling stops further ticks so MainActivity is not
									// started again on the next second.
									autoGallery.cancel();
									overridePendingTransition(0, 0);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}, 1000, 1000);
		}
	}

	/**
	 * Starts MainActivity without finishing; each caller finishes after launching its own target.
	 */
	private void toMain() {
		try {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Clearing the shared banner stops a later launch from showing this ad again.
			LoadStatic.setAd_Banner(null);
			autoGallery.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

}
