/*
 * Feeds a list of line entries into rows inflated from bus_around_station_detail_list_item. Each
 * row is wrapped by a BusAroundStationDetailListItem holder created with the width given to the
 * constructor. getView reuses a recycled row's holder from its tag, fills it with the entry and
 * its position, and wires its click with that entry's own coordinates and nearby station name.
 */
package com.ralnozo.rideeasy.ccy.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.bean.BusAroundStationDetailListItem;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationLineBaseInfo;

import java.util.ArrayList;
import java.util.List;

public class BusAroundStationDetailListAdapter extends BaseAdapter{

	List<BusStationLineBaseInfo> busStationLineBaseInfos=new ArrayList<BusStationLineBaseInfo>();
	Context context;
	private int width;
	public BusAroundStationDetailListAdapter(Context context, List<BusStationLineBaseInfo> busStationLineBaseInfos,int width){
		this.context=context;
		this.busStationLineBaseInfos=busStationLineBaseInfos;
		this.width=width;
	}

	@Override
	public int getCount() {
		return busStationLineBaseInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return busStationLineBaseInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusStationLineBaseInfo busBaseInfo=busStationLineBaseInfos.get(position);
		BusAroundStationDetailListItem view=null;
		// A recycled row carries the holder set in its tag when it was first inflated, so only new
		// rows are inflated.
		if(convertView!=null)
			view=(BusAroundStationDetailListItem) convertView.getTag();
		else{
			convertView=LayoutInflater.from(context).inflate(R.layout.bus_around_station_detail_list_item, parent, false);
			view=new BusAroundStationDetailListItem(context,convertView,width);
			convertView.setTag(view);
		}
		view.setData(busBaseInfo,position);
		view.setChatclick(busBaseInfo.getLat(),busBaseInfo.getLng(),busBaseInfo.getNearStationName());
		return convertView;
	}

}
