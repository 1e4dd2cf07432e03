/*
 * Shows the caller's contact list, which is expected to be sorted by sort key, one row per
 * ContactBean. The constructor scans the list once and gives the letter bar the first index of
 * each sort key. getView reuses each row's ContactListItem holder and passes it the row's key
 * together with the previous row's key.
 */
package com.ralnozo.rideeasy.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.contacts.bean.ContactBean;
import com.ralnozo.rideeasy.contacts.bean.ContactListItem;
import com.ralnozo.rideeasy.contacts.view.QuickAlphabeticBar;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter of the phone's contacts, grouped under their sort-key letter. Each row keeps its
 * ContactListItem holder as the view tag.
 */
public class ContactListAdapter extends BaseAdapter {

	private Context context;
	private List<ContactBean> list;

	/**
	 * Keeps the caller's list (sorted by sort key) and tells the letter bar where each
	 * letter's section starts.
	 */
	public ContactListAdapter(Context context, List<ContactBean> list, QuickAlphabeticBar alphabeticBar) {
		this.context = context;
		this.list = list;
		// A row is recorded whenever its key differs from the row above it: keys A, A, B give
		// {A=0, B=2}.
		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
		for (int i = 0; i < list.size(); i++) {
			String currentStr = list.get(i).getSortKey();
			// Row 0 is compared with " ", so it always starts a section unless its own key is " ".
			String previewStr = (i - 1) >= 0 ? list.get(i - 1).getSortKey() : " ";
			if (!previewStr.equals(currentStr)) {
				// If the list is not sorted and a key appears again later, put overwrites it with
				// the later start index.
				alphaIndexer.put(currentStr, i);
			}
		}
		// A null bar is allowed, and the index is then built and dropped.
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
			ContactListItem item;
			if (convertView != null) {
				// The holder was attached as the tag when this row was first inflated below.
				item = (ContactListItem) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.contact_list_item, parent, false);
				item = new ContactListItem(context, convertView);
				convertView.setTag(item);
			}
			String currentStr = list.get(position).getSortKey();
			// The first row gets " " as its previous key, the same rule the constructor uses.
			String previewStr = (position - 1) >= 0 ? list.get(position - 1).getSortKey() : " ";
			item.setData(list.get(position), currentStr, previewStr);
		} catch (Exception e) {
			// Any error is printed and the view is returned in whatever state it reached.
			e.printStackTrace();
		}
		return convertView;
	}
}
