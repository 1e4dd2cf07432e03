/*
 * Shows one list row per BusCompanyBaseInfo company entry. Rows are inflated from the
 * taxi_search_company_list_item_layout layout, wrapped once in a BusSearchCompanyListItem stored
 * in the tag, and reused on later binds, where only setData is called with the entry for that
 * position.
 */
package com.ralnozo.rideeasy.ccy.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.bean.BusCompanyBaseInfo;
import com.ralnozo.rideeasy.ccy.bus.bean.BusSearchCompanyListItem;

import java.util.ArrayList;
import java.util.List;

public class BusSearchCompanyAdapter extends BaseAdapter {
    List<BusCompanyBaseInfo> busCompanyBaseInfos = new ArrayList<BusCompanyBaseInfo>();
    Context context;

    public BusSearchCompanyAdapter(Context context,
                                   List<BusCompanyBaseInfo> busCompanyBaseInfos) {
        this.context = context;
        // The caller's list is kept by reference, so getCount and getView always read its current
        // contents.
        this.busCompanyBaseInfos = busCompanyBaseInfos;
    }

    @Override
    public int getCount() {
        return busCompanyBaseInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return busCompanyBaseInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BusCompanyBaseInfo content = busCompanyBaseInfos.get(position);
        BusSearchCompanyListItem view;
        if (convertView != null) {
            // A recycled row already holds its BusSearchCompanyListItem in the tag, so the layout
            // is not inflated again.
            view = (BusSearchCompanyListItem) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.taxi_search_company_list_item_layout, parent, false);
            view = new BusSearchCompanyListItem(convertView);
            convertView.setTag(view);
        }
        // setData gets only the company entry, not its position.
        view.setData(content);
        return convertView;
    }
}
