/*
 * Shows one list row per BusRechargeBaseInfo. The first bind of a row inflates its layout and
 * wraps it in a BusSearchRechargeListItem kept in the view's tag; later binds reuse that wrapper
 * and only call setData with the entry for the position.
 */
package com.ralnozo.rideeasy.ccy.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.bean.BusRechargeBaseInfo;
import com.ralnozo.rideeasy.ccy.bus.bean.BusSearchRechargeListItem;

import java.util.ArrayList;
import java.util.List;

public class BusRechargeAdapter extends BaseAdapter {
    List<BusRechargeBaseInfo> busRechargeBaseInfos = new ArrayList<BusRechargeBaseInfo>();
    Context context;

    public BusRechargeAdapter(Context context,
                              List<BusRechargeBaseInfo> busRechargeBaseInfos) {
        this.context = context;
        // The caller's list is kept by reference, so getCount and getView read its current
        // contents.
        this.busRechargeBaseInfos = busRechargeBaseInfos;
    }

    @Override
    public int getCount() {
        return busRechargeBaseInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return busRechargeBaseInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No empty-list guard here; the list view asks only for positions below getCount, so
        // get(position) stays in range.
        BusRechargeBaseInfo content = busRechargeBaseInfos.get(position);
        BusSearchRechargeListItem view;
        if (convertView != null) {
            view = (BusSearchRechargeListItem) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.bus_search_recharge_list_item_layout, parent, false);
            view = new BusSearchRechargeListItem(convertView);
            convertView.setTag(view);
        }
        // Unlike the plan adapters, setData gets only the entry and not its position.
        view.setData(content);
        return convertView;
    }
}
