/*
 * Binds a list of LoginUser entries to list rows, one row per entry, and inflates a row layout
 * only when no recycled view is passed in. Otherwise it reuses the ChatUnreadListItem kept in the
 * recycled row's tag. All rows of one adapter share a single BitmapCache built from the
 * constructor's context.
 */
package com.ralnozo.rideeasy.customserver.unreadcount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class ChatUnreadListAdapter extends BaseAdapter{
	private Context context;
	private List<LoginUser> list=new ArrayList<LoginUser>();
	public BitmapCache bitmapCache;

	public ChatUnreadListAdapter(Context context, List<LoginUser> list) {
		super();
		this.context = context;
		this.bitmapCache = new BitmapCache(context);
		// The caller's list replaces the empty ArrayList from the field initializer, so later
		// additions by the caller appear here after notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
		int count=list.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Removes from the list held by the adapter; this method does not call notifyDataSetChanged
	 * itself.
	 */
	public void remove(int position) {
		list.remove(position);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatUnreadListItem chatUnreadListItem = null;
		try {
			// With an empty list, convertView is returned unchanged and may be null; a thrown
			// exception is printed and convertView is still returned.
			if (list.size() > 0){
				LoginUser user = list.get(position);
				if (convertView != null)
				{
					chatUnreadListItem = (ChatUnreadListItem) convertView
							.getTag();
				} else {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.chat_unread_list_item, parent, false);
					chatUnreadListItem = new ChatUnreadListItem(context,
							convertView, bitmapCache);
					convertView.setTag(chatUnreadListItem);
				}
				chatUnreadListItem.setData(user);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
