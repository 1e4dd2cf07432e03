/*
 * Hosts two swipeable pages of saved items, BusCollection first and LineCollection second, with
 * two tab labels whose styling follows the selected page. Both pages get the same progress
 * overlay, and both start loading when the screen is created. Activity results that arrive here
 * are forwarded to both pages.
 */
package com.ralnozo.bus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;

import java.util.ArrayList;
import java.util.List;

public class BusCollectionViewPager extends BaseActivity{
	RelativeLayout progressLayout;
    TextView collectionTab;
    TextView lineTab;
    ViewPager viewPager;
    private LineCollection lineCollectionPage;
    private BusCollection collectionPage;
    private Button backButton;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bus_collection_viewpager);   
		
		progressLayout = (RelativeLayout) findViewById(R.id.progresslayout);
		// The empty listener lets the shared overlay block taps while either page is loading.
		progressLayout.setOnClickListener(new View.OnClickListener() { 	public void onClick(View view) {}});
		backButton = (Button)findViewById(R.id.backbutton);
		backButton.setOnClickListener(backClickListener);
		((TextView)findViewById(R.id.lblpagetitle)).setText("收藏公交");
        
		lineCollectionPage = new LineCollection(this,progressLayout);
		collectionPage = new BusCollection(this,progressLayout);

    	// The order here sets the page indices: 0 is the bus collection and 1 is the line
    	// collection. The tab listeners and onPageSelected use the same indices.
    	final List dataViews = new ArrayList();
    	dataViews.add(collectionPage.view);
    	dataViews.add(lineCollectionPage.view);
		
		viewPager = (ViewPager)findViewById(R.id.viewpager);
    	viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
    		public void onPageSelected(int page) {
    			// The selected tab gets white text and a drawable background, and the other tab
    			// gets grey text and no background; for example, swiping to page 1 makes lineTab
    			// white on buswant_bg_left.
    			switch(page) {
    			case 0:
    				collectionTab.setTextColor(getResources().getColor(android.R.color.white));
    				collectionTab.setBackgroundResource(R.drawable.buswant_bg_right);
    				lineTab.setTextColor(getResources().getColor(R.color.desable_text));
    				lineTab.setBackgroundColor(0);
    				break;
    			case 1:
    				collectionTab.setTextColor(getResources().getColor(R.color.desable_text));
    				collectionTab.setBackgroundColor(0);
    				lineTab.setTextColor(getResources().getColor(android.R.color.white));
    				lineTab.setBackgroundResource(R.drawable.buswant_bg_left);
    				break;
    			}
    		}
    	});
    	
    	viewPager.setAdapter(new PagerAdapter() {
    		
    		public int getCount() {
    			return dataViews.size();  
    		}  
    		public boolean isViewFromObject(View arg0, Object arg1) { 					
    			// Each page is keyed by its own view, because instantiateItem returns the view it
    			// adds.
    			return arg0 == arg1; 	
    		}
    		
    		public void destroyItem(View container, int position, Object object) { 
    			ViewPager pViewPager = ((ViewPager)container); 	
    			// Views stay in dataViews after removal, so the same view is added back when its
    			// page returns.
    			pViewPager.removeView((View)object); 	
    		}  		 	 
    		public int getItemPosition(Object object) { 	 	
    			// Returns the default, so the pager keeps existing pages as they are when data
    			// changes.
    			return super.getItemPosition(object); 
    		} 
    		
    		public Object instantiateItem(View container, int position) { 	
    			ViewPager pViewPager = ((ViewPager)container); 	
    			// Uses PagerAdapter's View-container overloads; the prebuilt page view is attached
    			// as it is.
    			pViewPager.addView((View)dataViews.get(position));	
    			return dataViews.get(position);
    		}  
    		
		});   
    	viewPager.setCurrentItem(0);
    	
    	collectionTab = (TextView)findViewById(R.id.tab_map);
    	collectionTab.setOnClickListener(new View.OnClickListener(){ public void onClick(View view) { viewPager.setCurrentItem(0); }});
    	
    	lineTab = (TextView)findViewById(R.id.tab_list);
    	lineTab.setOnClickListener(new View.OnClickListener(){ public void onClick(View view) { viewPager.setCurrentItem(1); }});
    	
    	loadData();
	}

	private void loadData() {
		try { 
        	// Both requests start threads and return at once, so the two loads run side by side
        	// and either one can hide the shared overlay first.
        	lineCollectionPage.requestData();
        	collectionPage.requestData();

        }catch(Exception ex){ex.printStackTrace();}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    try { 
        	// Each page reloads on RESULT_OK whatever the request code.
        	lineCollectionPage.onActivityResult(requestCode,resultCode,data);
        	collectionPage.onActivityResult(requestCode,resultCode,data);
	    }catch(Exception ex){ex.printStackTrace();}
	}
	
	OnClickListener backClickListener = new OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };
    
    
}
