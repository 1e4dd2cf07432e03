/*
 * Shows one list row per BusBaseInfo for the BusAround screen. The list starts empty and is
 * supplied later through setData. Each row is inflated once from bus_list_item, wrapped in a
 * Bus_ListItem that also receives the BusAround screen, stored in the tag, and refilled with the
 * entry and its position on each bind.
 */
package com.ralnozo.rideeasy.ccy.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.BusAround;
import com.ralnozo.rideeasy.ccy.bus.bean.BusBaseInfo;
import com.ralnozo.rideeasy.ccy.bus.bean.Bus_ListItem;

import java.util.ArrayList;
import java.util.List;

public class Bus_ListAdapter extends BaseAdapter {
    /**
     * Starts as an empty list, so getCount returns 0 until setData supplies one.
     */
    List<BusBaseInfo> busBaseInfos = new ArrayList<BusBaseInfo>();
    Context context;
    BusAround busAround;

    public Bus_ListAdapter(Context context, BusAround busAround) {
        this.context = context;
        this.busAround = busAround;
    }

    /**
     * Only swaps in the caller's list by reference; it does not call notifyDataSetChanged.
     */
    public void setData(List<BusBaseInfo> busBaseInfos) {
        this.busBaseInfos = busBaseInfos;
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
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BusBaseInfo busBaseInfo = busBaseInfos.get(position);
        Bus_ListItem view;
        if (convertView != null) {
            view = (Bus_ListItem) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.bus_list_item, parent, false);
            // Each new row item gets the BusAround screen along with its view; recycled rows keep
            // the ones they were built with.
            view = new Bus_ListItem(context, convertView, busAround);
            convertView.setTag(view);
        }
        view.setData(busBaseInfo, position);
        return convertView;
    }
}
