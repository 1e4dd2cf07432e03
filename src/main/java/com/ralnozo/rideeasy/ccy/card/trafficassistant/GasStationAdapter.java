/*
 * Adapts a list of gas stations for a ListView, using the shared row layout with a gas station
 * holder. The caller's list is stored by reference, so later changes to it show after
 * notifyDataSetChanged. A row is inflated only when no recycled view is passed; otherwise the
 * holder kept in the view's tag is reused.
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

public class GasStationAdapter extends BaseAdapter{

	List<GasStationBaseInfo> gasStationBaseInfos = new ArrayList<GasStationBaseInfo>();
	Context context;
	
	public GasStationAdapter(Context context,List<GasStationBaseInfo> gasStationBaseInfos){		
		this.context = context;
		this.gasStationBaseInfos = gasStationBaseInfos;		
	}
	
	@Override
	public int getCount(){
		return gasStationBaseInfos.size();
	}
	
	@Override
	public Object getItem(int position) {
		return gasStationBaseInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GasStationBaseInfo gasStationBaseInfo = gasStationBaseInfos.get(position);
		GasStationListItem listItem;
		if (convertView!=null) {
			listItem=(GasStationListItem) convertView.getTag();
		}
		else {
			convertView=LayoutInflater.from(context).inflate(R.layout.bus_search_recharge_list_item_layout, parent, false);
			listItem = new GasStationListItem(convertView);
			convertView.setTag(listItem);
		}
		listItem.setData(gasStationBaseInfo);
		return convertView;
	}
}
