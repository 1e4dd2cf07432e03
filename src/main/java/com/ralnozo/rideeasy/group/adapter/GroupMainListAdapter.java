/*
 * Binds a caller-owned list of GroupBaseInfo to rows of the group list. A row view is inflated
 * only when the list offers none to reuse. The GroupMainListItem stored as its tag is then rebound
 * to each new position. Rows reach the shared bitmapCache through the adapter they are given.
 */
package com.ralnozo.rideeasy.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.group.bean.GroupBaseInfo;
import com.ralnozo.rideeasy.group.bean.GroupMainListItem;

import java.util.List;

/**
 * Adapter of the list of my groups. Each row keeps its GroupMainListItem holder as the view
 * tag.
 */
public class GroupMainListAdapter extends BaseAdapter {

	private Context context;
	private List<GroupBaseInfo> list;
	public BitmapCache bitmapCache;

	public GroupMainListAdapter(Context context, List<GroupBaseInfo> list) {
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
		// Any exception while inflating or binding is printed, and the view is returned as far as
		// it got.
		try {
			GroupMainListItem item;
			if (convertView != null) {
				item = (GroupMainListItem) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.group_main_list_item, parent, false);
				item = new GroupMainListItem(context, convertView, this);
				convertView.setTag(item);
			}
			item.setData(list.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
