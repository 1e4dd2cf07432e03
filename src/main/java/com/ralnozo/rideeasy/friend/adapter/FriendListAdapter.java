/*
 * Binds a caller-owned list of users to friend rows and reuses each row's holder through the view
 * tag. In one pass, the constructor builds a map from sort key to the position where a run of that
 * key begins, then hands it to the letter bar. getView passes each row its own key and the key
 * before it. The map is not rebuilt when the list changes.
 */
package com.ralnozo.rideeasy.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.friend.bean.FriendListItem;
import com.ralnozo.rideeasy.friend.view.FriendQuickAlphabeticBar;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter of the friends list: rows grouped under their sort-key letter. Each row keeps its
 * FriendListItem holder as the view tag.
 */
public class FriendListAdapter extends BaseAdapter {

	private Context context;
	private List<LoginUser> list;
	public BitmapCache bitmapCache;

	/**
	 * Keeps the caller's list (sorted by sort key) and tells the letter bar where each
	 * letter's section starts.
	 */
	public FriendListAdapter(Context context, List<LoginUser> list, FriendQuickAlphabeticBar alphabeticBar) {
		this.context = context;
		this.list = list;
		bitmapCache = new BitmapCache(context);
		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
		// Map keys are the whole sort key, not its first letter. A key that differs from the one
		// before starts a run, so "A","A","B" gives {A=0, B=2}. A later run of a key already seen
		// replaces the earlier position. A null key that follows a non-null one is stored under
		// null.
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
		try {
			FriendListItem item;
			if (convertView != null) {
				item = (FriendListItem) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.friend_list_item, parent, false);
				item = new FriendListItem(context, convertView, this);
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
