/*
 * Supplies the driving-school rows to the list view. It keeps the list the caller passes in rather
 * than a copy, so changes the caller makes show up after notifyDataSetChanged. getView reuses a
 * recycled row through the LearnCarListItem stored in its tag, and otherwise inflates
 * bus_search_recharge_list_item_layout and attaches a new holder. getItemId returns 0 for every
 * row, so callers rely on the position.
 */
package com.ralnozo.rideeasy.ccy.card.learncar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;

import java.util.ArrayList;
import java.util.List;

public class LearnCarAdapter extends BaseAdapter{

	/**
	 * The initial empty list is replaced by the constructor's argument.
	 */
	List<DrivingSchoolBaseInfo> drivingSchoolBaseInfos = new ArrayList<DrivingSchoolBaseInfo>();
	Context context;
	
	public LearnCarAdapter(Context context, List<DrivingSchoolBaseInfo> drivingSchoolBaseInfos) {
		super();
		this.context = context;
		
		this.drivingSchoolBaseInfos = drivingSchoolBaseInfos;
	}

	@Override
	public int getCount() {
		return drivingSchoolBaseInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return drivingSchoolBaseInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DrivingSchoolBaseInfo content = drivingSchoolBaseInfos.get(position);
        LearnCarListItem view = null;  
        // A recycled view already carries its holder in the tag set below, so only new views are
        // inflated.
        if (convertView != null) {  
            view = (LearnCarListItem) convertView.getTag();  
        } else {
        	
            convertView = LayoutInflater.from(context).inflate(  
                    R.layout.bus_search_recharge_list_item_layout, parent, false);  
            view = new LearnCarListItem(convertView);  
            convertView.setTag(view);  
        }  
        view.setData(content);  
        
        return convertView;
        
	}
}
