/*
 * Binds each GarageBaseInfo to one list row in RepairCar's result list. It keeps the caller's list
 * reference, so rows follow that list's changes after notifyDataSetChanged. Row views are recycled
 * through a RepairCarListItem holder stored in the view's tag.
 */
package com.ralnozo.rideeasy.ccy.card.repaircar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 修车点列表适配器
 */
public class RepairCarAdapter extends BaseAdapter {
	Context context;
	List<GarageBaseInfo> garageBaseInfos = new ArrayList<GarageBaseInfo>();

	public RepairCarAdapter(Context context,
			List<GarageBaseInfo> garageBaseInfos) {
		super();
		this.context = context;
		this.garageBaseInfos = garageBaseInfos;

	}

	@Override
	public int getCount() {
		return garageBaseInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return garageBaseInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the id given to item-click callbacks cannot tell rows apart;
		// RepairCar uses the position instead.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RepairCarListItem item;
		GarageBaseInfo content = garageBaseInfos.get(position);

		// A recycled view already carries its holder in its tag, so only a new inflation creates
		// one; setData then rebinds it for this position.
		if (convertView != null) {
			item = (RepairCarListItem) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bus_search_recharge_list_item_layout,
					parent, false);
			item = new RepairCarListItem(convertView);
			convertView.setTag(item);
		}

		item.setData(content);
		return convertView;
	}
}
