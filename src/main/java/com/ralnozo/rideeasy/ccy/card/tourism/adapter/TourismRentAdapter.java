/*
 * Supplies one row per rental company to a list view, inflating the row layout once and reusing it
 * through a TourismRentListItem holder kept in the row's tag. The constructor keeps the caller's
 * list by reference, so later changes to that list appear once the adapter is notified of them.
 */
package com.ralnozo.rideeasy.ccy.card.tourism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.card.tourism.bean.TourismRentCompanyBaseInfo;
import com.ralnozo.rideeasy.ccy.card.tourism.bean.TourismRentListItem;

import java.util.ArrayList;
import java.util.List;

public class TourismRentAdapter extends BaseAdapter {
	Context context;
	List<TourismRentCompanyBaseInfo> tourismRentCompanyBaseInfos = new ArrayList<TourismRentCompanyBaseInfo>();

	public TourismRentAdapter(Context context,
			List<TourismRentCompanyBaseInfo> tourismRentCompanyBaseInfos) {
		this.context = context;
		this.tourismRentCompanyBaseInfos = tourismRentCompanyBaseInfos;
	}

	@Override
	public int getCount() {
		return tourismRentCompanyBaseInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return tourismRentCompanyBaseInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TourismRentCompanyBaseInfo content = tourismRentCompanyBaseInfos
				.get(position);
		TourismRentListItem view;
		// A recycled row already carries its holder in the tag; a new row is inflated without
		// attaching it to parent, since the list adds it itself.
		if (convertView != null) {
			view = (TourismRentListItem) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.taxi_search_company_list_item_layout, parent,
					false);
			view = new TourismRentListItem(convertView);
			convertView.setTag(view);
		}
		// setData runs for both new and recycled rows, so each row is rebound to the item now at
		// its position.
		view.setData(content);
		return convertView;
	}
}
