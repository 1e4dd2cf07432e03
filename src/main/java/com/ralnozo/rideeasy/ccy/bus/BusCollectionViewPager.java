/*
 * Hosts the favourites screen: two BusCollection pages, built with 1 and 2, sit in a ViewPager
 * under a title bar with two tab labels. Selecting a page, by swipe or by tapping a label,
 * recolours the labels and reloads that page's data. onCreate loads both pages once. Activity
 * results are forwarded to both pages.
 */
package com.ralnozo.rideeasy.ccy.bus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交收藏页面
 */
public class BusCollectionViewPager extends BaseActivity {
    private BusCollection busCollection, busCommon;
    private RelativeLayout RelativeLayoutJiazai;
	private Button  btn_left;
	private ViewPager viewPager;
	private TextView textView1;
	private TextView textView2;

	
	/**
	 * 返回  
	 */
	View.OnClickListener btn_leftbnt = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_collection_viewpager_layout);
		RelativeLayoutJiazai = (RelativeLayout) findViewById(R.id.RelativeLayoutJiazai);
		// Tapping the overlay hides it, so the user can dismiss the loading state.
		RelativeLayoutJiazai.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) { 
				RelativeLayoutJiazai.setVisibility(View.INVISIBLE);
			}
			
		});
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(btn_leftbnt);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("收藏公交");
	  
		// Both pages get the same overlay view, so either page's request shows or hides it for
		// both.
		busCollection=new BusCollection(BusCollectionViewPager.this,RelativeLayoutJiazai,1);
		busCommon=new BusCollection(BusCollectionViewPager.this,RelativeLayoutJiazai,2);
		List<View> views = new ArrayList<View>();
		views.add(busCollection.view);
		views.add(busCommon.view);
 
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// 设置页面切换监听器
		viewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		viewPager.setAdapter(new MyPageAdapter(views));
		viewPager.setCurrentItem(0);
		
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setCurrentItem fires onPageSelected when the page actually changes, which also
				// recolours and reloads; the direct calls here also cover tapping the label of the
				// page already shown.
				viewPager.setCurrentItem(0);
				textView1.setTextColor(getResources().getColor(R.color.white));
				textView1.setBackgroundResource(R.color.title_green);
				textView2.setTextColor(getResources().getColor(R.color.title_green));
				textView2.setBackgroundResource(R.color.white);
				try {
					busCollection.requestData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		textView2 = (TextView) findViewById(R.id.textView2);
		textView2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same steps as the first label, for page 1 and busCommon.
				viewPager.setCurrentItem(1);
				textView1.setTextColor(getResources().getColor(R.color.title_green));
				textView1.setBackgroundResource(R.color.white);
				textView2.setTextColor(getResources().getColor(R.color.white));
				textView2.setBackgroundResource(R.color.title_green);
				try {
					busCommon.requestData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Initial load of both pages, not only the visible one.
		requestData();
	}
	/**请求公交收藏和常用*/
	private void requestData(){
			try { 
				busCollection.requestData();
				busCommon.requestData();
			} catch (Exception e) {
				e.printStackTrace();
			} 
	}

	/**将结果转交收藏/常用页面**/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Both pages receive every result; requestCode is not used to pick one.
			busCollection.onActivityResult(requestCode, resultCode, data);
			busCommon.onActivityResult(requestCode, resultCode, data);
		  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
 
	// 适配器
	private class MyPageAdapter extends PagerAdapter {
		/**
		 * Fixed list of pre-built page views; pages are only attached and detached, never rebuilt.
		 */
		private List<View> views;

		public MyPageAdapter(List<View> views) {
			this.views = views;
		}
		@Override
		public int getCount() {
			return views.size(); /* 注意：初始化的加载页个数*/
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// An identity check suffices because instantiateItem returns the page view itself as
			// its key.
			return arg0 == arg1;
		}

		/**
		 * Detaches the page view from the pager; the object stays in views and instantiateItem
		 * re-attaches it later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(views.get(position));

			return views.get(position);
		}

	}

	// 页面切换监听器
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			// Positions 0 and 1 map to busCollection and busCommon; any other position is ignored.
			switch (position) {
			case 0:
				textView1.setTextColor(getResources().getColor(R.color.white));
				textView1.setBackgroundResource(R.color.title_green);
				textView2.setTextColor(getResources().getColor(R.color.title_green));
				textView2.setBackgroundResource(R.color.white);
				try {
					busCollection.requestData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				textView1.setTextColor(getResources().getColor(R.color.title_green));
				textView1.setBackgroundResource(R.color.white);
				textView2.setTextColor(getResources().getColor(R.color.white));
				textView2.setBackgroundResource(R.color.title_green);
				try {
					busCommon.requestData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}

		}
	}
 
}
