/*
 * Backs the new-friend list with LoginUser entries. getView inflates friend_new_list_item only
 * when no recycled view is passed in, keeps a FriendNewListItem holder in the view's tag, and
 * rebinds that holder to the user at the given position. Holders read the shared BitmapCache and
 * the activity from this adapter's public fields. removeUser drops a user and refreshes the list,
 * but remove(int) changes the list without notifying it.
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
import com.ralnozo.rideeasy.friend.FriendNewActivity;
import com.ralnozo.rideeasy.friend.bean.FriendNewListItem;

import java.util.List;

public class FriendNewListAdapter extends BaseAdapter {

	private List<LoginUser> list;
	private Context context;
	public BitmapCache bitmapCache;
	public FriendNewActivity friendNewActivity;
	public FriendNewListAdapter(Context context, List<LoginUser> list) {
		this.context = context;
		this.list = list;
		// The cast throws ClassCastException unless the adapter is built from a FriendNewActivity.
		// Holders use this field to show and dismiss the progress dialog.
		friendNewActivity = (FriendNewActivity) context;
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

	public void remove(int position){
		list.remove(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// With an empty list nothing is bound, and convertView comes back exactly as passed,
			// possibly null.
			if (list.size() > 0) {
				FriendNewListItem Userlist;
				final LoginUser loginUser = list.get(position);
				if (convertView != null) {
					// A recycled row already carries its holder in the tag, so the view lookups in
					// FriendNewListItem.init run once per inflated row.
					Userlist = (FriendNewListItem) convertView.getTag();
				} else {
					convertView = LayoutInflater.from(context).inflate(R.layout.friend_new_list_item, parent,
							false);
					Userlist = new FriendNewListItem(context, convertView, this);
					convertView.setTag(Userlist);
				}
				Userlist.setData(loginUser);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public void removeUser(LoginUser loginUser) {
		try {
			this.list.remove(loginUser);
			this.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
