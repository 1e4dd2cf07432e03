/*
 * Runs the first-launch guide as three swipeable pages in a ViewPager. The three dot indicators
 * and a skip button are bound to listeners built from this activity. The page views are inflated
 * from three layouts. The first two pages show images, and the third holds the start button. Each
 * of the three images is decoded from the local file named by the matching entry of
 * AppSession.guideImages.
 */
package com.ralnozo.yindao;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ralnozo.bll.AppPaths;
import com.ralnozo.bll.AppSession;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;

import java.util.ArrayList;

public class YinDaoActivity extends BaseActivity {

	ImageView dotIndicator1;
	ImageView dotIndicator2;
	ImageView dotIndicator3;
	private ImageView guideImage1;
	private ImageView guideImage2;
	private ImageButton startButton;
	private ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yindao);

		viewPager = (ViewPager) findViewById(R.id.poiPager);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));

		dotIndicator1 = (ImageView) findViewById(R.id.dot_indicator1);
		dotIndicator2 = (ImageView) findViewById(R.id.dot_indicator2);
		dotIndicator3 = (ImageView) findViewById(R.id.dot_indicator3);

		((Button) findViewById(R.id.bottom_view)).setOnClickListener(new GuideSkipClickListener(this));
		LayoutInflater li = LayoutInflater.from(YinDaoActivity.this);
		View header0 = li.inflate(R.layout.item_ads, null);
		View header1 = li.inflate(R.layout.item_ads2, null);
		View header2 = li.inflate(R.layout.item_ads3, null);

		ArrayList<View> viewList = new ArrayList<View>();
		viewList.add(header0);
		viewList.add(header1);
		viewList.add(header2);
		ArrayList<String> titleStringList = new ArrayList<String>();
		// Placeholder titles, one per page in order, passed to the adapter together with the
		// views.
		titleStringList.add("tab1");
		titleStringList.add("tab2");
		titleStringList.add("tab3");
		GuidePagerAdapter poiPageAdapter = new GuidePagerAdapter(viewList, titleStringList);

		viewPager.setAdapter(poiPageAdapter);

		// Views are looked up inside each inflated page, not in the activity layout.
		guideImage1 = (ImageView) header0.findViewById(R.id.ad_image1);
		guideImage2 = (ImageView) header1.findViewById(R.id.ad_image2);
		startButton = (ImageButton) header2.findViewById(R.id.startBtn);
		startButton.setOnClickListener(new GuideStartClickListener(this));

		try {
			// Expects at least three guide image names. If a name is missing or decoding fails,
			// the catch below leaves the remaining images unset.
			guideImage1.setImageBitmap(BitmapFactory.decodeFile(AppPaths.getLocalPath(AppSession.guideImages.get(0))));
			guideImage2.setImageBitmap(BitmapFactory.decodeFile(AppPaths.getLocalPath(AppSession.guideImages.get(1))));
			startButton.setImageBitmap(BitmapFactory.decodeFile(AppPaths.getLocalPath(AppSession.guideImages.get(2))));
		} catch (Throwable e2) {
			e2.printStackTrace();
		}
	}
}
