/*
 * Adapts a list of WantSayBusTypeInfo items to rows that each show one item's content text,
 * inflating rows from want_say_bus_list_item and reusing them through a holder stored in the view
 * tag. The list passed to the constructor is kept by reference rather than copied, so a count or
 * position always refers to that same list.
 */
package com.ralnozo.rideeasy.ccy.card.wantsay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.card.wantsay.bean.WantSayBusTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class WantSayBusTypeAdapter extends BaseAdapter {
	Context context;
	List<WantSayBusTypeInfo> contentStrings = new ArrayList<WantSayBusTypeInfo>();

	public WantSayBusTypeAdapter(Context context, List<WantSayBusTypeInfo> contentStrings) {
		this.context = context;
		this.contentStrings = contentStrings;
	}

	@Override
	public int getCount() {
		return contentStrings.size();
	}

	@Override
	public Object getItem(int position) {
		return contentStrings.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WantSayBusTypeInfo content = contentStrings.get(position);
		WantSayBusTypeListItem view;
		// A recycled row already carries the holder set on it at creation, so its TextView is
		// reached without another findViewById.
		if (convertView != null) {
			view = (WantSayBusTypeListItem) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.want_say_bus_list_item, parent, false);
			view = new WantSayBusTypeListItem();
			view.textView = (TextView) convertView.findViewById(R.id.want_say_bus_list_item_content);
			convertView.setTag(view);
		}
		view.textView.setText(content.content);
		return convertView;
	}

	/**
	 * Holder kept in each row's tag so the content TextView is looked up only once per inflated
	 * row.
	 */
	public class WantSayBusTypeListItem {
		public TextView textView;
	}
}
