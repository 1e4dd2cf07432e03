/*
 * Backs an expandable list in which each group is a station and its children are that station's
 * line entries from getBusStationLineBaseInfos(). Group rows use BusAroundStationListItem and
 * child rows use BusAroundStationDetailListItem, and each holder is kept in its row's tag for
 * reuse. Child rows take their click coordinates and name from the parent station, not from the
 * line entry, and their width from MainActivity.width.
 */
package com.ralnozo.rideeasy.ccy.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.bean.BusAroundStationDetailListItem;
import com.ralnozo.rideeasy.ccy.bus.bean.BusAroundStationListItem;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationInfo;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationLineBaseInfo;

import java.util.ArrayList;
import java.util.List;

public class BusAroundStationListAdapter extends BaseExpandableListAdapter{
	List<BusStationInfo> busStationInfos=new ArrayList<BusStationInfo>();
	Context context;
	public BusAroundStationListAdapter(Context context, List<BusStationInfo> busStationInfos){
		this.context=context;
		this.busStationInfos=busStationInfos;
	}
	
	
	@Override
	public int getGroupCount() {
		return busStationInfos.size();
	}


	@Override
	public int getChildrenCount(int groupPosition) {
		// This assumes every station's line list is non-null. The count returned here bounds the
		// child indices that getChild and getChildView read.
		return busStationInfos.get(groupPosition).getBusStationLineBaseInfos().size();
	}


	@Override
	public Object getGroup(int groupPosition) {
		return busStationInfos.get(groupPosition);
	}


	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return busStationInfos.get(groupPosition).getBusStationLineBaseInfos().get(childPosition);
	}


	/**
	 * Group and child ids are all 0, which hasStableIds matches by returning false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}


	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}


	@Override
	public boolean hasStableIds() {
		return false;
	}


	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		// Any failure while binding is printed and swallowed. The row is still returned, possibly
		// unfilled, or null if inflating it threw before convertView was set.
		try{
			BusStationInfo busBaseInfo=busStationInfos.get(groupPosition);
			BusAroundStationListItem view=null;
			if(convertView!=null)
				view=(BusAroundStationListItem) convertView.getTag();
			else{
				convertView=LayoutInflater.from(context).inflate(R.layout.bus_around_station_list_item, parent, false);
				view=new BusAroundStationListItem(context,convertView);
				convertView.setTag(view);
			}
			view.setData(busBaseInfo,groupPosition);
		}catch (Exception ex){
			ex.printStackTrace();
		}

		return convertView;
	}


	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		try{
			BusStationInfo busBaseInfo=busStationInfos.get(groupPosition);
			BusStationLineBaseInfo busBaseInfoLineBaseInfo =busBaseInfo.getBusStationLineBaseInfos().get(childPosition);
			BusAroundStationDetailListItem view=null;
			if(convertView!=null)
				view=(BusAroundStationDetailListItem) convertView.getTag();
			else{
				convertView=LayoutInflater.from(context).inflate(R.layout.bus_around_station_detail_list_item, parent, false);
				view=new BusAroundStationDetailListItem(context,convertView,MainActivity.width);
				convertView.setTag(view);
			}
				view.setData(busBaseInfoLineBaseInfo,childPosition);
			   // The click uses the station's getLat(), getLon() and getStationName(), so every
			   // child of one station gets the same coordinates and name.
			   view.setChatclick(busBaseInfo.getLat(),busBaseInfo.getLon(),busBaseInfo.getStationName());
		}catch (Exception e){
			e.printStackTrace();
		}
		return convertView;
	}


	/**
	 * Children can be selected, so child click listeners on the list receive taps.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
