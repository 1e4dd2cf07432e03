/*
 * Turns each saved BusStationInfo into a row inflated from bus_collection_station_list_item. Each
 * new row gets a BusCollectionStationListItem holder that is given the BusCollectionStation screen
 * and cached in the row's tag. On reuse the holder is filled again with the station and its
 * position.
 */
package com.ralnozo.rideeasy.ccy.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.BusCollectionStation;
import com.ralnozo.rideeasy.ccy.bus.bean.BusCollectionStationListItem;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationInfo;

import java.util.ArrayList;
import java.util.List;

public class BusCollectionStationListAdapter extends BaseAdapter{
	Context context;
	BusCollectionStation busCollection;
	List<BusStationInfo> busBaseInfos=new ArrayList<BusStationInfo>();
	/**
	 * The list is kept by reference and there is no setter to swap it, so changes the caller makes
	 * to that list show after notifyDataSetChanged.
	 */
	public BusCollectionStationListAdapter(Context context, List<BusStationInfo> busBaseInfos,BusCollectionStation busCollection){
		this.context=context;
		this.busBaseInfos=busBaseInfos;
		this.busCollection=busCollection;
	}

	
	@Override
	public int getCount() {
		return busBaseInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return busBaseInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusStationInfo busBaseInfo=busBaseInfos.get(position);
		BusCollectionStationListItem view=null;
		// A recycled row must carry the holder that was set in its tag when it was inflated.
		if(convertView!=null)
			view=(BusCollectionStationListItem) convertView.getTag();
		else{
			convertView=LayoutInflater.from(context).inflate(R.layout.bus_collection_station_list_item, parent, false);
			view=new BusCollectionStationListItem(context,convertView,busCollection);
			convertView.setTag(view);
		}
		view.setData(busBaseInfo,position);
		return convertView;
	}




}
