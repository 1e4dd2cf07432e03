/*
 * Shows one list row per Baidu MassTransitRouteLine route plan. Each row's layout is inflated once
 * and wrapped in a BusPlanListItem kept in the view's tag; on later binds the row is reused and
 * filled again through setData with the route and its position.
 */
package com.ralnozo.rideeasy.ccy.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.bean.BusPlanListItem;

import java.util.ArrayList;
import java.util.List;

public class BusPlanListAdapter extends BaseAdapter {
    List<MassTransitRouteLine> transitRouteLines = new ArrayList<MassTransitRouteLine>();
    Context context;

    public BusPlanListAdapter(Context context,
                              List<MassTransitRouteLine> transitRouteLines) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it are what getCount and
        // getView read.
        this.transitRouteLines = transitRouteLines;
    }

    @Override
    public int getCount() {
        return transitRouteLines.size();
    }

    @Override
    public Object getItem(int position) {
        return transitRouteLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With an empty list, the convertView that was passed in is returned unchanged, and it may
        // be null.
        if (transitRouteLines.size() > 0) {
            MassTransitRouteLine transitRouteLine = transitRouteLines.get(position);
            BusPlanListItem view;
            if (convertView != null) {
                view = (BusPlanListItem) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.bus_plan_list_item, parent, false);
                view = new BusPlanListItem(context, convertView);
                convertView.setTag(view);
            }
            // The position goes along with the route so the row item can use its place in the
            // list.
            view.setData(transitRouteLine, position);
        }
        return convertView;
    }
}
