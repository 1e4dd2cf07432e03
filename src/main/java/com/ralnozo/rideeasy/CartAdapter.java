/*
 * Fills the cart's list with one row per CartItem from the list the cart hands in, and turns taps
 * in a row into changes on that item followed by a call back into the cart. A tap on the check
 * flips the item's checked flag, redraws the rows and has the cart recount what is to be settled.
 * The delete button appears only while the item is being edited; it checks the item and asks the
 * cart to confirm deleting the selected products.
 */
package com.ralnozo.rideeasy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnozo.model.CartItem;

import java.util.List;

/** The cart's rows: a tap on the check picks the product for settling; in editing a row can be deleted. */
class CartAdapter extends BaseAdapter {
	/** How many rows are picked for settling (the cart counts them). */
	public int checkedCount = 0;

	private final Left_gwc activity;
	/**
	 * Kept as given, not copied, and untyped; getView casts each element to CartItem, so the list
	 * must hold only CartItems.
	 */
	private final List items;

	CartAdapter(Left_gwc activity, List items, ListView listView) {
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
		// Row ids are plain positions, so a row's id shifts when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, and a reused view gets every field and both listeners set again
		// below, so nothing from its former item is left on it.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.gwc_list_item, parent, false);
		}
		final CartItem item = (CartItem) items.get(position);
		ImageView check = (ImageView) convertView.findViewById(R.id.gwc_item_check);
		check.setImageResource(item.isChecked() ? R.drawable.pass : R.drawable.off);
		check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				item.setChecked(!item.isChecked());
				notifyDataSetChanged();
				activity.updateSettleCount();
			}
		});
		((TextView) convertView.findViewById(R.id.gwc_item_name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.gwc_item_price)).setText("￥" + item.getPrice());
		((TextView) convertView.findViewById(R.id.gwc_item_time)).setText(item.getAddedText());
		((TextView) convertView.findViewById(R.id.gwc_item_quantity)).setText("×" + item.getQuantity());
		View delete = convertView.findViewById(R.id.gwc_item_delete);
		delete.setVisibility(item.isEditing() ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Deleting works on the checked set: the row is checked first so that the selected
				// products the dialog asks about include it, along with any rows already checked.
				item.setChecked(true);
				notifyDataSetChanged();
				activity.showDeleteDialog("确定删除选中的商品吗？");
			}
		});
		return convertView;
	}
}
