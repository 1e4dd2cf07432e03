/*
 * Adapts a list of saved bus base info entries to rows inflated from bus_collection_list_item.
 * Each new row gets a BusCollectionListItem holder that also receives the owning BusCollection
 * screen. The holder is stored in the row's tag and refilled with the entry and its position
 * whenever the row is reused.
 */
package com.ralnozo.rideeasy.ccy.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.BusCollection;
import com.ralnozo.rideeasy.ccy.bus.bean.BusBaseInfo;
import com.ralnozo.rideeasy.ccy.bus.bean.BusCollectionListItem;

import java.util.ArrayList;
import java.util.List;

public class BusCollectionListAdapter extends BaseAdapter{
	Context context;
	BusCollection busCollection;
	List<BusBaseInfo> busBaseInfos=new ArrayList<BusBaseInfo>();
	public BusCollectionListAdapter(Context context, List<BusBaseInfo> busBaseInfos,BusCollection busCollection){
		this.context=context;
		this.busBaseInfos=busBaseInfos;
		this.busCollection=busCollection;
	}

	/**
	 * This only replaces the list reference. The caller must call notifyDataSetChanged afterwards
	 * for the list to redraw with the new entries.
	 */
	public void setData(List<BusBaseInfo> busBaseInfos){
		this.busBaseInfos=busBaseInfos;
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
		BusBaseInfo busBaseInfo=busBaseInfos.get(position);
		BusCollectionListItem view=null;
		if(convertView!=null)
			view=(BusCollectionListItem) convertView.getTag();
		else{
			convertView=LayoutInflater.from(context).inflate(R.layout.bus_collection_list_item, parent, false);
			view=new BusCollectionListItem(context,convertView,busCollection);
			convertView.setTag(view);
		}
		view.setData(busBaseInfo,position);
		return convertView;
	}




}
