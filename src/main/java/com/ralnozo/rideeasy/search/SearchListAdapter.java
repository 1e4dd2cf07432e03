/*
 * Binds a caller-owned list of SearchBaseInfo results to rows. A row is inflated only when none is
 * offered for reuse, and the SearchListItem kept as its tag is rebound each time. Rows reach the
 * shared bitmapCache through the adapter handed to them.
 */
package com.ralnozo.rideeasy.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;

import java.util.List;

/**
 * Adapter of the friends or groups that match the search text. Each row keeps its
 * SearchListItem holder as the view tag.
 */
public class SearchListAdapter extends BaseAdapter {

	private Context context;
	private List<SearchBaseInfo> list;
	public BitmapCache bitmapCache;

	public SearchListAdapter(Context context, List<SearchBaseInfo> list) {
		this.context = context;
		this.list = list;
		bitmapCache = new BitmapCache(context);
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
		// An exception while inflating or binding is printed rather than thrown, and the view is
		// returned as far as it got.
		try {
			SearchListItem item;
			if (convertView != null) {
				item = (SearchListItem) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.search_list_item, parent, false);
				item = new SearchListItem(context, convertView, this);
				convertView.setTag(item);
			}
			item.setData(list.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
