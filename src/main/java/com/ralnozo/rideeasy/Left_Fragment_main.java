/*
 * Three-page tab screen that keeps a RadioGroup, a ViewPager of three fragments and a sliding
 * cursor image in step. Checking a tab animates the cursor from its last offset to that tab's
 * third of the screen and moves the pager, while LeftPageChangeListener is attached to handle
 * swipes. cursorOffset holds the cursor's current x position and is recomputed after every change,
 * so each animation starts where the last one ended. If no account is logged in when the screen
 * starts, it opens Login and closes itself.
 */
package com.ralnozo.rideeasy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.Login;

public class Left_Fragment_main extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup tabGroup;
	RadioButton firstTab;
	RadioButton secondTab;
	RadioButton thirdTab;
	private ImageView cursorImage;
	/**
	 * Last cursor x in pixels: 0, one third or two thirds of screenWidth.
	 */
	private float cursorOffset;
	private ViewPager viewPager;
	/**
	 * The order of adds fixes pages 0, 1 and 2 to the first, second and third tab.
	 */
	private ArrayList fragmentList;
	private LeftFragmentPagerAdapter pagerAdapter;

	// 三个Fragment
	private LeftSecondFragment secondFragment = new LeftSecondFragment();
	private LeftThirdFragment thirdFragment = new LeftThirdFragment();
	private LeftFirstFragment firstFragment = new LeftFirstFragment();

	/**
	 * 屏幕宽度
	 */
	int screenWidth = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_fragment_main);
		// Must be read before initViews, which sizes the cursor to a third of this width.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		initViews();
		initListeners();
		initViewPager();
		// Checking the first tab fires onCheckedChanged, which animates the cursor from 0 to 0 and
		// selects page 0.
		firstTab.setChecked(true);
		viewPager.setCurrentItem(0);
		firstTab.setTextColor(this.getResources().getColor(
				R.color.tab_text_selected));
		firstTab.getPaint().setFakeBoldText(true);
		cursorOffset = getCursorOffset();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Only the first fragment receives forwarded results. Any exception it throws is
			// caught and printed.
			firstFragment.onActivityResult(requestCode, resultCode, data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so coming back to this screen after logging out sends the user to
		// Login.
		if (!AccountManager.isLogin()) {
			startActivity(new Intent(this, Login.class));
			finish();
		}
	}

	/**
	 * 有碎片的添加碎片的统计的方法
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 有碎片的添加碎片的统计的方法
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initViewPager() {
		fragmentList = new ArrayList<>();
		fragmentList.add(firstFragment);
		fragmentList.add(secondFragment);
		fragmentList.add(thirdFragment);
		pagerAdapter = new LeftFragmentPagerAdapter(this.getSupportFragmentManager(),
				fragmentList);
		viewPager.setAdapter(pagerAdapter);
	}

	private void initListeners() {
		tabGroup.setOnCheckedChangeListener(this);
		viewPager.setOnPageChangeListener(new LeftPageChangeListener(this));

	}

	private void initViews() {
		tabGroup = (RadioGroup) findViewById(R.id.tabs);
		firstTab = (RadioButton) findViewById(R.id.firsttab);
		secondTab = (RadioButton) findViewById(R.id.secondtab);
		thirdTab = (RadioButton) findViewById(R.id.thirdtab);
		cursorImage = (ImageView) findViewById(R.id.cursor);
		ViewGroup.LayoutParams lp = cursorImage.getLayoutParams();
		lp.width = screenWidth / 3;
		cursorImage.setLayoutParams(lp);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

	}

	/**
	 * Each branch builds a horizontal TranslateAnimation from cursorOffset to the tab's slot. On a
	 * 1080-pixel screen, moving from the second to the third tab animates from 360 to 720 over 360
	 * ms, because the duration is also a third of the width, taken as milliseconds. setFillAfter
	 * keeps the cursor at the end position after the animation.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		Animation animation = null;
		AnimationSet as = new AnimationSet(true);
		if (checkId == R.id.firsttab) {
			animation = new TranslateAnimation(cursorOffset, 0, 0, 0);
			as.addAnimation(animation);
			as.setFillBefore(false);
			as.setFillAfter(true);
			as.setDuration(screenWidth / 3);
			cursorImage.startAnimation(as);
			viewPager.setCurrentItem(0);

		} else if (checkId == R.id.secondtab) {
			animation = new TranslateAnimation(cursorOffset, screenWidth / 3, 0,
					0);
			as.addAnimation(animation);
			as.setFillBefore(false);
			as.setFillAfter(true);
			as.setDuration(screenWidth / 3);
			cursorImage.startAnimation(as);
			viewPager.setCurrentItem(1);

		} else if (checkId == R.id.thirdtab) {
			animation = new TranslateAnimation(cursorOffset, screenWidth * 2 / 3,
					0, 0);
			as.addAnimation(animation);
			as.setFillBefore(false);
			as.setFillAfter(true);
			as.setDuration(screenWidth / 3);
			cursorImage.startAnimation(as);
			viewPager.setCurrentItem(2);
		}

		// Recomputed after the animation starts, so the next change begins from this tab's slot.
		cursorOffset = getCursorOffset();
	}

	/**
	 * The integer division happens before widening to float, so a 1000-pixel width gives 333 and
	 * 666. It returns 0 when no tab is checked.
	 */
	private float getCursorOffset() {
		float cursorOffset = 0;
		if (firstTab.isChecked()) {
			cursorOffset = 0;
		} else if (secondTab.isChecked()) {
			cursorOffset = screenWidth / 3;
		} else if (thirdTab.isChecked()) {
			cursorOffset = screenWidth * 2 / 3;
		}
		return cursorOffset;
	}

	/**
	 * Puts all three tabs back to the normal colour with non-bold text, which leaves none
	 * highlighted.
	 */
	final void resetTabTextStyle() {
		firstTab.setTextColor(this.getResources().getColor(
				R.color.tab_text_normal));
		secondTab.setTextColor(this.getResources().getColor(
				R.color.tab_text_normal));
		thirdTab.setTextColor(this.getResources().getColor(
				R.color.tab_text_normal));
		firstTab.getPaint().setFakeBoldText(false);
		secondTab.getPaint().setFakeBoldText(false);
		thirdTab.getPaint().setFakeBoldText(false);
	}

	public void onbtn_left(View view) {
		finish();
	}

}
