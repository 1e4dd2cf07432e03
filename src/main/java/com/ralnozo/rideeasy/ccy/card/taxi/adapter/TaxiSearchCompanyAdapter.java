/*
 * Fills a list of company rows from TaxiCompanyBaseInfo records with the same holder pattern as
 * the driver list: inflate once, store a TaxiSearchCompanyListItem in the view's tag, and on reuse
 * only rebind the data.
 */
package com.ralnozo.rideeasy.ccy.card.taxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.card.taxi.bean.TaxiCompanyBaseInfo;
import com.ralnozo.rideeasy.ccy.card.taxi.bean.TaxiSearchCompanyListItem;

import java.util.ArrayList;
import java.util.List;

public class TaxiSearchCompanyAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor argument, which is kept by reference rather than copied; a null
     * list makes getCount throw.
     */
    List<TaxiCompanyBaseInfo> contentStrings = new ArrayList<TaxiCompanyBaseInfo>();
    Context context;

    public TaxiSearchCompanyAdapter(Context context, List<TaxiCompanyBaseInfo> contentStrings) {
        this.context = context;
        this.contentStrings = contentStrings;
    }

    @Override
    public int getCount() {
        return contentStrings.size();
    }

    @Override
    public Object getItem(int position) {
        return contentStrings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaxiCompanyBaseInfo content = contentStrings.get(position);
        TaxiSearchCompanyListItem view = null;
        if (convertView != null) {
            view = (TaxiSearchCompanyListItem) convertView.getTag();
        } else {
            // Inflating against parent without attaching lets the ListView supply layout params
            // while it adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.taxi_search_company_list_item_layout, parent,
                    false);
            view = new TaxiSearchCompanyListItem(convertView);
            convertView.setTag(view);
        }
        // Runs for new and recycled rows alike, so every row shows the record at its current
        // position.
        view.setData(content);
        return convertView;
    }

}
