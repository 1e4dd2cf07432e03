/*
 * Adapts the 4S shop list for a ListView, showing each shop's name and distance in a row. The list
 * passed in is stored by reference, not copied, so changes the caller makes show after
 * notifyDataSetChanged. Rows are recycled: a new row is inflated only when no view is given, and
 * its holder is stored in the tag so later reuse skips the view lookups.
 */
package com.ralnozo.rideeasy.ccy.card.trafficassistant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;

import java.util.ArrayList;
import java.util.List;

public class CarServerFourSAdapter extends BaseAdapter{

	List<CarServerFourSBaseInfo> carServerFourSBaseInfos = new ArrayList<CarServerFourSBaseInfo>();
	Context context;
	
	public CarServerFourSAdapter(Context context,List<CarServerFourSBaseInfo> carServerFourSBaseInfos){		
		this.context = context;
		this.carServerFourSBaseInfos = carServerFourSBaseInfos;		
	}
	
	@Override
	public int getCount(){
		return carServerFourSBaseInfos.size();
	}
	
	@Override
	public Object getItem(int position) {
		return carServerFourSBaseInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarServerFourSBaseInfo carServerFourSBaseInfo = carServerFourSBaseInfos.get(position);
		CarServerFourSListItem listItem;
		if (convertView!=null) {
			listItem=(CarServerFourSListItem) convertView.getTag();
		}
		else {
			convertView=LayoutInflater.from(context).inflate(R.layout.bus_search_recharge_list_item_layout, parent, false);
			listItem = new CarServerFourSListItem(convertView);
			convertView.setTag(listItem);
		}
		listItem.setData(carServerFourSBaseInfo);
		return convertView;
	}
}
