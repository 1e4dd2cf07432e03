/*
 * Feeds a list of CoachStationBaseInfo to a ListView, one row per entry, reusing recycled rows
 * through a CoachStationListItem holder kept in each row's tag.
 */
package com.ralnozo.rideeasy.ccy.card.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.card.coach.bean.CoachStationBaseInfo;
import com.ralnozo.rideeasy.ccy.card.coach.bean.CoachStationListItem;

import java.util.ArrayList;
import java.util.List;

public class CoachStationAdapter extends BaseAdapter {
    Context context;
    List<CoachStationBaseInfo> coachStationBaseInfos=new ArrayList<>();
    public CoachStationAdapter(Context context,List<CoachStationBaseInfo> contents)
    {
        this.context=context;
        // The caller's list replaces the empty default and is kept by reference, so changes to it
        // appear after notifyDataSetChanged.
        this.coachStationBaseInfos=contents;
    }
    @Override
    public int getCount() {
        return coachStationBaseInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return coachStationBaseInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CoachStationBaseInfo content = coachStationBaseInfos.get(position);
        CoachStationListItem view;
        if (convertView != null) {
            // A recycled row already carries the holder set when it was first inflated below.
            view = (CoachStationListItem) convertView.getTag();
        } else {
            // Inflated against the parent for its layout params but not attached; the ListView
            // attaches the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.taxi_search_company_list_item_layout, parent, false);
            view = new CoachStationListItem(convertView);
            convertView.setTag(view);
        }
        view.setData(content);

        return convertView;
    }
}
