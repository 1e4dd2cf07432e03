/*
 * Backs the member-picking list of MultAudioSelectMemberActivity with LoginUser rows in the
 * caller's order, each drawn by a MultAudioSelectListItem that gets its own letter and the letter
 * of the row above. The constructor walks the list once to map each letter to its first row, then
 * hands that map to the letter bar. getAlpha is the one rule used both by that map and by the
 * rows, so the row headers and the bar's jumps agree.
 */
package com.ralnozo.rideeasy.customserver.audio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.customserver.audio.MultAudioSelectMemberActivity;
import com.ralnozo.rideeasy.customserver.audio.bean.MultAudioSelectListItem;
import com.ralnozo.rideeasy.customserver.audio.view.MultAudioQuickAlphabeticBar;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;

import java.util.HashMap;
import java.util.List;

/**
 * 成员选择列表的适配器
 * Shows the caller's list in its order (the activity reads clicks by position), each row under
 * its sort-key letter, and tells the letter bar where each letter's rows start.
 */
public class MultAudioSelectListAdapter extends BaseAdapter {
    public MultAudioSelectMemberActivity groupSelectListActivity;
    public BitmapCache bitmapCache;
    private List<LoginUser> list;

    public MultAudioSelectListAdapter(MultAudioSelectMemberActivity activity, List<LoginUser> list, MultAudioQuickAlphabeticBar alphabeticBar) {
        this.groupSelectListActivity = activity;
        this.list = list;
        this.bitmapCache = new BitmapCache(activity);
        // Only the first row of each letter is kept, so the bar jumps to where a letter starts; if
        // rows of one letter are not next to each other, it reaches only the first of them.
        HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
        for (int i = 0; i < list.size(); i++) {
            String alpha = getAlpha(i);
            if (!alphaIndexer.containsKey(alpha)) {
                alphaIndexer.put(alpha, i);
            }
        }
        if (alphabeticBar != null) {
            alphabeticBar.setAlphaIndexer(alphaIndexer);
        }
    }

    /** The sort-key letter of the row ("#" when the user has none). */
    private String getAlpha(int position) {
        String sortKey = list.get(position).getSortKey();
        // Example: sort key "li" gives "L"; a null or empty key gives "#".
        return sortKey == null || sortKey.length() == 0 ? "#" : sortKey.substring(0, 1).toUpperCase();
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
    public View getView(int position, View view, ViewGroup parent) {
        MultAudioSelectListItem item;
        // A recycled row keeps its MultAudioSelectListItem in the tag, so only new rows inflate
        // and build one; setData then rebinds it either way.
        if (view != null) {
            item = (MultAudioSelectListItem) view.getTag();
        } else {
            view = LayoutInflater.from(groupSelectListActivity).inflate(R.layout.mult_select_list_item, parent, false);
            item = new MultAudioSelectListItem(groupSelectListActivity, view, this);
            view.setTag(item);
        }
        // Row 0 has no row above, so it is compared with " " instead; whether a header shows is
        // decided in MultAudioSelectListItem.setData.
        item.setData(list.get(position), getAlpha(position), position == 0 ? " " : getAlpha(position - 1));
        return view;
    }
}
