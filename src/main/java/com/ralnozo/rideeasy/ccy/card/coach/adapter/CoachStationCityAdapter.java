/*
 * Supplies CoachStationCityBaseInfo entries to a ListView, inflating a row layout only when no
 * recycled row is given and otherwise reusing the CoachStationCityListItem holder stored in its
 * tag.
 */
package com.ralnozo.rideeasy.ccy.card.coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.card.coach.bean.CoachStationCityBaseInfo;
import com.ralnozo.rideeasy.ccy.card.coach.bean.CoachStationCityListItem;

import java.util.ArrayList;
import java.util.List;

public class CoachStationCityAdapter extends BaseAdapter {
    Context context;
    List<CoachStationCityBaseInfo> coachStationCityBaseInfos=new ArrayList<>();
    public CoachStationCityAdapter(Context context,List<CoachStationCityBaseInfo> contents)
    {
        this.context=context;
        // Holds the caller's list instance, so the activity's clear and addAll followed by
        // notifyDataSetChanged change what is shown.
        this.coachStationCityBaseInfos=contents;
    }
    @Override
    public int getCount() {
        return coachStationCityBaseInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return coachStationCityBaseInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0 for every position, so item ids carry no identity.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CoachStationCityBaseInfo content = coachStationCityBaseInfos.get(position);
        CoachStationCityListItem view;
        if (convertView != null) {
            // Reuse relies on every recycled view having been inflated by this method, where its
            // holder was stored in the tag.
            view = (CoachStationCityListItem) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.taxi_search_company_list_item_layout, parent, false);
            view = new CoachStationCityListItem(convertView);
            convertView.setTag(view);
        }
        // Every call rebinds the holder, so a reused row never keeps data from its earlier
        // position.
        view.setData(content);

        return convertView;
    }
}
