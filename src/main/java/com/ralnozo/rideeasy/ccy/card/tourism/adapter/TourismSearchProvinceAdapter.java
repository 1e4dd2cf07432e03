/*
 * Supplies one row per province to a list view, reusing the same row layout as the company list
 * and binding it through a TourismSearchProvinceListItem holder kept in the row's tag. The list
 * passed in replaces the initial empty one by reference, so the caller's later changes appear once
 * the adapter is notified.
 */
package com.ralnozo.rideeasy.ccy.card.tourism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.card.tourism.bean.TourismProvinceBaseInfo;
import com.ralnozo.rideeasy.ccy.card.tourism.bean.TourismSearchProvinceListItem;

import java.util.ArrayList;
import java.util.List;

public class TourismSearchProvinceAdapter extends BaseAdapter {
	Context context;
	List<TourismProvinceBaseInfo> tourismProvinceBasrInfos = new ArrayList<TourismProvinceBaseInfo>();

	public TourismSearchProvinceAdapter(Context context, List<TourismProvinceBaseInfo> contentStrings) {
		this.context = context;
		this.tourismProvinceBasrInfos = contentStrings;
	}

	@Override
	public int getCount() {
		return tourismProvinceBasrInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return tourismProvinceBasrInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 for every position, so ids carry no meaning for these rows.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TourismProvinceBaseInfo content = tourismProvinceBasrInfos.get(position);
		TourismSearchProvinceListItem view;
		// Reuses the holder stored on a recycled row; otherwise a new row is inflated unattached
		// and its holder is saved in the tag.
		if (convertView != null) {
			view = (TourismSearchProvinceListItem) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.taxi_search_company_list_item_layout, parent,
					false);
			view = new TourismSearchProvinceListItem(convertView);
			convertView.setTag(view);
		}
		// Rebinding happens on every call, so a recycled row never keeps the data of its previous
		// province.
		view.setData(content);
		return convertView;
	}
}
