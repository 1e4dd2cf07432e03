/*
 * Shows one list row per BusBaseInfo search result. Each row is inflated once from
 * bus_search_list_item and wrapped in a BusSearchListItem that also receives the BusSearch screen
 * passed to the constructor. The wrapper is stored in the tag, and each bind calls setData with
 * the entry and its position.
 */
package com.ralnozo.rideeasy.ccy.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.BusSearch;
import com.ralnozo.rideeasy.ccy.bus.bean.BusBaseInfo;
import com.ralnozo.rideeasy.ccy.bus.bean.BusSearchListItem;

import java.util.ArrayList;
import java.util.List;

public class BusSearchListAdapter extends BaseAdapter {
    List<BusBaseInfo> busBaseInfos = new ArrayList<BusBaseInfo>();
    Context context;
    BusSearch busSearch;

    public BusSearchListAdapter(Context context,
                                List<BusBaseInfo> busBaseInfos, BusSearch busSearch) {
        this.context = context;
        this.busBaseInfos = busBaseInfos;
        // The BusSearch screen is held only to hand it to each new row item.
        this.busSearch = busSearch;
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
        BusSearchListItem view;
        if (convertView != null) {
            view = (BusSearchListItem) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.bus_search_list_item, parent, false);
            // Each new row item gets the context, its view and the BusSearch screen; recycled rows
            // keep the ones they were built with.
            view = new BusSearchListItem(context, convertView, busSearch);
            convertView.setTag(view);
        }
        // Position is passed along with the entry for the row item's use.
        view.setData(busBaseInfo, position);
        return convertView;
    }
}
