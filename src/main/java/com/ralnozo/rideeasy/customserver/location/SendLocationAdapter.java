/*
 * Lists Baidu map PoiInfo places in the caller's list order, binding each row through a
 * SendLocationListItem kept in the row's tag so that recycled rows skip inflation.
 */
package com.ralnozo.rideeasy.customserver.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.search.core.PoiInfo;
import com.ralnozo.rideeasy.R;

import java.util.List;

/**
 * The place list of the send-location and search-location screens; the selected place is the one
 * with isPano set.
 */
public class SendLocationAdapter extends BaseAdapter {

	private Context context;
	private List<PoiInfo> list;

	public SendLocationAdapter(Context context, List<PoiInfo> list) {
		this.context = context;
		// The caller's list is held as given, so changes to it show once notifyDataSetChanged is
		// called.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SendLocationListItem item;
		if (convertView != null) {
			item = (SendLocationListItem) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.send_location_list_item, null);
			item = new SendLocationListItem(context, convertView);
			convertView.setTag(item);
		}
		// setData runs for every row, new or reused, so a recycled row shows the current place.
		item.setData(list.get(position));
		return convertView;
	}
}
