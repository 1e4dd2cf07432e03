/*
 * Feeds an expandable list with nearby bus stations as groups and, under each station, the bus
 * lines serving it as children. Counts and items are read straight from the station list. The
 * group and child views inflate their layouts once, keep a BusAroundStationFirstListItem or
 * BusAroundStationSecondListItem holder in the view tag, and rebind that holder on every call.
 */
package com.ralnozo.rideeasy.ccy.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationInfo;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationLineBaseInfo;

import java.util.ArrayList;
import java.util.List;

public class AroundStationListAdapter extends BaseExpandableListAdapter {

    /**
     * The initial empty list is replaced by the constructor argument, so the adapter reads the
     * caller's list directly rather than a copy.
     */
    private   List<BusStationInfo> busStationInfos = new ArrayList<>();
    private Context context;


    public AroundStationListAdapter(Context context , List<BusStationInfo> busStationInfos){
        this.context = context;
        this.busStationInfos = busStationInfos;
    }

    @Override
    public int getGroupCount() {
        return busStationInfos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each station's line list must be non-null; a station with an empty line list shows as a
        // group with no children.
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

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child id is 0, and hasStableIds reports false, so ids are not used to
        // tell rows apart.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        try {
            BusStationInfo busStationInfo = busStationInfos.get(groupPosition);
            BusAroundStationFirstListItem busAroundStationFirstListItem = null;
            // A recycled view already carries the holder stored in its tag when it was first
            // inflated below, so only new rows pay for inflation and view lookups.
            if(convertView != null){
                busAroundStationFirstListItem = (BusAroundStationFirstListItem) convertView.getTag();
            }else {
                convertView = LayoutInflater.from(context).inflate(R.layout.bus_around_station_first_list_item, parent, false);
                busAroundStationFirstListItem = new BusAroundStationFirstListItem(context , convertView);
                convertView.setTag(busAroundStationFirstListItem);
            }
            // Rebinding happens on every call, for new and recycled views alike, so the row always
            // shows this position's station.
            busAroundStationFirstListItem.setData(busStationInfo , isExpanded);
        } catch (Exception e) {
            // Any failure while binding is printed and the view is still returned.
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        try {
            BusStationLineBaseInfo busStationLineBaseInfo = busStationInfos.get(groupPosition).getBusStationLineBaseInfos().get(childPosition);
            BusAroundStationSecondListItem busAroundStationSecondListItem = null;
            if(convertView != null){
                busAroundStationSecondListItem = (BusAroundStationSecondListItem) convertView.getTag();
            }else {
                convertView = LayoutInflater.from(context).inflate(R.layout.bus_around_station_second_list_item, parent, false);
                busAroundStationSecondListItem = new BusAroundStationSecondListItem(context , convertView);
                convertView.setTag(busAroundStationSecondListItem);
            }
            // isLastChild lets the line row show its separator only under a station's final line.
            busAroundStationSecondListItem.setData(busStationLineBaseInfo , isLastChild);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
