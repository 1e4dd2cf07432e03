/*
 * Shows one list row per BusPlanListDetailBean, the detail steps of a route plan. A row is
 * inflated from bus_plan_list_detail_item the first time, wrapped in a BusPlanListDetailItem
 * stored in its tag, and on later binds it is reused and refilled via setData with the bean and
 * its position.
 */
package com.ralnozo.rideeasy.ccy.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.bean.BusPlanListDetailBean;
import com.ralnozo.rideeasy.ccy.bus.bean.BusPlanListDetailItem;

import java.util.ArrayList;
import java.util.List;

public class BusPlanListDetailAdapter extends BaseAdapter {
    List<BusPlanListDetailBean> busPlanListDetailBeans = new ArrayList<BusPlanListDetailBean>();
    Context context;

    public BusPlanListDetailAdapter(Context context,
                                    List<BusPlanListDetailBean> busPlanListDetailBeans) {
        this.context = context;
        // The caller's list is kept by reference rather than copied, so getCount and getView see
        // that list's current contents.
        this.busPlanListDetailBeans = busPlanListDetailBeans;
    }

    @Override
    public int getCount() {
        return busPlanListDetailBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return busPlanListDetailBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When the list is empty nothing is bound, and the convertView that was passed in,
        // possibly null, is returned as is.
        if (busPlanListDetailBeans.size() > 0) {
            BusPlanListDetailBean busPlanListDetailBean = busPlanListDetailBeans.get(position);
            BusPlanListDetailItem view;
            if (convertView != null) {
                // A recycled row already carries its BusPlanListDetailItem in the tag, so only the
                // data changes here.
                view = (BusPlanListDetailItem) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.bus_plan_list_detail_item, parent, false);
                view = new BusPlanListDetailItem(context, convertView);
                convertView.setTag(view);
            }
            view.setData(busPlanListDetailBean, position);
        }
        return convertView;
    }
}
