/*
 * Binds a list of driver records to list rows. Each row's views are built once and cached in the
 * row's tag as a TaxiSearchBelongListItem holder. On every getView call the row is refilled from
 * the record at that position.
 */
package com.ralnozo.rideeasy.ccy.card.taxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.card.taxi.bean.TaxiDriverBaseInfo;
import com.ralnozo.rideeasy.ccy.card.taxi.bean.TaxiSearchBelongListItem;

import java.util.ArrayList;
import java.util.List;

public class TaxiSearchBelongAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's own list, not a copy, so later changes to
     * that list show after notifyDataSetChanged; a null list makes getCount throw.
     */
    List<TaxiDriverBaseInfo> taxiDriverBaseInfos = new ArrayList<TaxiDriverBaseInfo>();
    Context context;

    public TaxiSearchBelongAdapter(Context context, List<TaxiDriverBaseInfo> taxiDriverBaseInfos) {
        this.context = context;
        this.taxiDriverBaseInfos = taxiDriverBaseInfos;
    }

    @Override
    public int getCount() {
        return taxiDriverBaseInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return taxiDriverBaseInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaxiDriverBaseInfo content = taxiDriverBaseInfos.get(position);
        TaxiSearchBelongListItem view = null;
        if (convertView != null) {
            // A recycled row already carries its holder, so no view lookups are repeated; this
            // requires recycled rows to come from this adapter's layout.
            view = (TaxiSearchBelongListItem) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.taxi_search_belong_list_item_layout, parent,
                    false);
            view = new TaxiSearchBelongListItem(convertView);
            convertView.setTag(view);
        }
        view.setData(content);
        return convertView;
    }

}
