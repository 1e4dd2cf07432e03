/*
 * Shows one list row per Baidu SuggestionResult.SuggestionInfo, the place suggestions offered
 * while picking a location. A row is inflated from bus_select_list_item the first time, wrapped in
 * a BusSelectListItem stored in its tag, and on each bind refilled via setData with the suggestion
 * and its position.
 */
package com.ralnozo.rideeasy.ccy.bus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.bean.BusSelectListItem;

import java.util.ArrayList;
import java.util.List;

public class BusSelectAdapter extends BaseAdapter {
    List<SuggestionResult.SuggestionInfo> suggestionInfos = new ArrayList<SuggestionResult.SuggestionInfo>();
    Context context;

    public BusSelectAdapter(Context context,
                            List<SuggestionResult.SuggestionInfo> suggestionInfos) {
        this.context = context;
        // The caller's suggestion list is kept by reference, so getCount and getView follow its
        // current contents.
        this.suggestionInfos = suggestionInfos;
    }

    @Override
    public int getCount() {
        return suggestionInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return suggestionInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionResult.SuggestionInfo suggestionInfo = suggestionInfos.get(position);
        BusSelectListItem view;
        if (convertView != null) {
            // A recycled row reuses the BusSelectListItem held in its tag, so no inflation or
            // lookups repeat.
            view = (BusSelectListItem) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.bus_select_list_item, parent, false);
            view = new BusSelectListItem(context, convertView);
            convertView.setTag(view);
        }
        view.setData(suggestionInfo, position);
        return convertView;
    }
}
