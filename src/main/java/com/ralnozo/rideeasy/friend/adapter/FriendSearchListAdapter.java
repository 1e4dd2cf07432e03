/*
 * Binds a caller-owned list of nearby users to rows, each given the same stationName, and turns
 * the end of scrolling into a request for another page. The constructor takes over the ListView's
 * single scroll listener, so any listener set on it earlier is replaced. The request reaches the
 * hosting screen through onScrolledToBottom only when the context is a FriendSearchList; any other
 * context gets no paging.
 */
package com.ralnozo.rideeasy.friend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.friend.FriendSearchList;
import com.ralnozo.rideeasy.friend.bean.FriendSearchListItem;

import java.util.List;

/**
 * Adapter of the people nearby. Each row shows its distance from the place named by
 * stationName. When the list is scrolled to its last row, the screen is asked for the next page.
 */
public class FriendSearchListAdapter extends BaseAdapter {

	private Context context;
	private List<LoginUser> list;
	private String stationName;
	public BitmapCache bitmapCache;

	public FriendSearchListAdapter(Context context, List<LoginUser> list, String stationName, ListView listView) {
		this.context = context;
		this.list = list;
		this.stationName = stationName;
		bitmapCache = new BitmapCache(context);
		// This check runs each time scrolling settles at the end. The screen can therefore be
		// asked again for the same page before its first request returns, and it must cope with
		// repeat calls.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Asks for more once the scrolling stops on the last row (the footer included).
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					onScrolledToBottom();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void onScrolledToBottom() {
		if (context instanceof FriendSearchList) {
			((FriendSearchList) context).onScrolledToBottom();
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
		// Any exception while inflating or binding is printed, and the view is returned as far as
		// it got.
		try {
			FriendSearchListItem item;
			if (convertView != null) {
				item = (FriendSearchListItem) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.friend_search_list_item, parent, false);
				item = new FriendSearchListItem(context, convertView, this);
				convertView.setTag(item);
			}
			item.setData(list.get(position), stationName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
