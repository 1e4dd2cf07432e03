/*
 * Hosts three form pages in a swipeable pager and keeps three tab labels and their indicator views
 * in step with the page shown. onCreate starts the background fetch of selection types, binds the
 * views, then builds the pages; setData must run after initView because it uses the pager and tab
 * views that initView binds. A full-screen overlay is shown and hidden through showLoadDialog and
 * dismissLoadDialog, and tapping the overlay also hides it. Results from launched activities are
 * passed on to two of the page objects, and finishing the screen calls Bimp.clearImageItem.
 */
package com.ralnozo.rideeasy.ccy.card.wantsay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.ccy.card.wantsay.Views.PolicyConsultView;
import com.ralnozo.rideeasy.ccy.card.wantsay.Views.TaxiComplaintView;
import com.ralnozo.rideeasy.ccy.card.wantsay.Views.UnlicensedTaxiView;
import com.ralnozo.rideeasy.ccy.card.wantsay.adapter.ViewPagerAdapter;
import com.ralnozo.rideeasy.selectphoto.util.Bimp;

import java.util.ArrayList;
import java.util.List;

public class TaxiComplaintMainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 请等待  加载布局
	 */
	private RelativeLayout RelativeLayoutJiazai;

	private ViewPager vp_taxi_complaint;
	private TextView tv_tc_first, tv_tc_second, tv_tc_third;
	private View v_first, v_second, v_third;
	private List<View> lists = new ArrayList<View>();
	private UnlicensedTaxiView unlicensedTaxiView;
	private PolicyConsultView policyConsultView;
	private TaxiComplaintView taxiComplaintView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_taxi_complaint);
		// Returns at once; the four type lists in TaxiComplaintState are filled later on a worker
		// thread, so they may still be empty when the pages are built below.
		TaxiComplaintState.requestTaxiComplaintType();
		initView();
		setData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clear();
	}

	/**
	 * Drops the page views when the activity is destroyed; the isEmpty check only skips clearing a
	 * list that is already empty.
	 */
	private void clear() {
		if (!lists.isEmpty())
			lists.clear();
	}

	private void initView() {
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayoutJiazai.setVisibility(View.GONE);
			}
		});
		((TextView)findViewById(R.id.tv_title)).setText("出租车投诉");
		vp_taxi_complaint = (ViewPager) findViewById(R.id.vp_taxi_complaint);
		tv_tc_first = (TextView) findViewById(R.id.tv_tc_first);
		tv_tc_second = (TextView) findViewById(R.id.tv_tc_second);
		tv_tc_third = (TextView) findViewById(R.id.tv_tc_third);
		v_first = findViewById(R.id.v_first);
		v_second = findViewById(R.id.v_second);
		v_third = findViewById(R.id.v_third);
	}

	/**
	 * Can be called from any thread, since runOnUiThread moves the visibility change onto the main
	 * thread; any exception is printed and ignored.
	 */
	public void showLoadDialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					RelativeLayoutJiazai.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	public void dismissLoadDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					RelativeLayoutJiazai.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The add order fixes the page indices, not the construction order: 0 is the unlicensed view,
	 * 1 the complaint view, 2 the policy view. The indices used by selectView and onClick must
	 * match this order.
	 */
	private void setData() {
		policyConsultView = new PolicyConsultView(this);
		unlicensedTaxiView = new UnlicensedTaxiView(this);
		taxiComplaintView = new TaxiComplaintView(this);
		lists.add(unlicensedTaxiView.view);
		lists.add(taxiComplaintView.view);
		lists.add(policyConsultView.view);
		vp_taxi_complaint.setAdapter(new ViewPagerAdapter(lists));
		vp_taxi_complaint.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swipes go through the same path as tab taps, so the tab highlight follows the
				// page.
				selectView(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
		// Shows the first page with its tab highlighted when the screen opens.
		selectView(0);
	}

	/**
	 * Resets all three tabs to unselected at size 14, then raises only the chosen one to selected
	 * at size 16. An index outside 0 to 2 still reaches setCurrentItem but leaves every tab
	 * unhighlighted.
	 */
	private void selectView(int index) {
		// The false argument jumps straight to the page without the scroll animation.
		vp_taxi_complaint.setCurrentItem(index, false);
		tv_tc_first.setSelected(false);
		tv_tc_first.setTextSize(14);
		tv_tc_second.setSelected(false);
		tv_tc_second.setTextSize(14);
		tv_tc_third.setSelected(false);
		tv_tc_third.setTextSize(14);
		v_first.setSelected(false);
		v_second.setSelected(false);
		v_third.setSelected(false);
		switch (index) {
		case 0:
			tv_tc_first.setSelected(true);
			tv_tc_first.setTextSize(16);
			v_first.setSelected(true);
			break;
		case 1:
			tv_tc_second.setSelected(true);
			tv_tc_second.setTextSize(16);
			v_second.setSelected(true);
			break;
		case 2:
			tv_tc_third.setSelected(true);
			tv_tc_third.setTextSize(16);
			v_third.setSelected(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tc_first:
			selectView(0);
			break;
		case R.id.tv_tc_second:
			selectView(1);
			break;
		case R.id.tv_tc_third:
			selectView(2);
			break;
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (unlicensedTaxiView != null)
				unlicensedTaxiView.onActivityResult(requestCode, resultCode, data);
			if (taxiComplaintView != null)
				taxiComplaintView.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	@Override
	public void finish() {
		// The shared image items are cleared after the base finish, whichever way the screen is
		// closed through finish.
		super.finish();
		Bimp.clearImageItem();
	}
}
