/*
 * Binds the given list to rows of left_grzx_dzgl_item, reusing the row view the list passes back.
 * The list is untyped, but every element must be an AddressItem, or getView throws a
 * ClassCastException. The adapter reads the list live, so callers change it and then notify the
 * adapter.
 */
package com.ralnozo.rideeasy;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The address list's rows: name and phone, and the address below; the default one stands out.
 */
class AddressAdapter extends BaseAdapter {
	private final Context context;
	private final List items;

	AddressAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; there are no stable ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; every text and colour is set below, so no old values
		// remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.left_grzx_dzgl_item, parent, false);
		}
		AddressItem item = (AddressItem) items.get(position);
		TextView label = (TextView) convertView.findViewById(R.id.tag_label);
		label.setText(item.getLabel());
		// Flag 1 gets the blue label and any other value gets black. The colour is set both ways
		// so that reused rows do not stay blue.
		label.setTextColor(item.getFlag() == 1 ? Color.rgb(0x2B, 0x8A, 0xE6) : Color.BLACK);
		((TextView) convertView.findViewById(R.id.tag_description)).setText(item.getAddress());
		return convertView;
	}
}
