/*
 * Feeds a list of LoginUser records into a list view and adds one trailing row, or two when
 * isGroupMain is true. getView inflates a row or reuses one, keeping a GroupInformationItem holder
 * in the view's tag. It passes the holder the user for that position, or null for a trailing row,
 * plus a flag for whether the row is the last. The adapter creates its own BitmapCache and exposes
 * it so row holders can reach it.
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
import com.ralnozo.rideeasy.group.bean.GroupInformationItem;

import java.util.List;

public class GroupInformationAdapter extends BaseAdapter {

    public boolean isGroupMain = false;
    public BitmapCache bitmapCache;

    private Context context;
    private List<LoginUser> list;

    public GroupInformationAdapter(Context context, List<LoginUser> list, boolean isGroupMain) {
        super();
        this.context = context;
        this.list = list;
        this.isGroupMain = isGroupMain;
        bitmapCache = new BitmapCache(context);
    }

    @Override
    public int getCount() {
        if (isGroupMain) {
            // Two positions beyond the members; for example, 3 users give 5 rows, and positions 3
            // and 4 get null data.
            return list.size() + 1 + 1;
        } else {
            return list.size() + 1;
        }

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
     * Changes the backing list only; the caller must call notifyDataSetChanged for the view to
     * follow.
     */
    public void remove(int position) {
        list.remove(position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        try {
            GroupInformationItem groupInformationItem;
            LoginUser itemData = null;
            // Positions at or past list.size() are the extra rows, so itemData stays null for
            // them.
            if (position < list.size()) {
                itemData = list.get(position);
            }
            if (convertView != null) {
                // A recycled view already carries its holder in the tag, so there is no
                // re-inflation or findViewById work.
                groupInformationItem = (GroupInformationItem) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.group_information_item, parent, false);
                groupInformationItem = new GroupInformationItem(context, convertView, this);
                convertView.setTag(groupInformationItem);
            }
            // Last-row flag: with 3 users and isGroupMain, getCount() is 5, so only position 4
            // gets true.
            groupInformationItem.setData(itemData, isGroupMain, position == getCount() - 1);
        } catch (Exception e) {
            // Any failure is only logged, and whatever convertView holds at that point is
            // returned.
            e.printStackTrace();
        }
        return convertView;
    }
}
