/*
 * Binds each product of the given list to a wff_list_item row, filling its picture, name, gift and
 * shop name; rows handed back by the list are reused rather than inflated again.
 */
package com.ralnozo.zxsc;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.ralnozo.model.ProductItem;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.util.ImageUtils;
import java.util.List;

/** The mall home's products: picture, name, the data bonus and the shop. */
class ProductListAdapter extends BaseAdapter {
	private final FragmentZXSC activity;
	/**
	 * A raw list whose elements getView casts to ProductItem, so any other element type throws a
	 * ClassCastException when its row is drawn.
	 */
	private final List items;

	ProductListAdapter(FragmentZXSC activity, List items, ListView listView) {
		this.activity = activity;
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
		// The row id is just the position, so ids are not stable once the list is replaced on
		// refresh.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent and false gives the row the list's layout params without
			// attaching it; a reused row keeps its views and is fully rebound below.
			convertView = LayoutInflater.from(activity).inflate(R.layout.wff_list_item, parent, false);
		}
		ProductItem item = (ProductItem) items.get(position);
		ImageView picture = (ImageView) convertView.findViewById(R.id.wff_item_image);
		// The placeholder is set on every bind, so a reused row never keeps the previous product's
		// picture, and an item with no picture keeps it.
		picture.setImageResource(R.drawable.loading);
		// ImageUtils is called only for a non-empty picture address; null or empty leaves the
		// loading picture in place.
		if (!TextUtils.isEmpty(item.getPic())) {
			ImageUtils.showImage(activity, picture, item.getPic());
		}
		((TextView) convertView.findViewById(R.id.wff_item_name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.wff_item_content)).setText(item.getGift());
		((TextView) convertView.findViewById(R.id.wff_item_shop)).setText(item.getBusName());
		return convertView;
	}
}
