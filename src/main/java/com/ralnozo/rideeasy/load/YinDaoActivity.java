/*
 * Shows a three-page swipeable guide and then leaves for either an advert or the main screen. The
 * guide images come from LoadStatic.loadPictures, and a row of three dots tracks the selected
 * page. Both the skip text and the button on the last page set "isNot" to true in the "isGuide"
 * preferences and call requestAdData. If the advert response names an address, the banner goes
 * into LoadStatic and ADActivity opens. An empty response, an empty address or any exception
 * instead runs toMain, which opens MainActivity after one second, and both routes finish this
 * activity with no transition animation.
 */
package com.ralnozo.rideeasy.load;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.util.ImageUtils;
import com.ralnozo.rideeasy.util.SharedPreferenceUtil;
import com.ralnozo.rideeasy.util.Util;

import java.util.ArrayList;

import org.json.JSONObject;

public class YinDaoActivity extends BaseActivity {

	private ViewPager mViewPager;
	private ImageView mPage0;
	private ImageView mPage1;
	private ImageView mPage2;
	private ImageView imgview1;
	private ImageView imgview2;
	private ImageButton bntKaiShi;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The title bar must be removed before setContentView adds content, or the window feature
		// request fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_main);
		// Both click listeners capture this one instance; "isNot" set to true records that the
		// guide has already been seen.
		final SharedPreferenceUtil sp = new SharedPreferenceUtil(this, "isGuide");// 保存一个键值对，判断是否第一次进入软 件
		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		// The listener only swaps the indicator dots; page content comes from the adapter set
		// below.
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPage0 = (ImageView) findViewById(R.id.page0);
		mPage1 = (ImageView) findViewById(R.id.page1);
		mPage2 = (ImageView) findViewById(R.id.page2);
		TextView load_skip_btn = (TextView) findViewById(R.id.load_skip_btn);

		load_skip_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sp.setBooleanEditor("isNot", true);// 点击跳过按钮，表示不是第一次进入该软件
				requestAdData();
			}
		});

		// The three pages are inflated without a parent and passed to the adapter in the same
		// order as the titles list, so index 0 to 2 matches the dots page0 to page2.
		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.load_main0, null);
		View view2 = mLi.inflate(R.layout.load_main1, null);
		View view3 = mLi.inflate(R.layout.load_main2, null);

		ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		
		ArrayList<String> mList = new ArrayList<String>();
		mList.add("tab1");
		mList.add("tab2");
		mList.add("tab3");
		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(views, mList);
		mViewPager.setAdapter(mPagerAdapter);
		
		// These views are looked up inside the inflated pages, not the activity layout, because
		// they exist only in those page views.
		imgview1 = (ImageView) view1.findViewById(R.id.imageView1);
		imgview2 = (ImageView) view2.findViewById(R.id.imageView2);
		bntKaiShi = (ImageButton) view3.findViewById(R.id.imgbnt1);

		bntKaiShi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sp.setBooleanEditor("isNot", true);// 点击开始体验按钮，表示不是第一次进入该软件
				requestAdData();
			}
		});
		// loadPictures needs at least three entries; if it is shorter or an image call throws, the
		// error is logged and the guide still shows, just without those images.
		try {
			ImageUtils.showImage(this,imgview1,LoadStatic.loadPictures.get(0));//指引页图片
			ImageUtils.showImage(this,imgview2,LoadStatic.loadPictures.get(1));
			ImageUtils.showImage(this,bntKaiShi,LoadStatic.loadPictures.get(2));
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * Checked by requestAuth against the granted permissions.
	 */
	private static final String[] permissionManifest = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE, //SD卡写
			Manifest.permission.READ_EXTERNAL_STORAGE, //SD卡读
			Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
	};
	// 再次提醒应用权限的申请。
	private void requestAuth(){
		// setAuth is reached only when permissionCheck reports that at least one listed permission
		// is missing.
		if (!Util.permissionCheck(YinDaoActivity.this, permissionManifest)) {
			Util.setAuth(YinDaoActivity.this,permissionManifest); //提示用户缺少权限。 
		}
	}	
	
	/**
	 * The request runs on a new thread so the HTTP call stays off the UI thread; every outcome
	 * ends in either ADActivity or toMain.
	 */
	private void requestAdData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result=BllHttpGet.sendccy("AdvertsList?Position=1&type=Android");
					if (!TextUtils.isEmpty(result)) {
						
						// "options", Asmt_Adds, Asmt_ComID, Asmt_Type and Asmt_URL are required,
						// because get* throws when a key is missing and the catch then goes to
						// main; the opt* fields fall back to 0 or "" when absent.
						JSONObject jsonObject=new JSONObject(result).getJSONObject("options");
						AD_Banner ad_Banner=new AD_Banner();
						ad_Banner.setAsm_Add(jsonObject.getString("Asmt_Adds"));
						ad_Banner.setAsm_ComID(jsonObject.getInt("Asmt_ComID"));
						ad_Banner.setAsm_Type(jsonObject.getInt("Asmt_Type"));
						ad_Banner.setAsm_URl(jsonObject.getString("Asmt_URL"));
						ad_Banner.setAsmt_IsBrowser(jsonObject.optInt("Asmt_IsBrowser"));
						ad_Banner.setAsmt_Params(jsonObject.optString("Asmt_Params"));
						ad_Banner.setAsmt_Times(jsonObject.optInt("Asmt_Times"));
						ad_Banner.setAsmt_Title(jsonObject.optString("Asmt_Title"));
						ad_Banner.setAsmt_Agent(jsonObject.optInt("Asmt_Agent"));
						ad_Banner.setAsmt_AgentIP(jsonObject.optString("Asmt_AgentIP"));
						ad_Banner.setAsmt_AgentPort(jsonObject.optString("Asmt_AgentPort"));
						
						
						// An empty advert address means there is no advert to show, so the user
						// goes straight to the main screen.
						if (TextUtils.isEmpty(ad_Banner.getAsm_Add())) {
							toMain();
						}else {
							Intent intent = new Intent();
							intent.setClass(YinDaoActivity.this, ADActivity.class);
							// The banner is handed over through LoadStatic rather than the intent,
							// and it is stored before the activity starts.
							LoadStatic.setAd_Banner(ad_Banner);
							startActivity(intent);
							finish();
							// Passing 0 for both animations after finish makes the switch without
							// a visible transition.
							overridePendingTransition(0, 0);
						}
					}else {
						toMain();
					}
				} catch (Exception e) {
					e.printStackTrace();
					toMain();
				}
			}
		}).start();
	}
	
	/**
	 * Sleeps 1000 ms on a worker thread so the UI is not frozen during the pause, then starts
	 * MainActivity on the UI thread, where activity transitions have to run.
	 */
	private void toMain() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(1000);
				YinDaoActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), MainActivity.class);
						startActivity(intent);
						finish();
						overridePendingTransition(0, 0);
					}
				});
			}
		}).start();
	}
	
	/**
	 * A non-static inner class, so it can reach the activity's mPage fields and resources.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int index) {

			// The selected page's dot gets page_now and its neighbours get page. For example,
			// swiping from the last page back to the middle selects index 1, which marks mPage1
			// and resets both mPage0 and mPage2.
			switch (index) {
			case 0:
				mPage0.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page));

				break;
			case 1:
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage0.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				break;
			case 2:
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.page));
				break;
			}

		}

		/**
		 * The indicator only reacts to completed page selections, so scroll progress and scroll
		 * state are ignored.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}
	
}
