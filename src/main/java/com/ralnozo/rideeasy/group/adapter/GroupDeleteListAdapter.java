/*
 * Binds a caller-owned list of group members to removable rows and reuses each row's
 * GroupDeleteListItem through the view tag. The activity is held twice: as plain context for
 * inflating, and as groupDeleteListActivity so the rows can reach it. The constructor builds the
 * letter bar's key-to-first-position map once, from runs of equal sort keys. getView gives each
 * row its own key and the one before.
 */
package com.ralnozo.rideeasy.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.group.GroupDeleteListActivity;
import com.ralnozo.rideeasy.group.bean.GroupDeleteListItem;
import com.ralnozo.rideeasy.group.view.GroupQuickAlphabeticBar;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter of the group members to remove, grouped under their sort-key letter. The rows report
 * a ticked box to groupDeleteListActivity.
 */
public class GroupDeleteListAdapter extends BaseAdapter {

	private Context context;
	private List<LoginUser> list;
	public BitmapCache bitmapCache;
	public GroupDeleteListActivity groupDeleteListActivity;

	/**
	 * Keeps the caller's list (sorted by sort key) and tells the letter bar where each
	 * letter's section starts.
	 */
	public GroupDeleteListAdapter(GroupDeleteListActivity context, List<LoginUser> list, GroupQuickAlphabeticBar alphabeticBar) {
		this.context = context;
		this.list = list;
		this.groupDeleteListActivity = context;
		bitmapCache = new BitmapCache(context);
		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
		// A run starts wherever the whole sort key differs from the previous one, and the first
		// row is compared against " ". Keys "Li","Li","Wang" give {Li=0, Wang=2}. A key seen again
		// in a later run takes that later position.
		for (int i = 0; i < list.size(); i++) {
			String currentStr = list.get(i).getSortKey();
			String previewStr = (i - 1) >= 0 ? list.get(i - 1).getSortKey() : " ";
			if (previewStr == null ? currentStr != null : !previewStr.equals(currentStr)) {
				alphaIndexer.put(currentStr, i);
			}
		}
		if (alphabeticBar != null) {
			alphabeticBar.setAlphaIndexer(alphaIndexer);
		}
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
		// An exception while inflating or binding is printed, and the view is returned as far as
		// it got.
		try {
			GroupDeleteListItem item;
			if (convertView != null) {
				item = (GroupDeleteListItem) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.group_select_list_item, parent, false);
				item = new GroupDeleteListItem(context, convertView, this);
				convertView.setTag(item);
			}
			String currentStr = list.get(position).getSortKey();
			String previewStr = (position - 1) >= 0 ? list.get(position - 1).getSortKey() : " ";
			item.setData(list.get(position), currentStr, previewStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
