/*
 * Binds a list of ListViewModel rows to wff_list_item views, one row per entry, reusing a recycled
 * view when the list hands one in. The row's picture comes from txPath through
 * ImageUtils.showImage, and the three texts come from name1, lastContent and lastTime in that
 * order.
 */
package com.ralnozo.rideeasy.ccy.card.lifeassistant;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.util.ImageUtils;

import java.util.ArrayList;

/**
 * The life hall's goods: picture, name, the data bonus and the shop.
 */
public class ListViewCellAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<ListViewModel> list;

	public ListViewCellAdapter(Context context, ArrayList<ListViewModel> list, ListView listView) {
		this.context = context;
		this.list = list;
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
		if (convertView == null) {
			// Inflated with attachToRoot false because the list itself adds the row to its parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.wff_list_item, parent, false);
		}
		ListViewModel model = list.get(position);
		ImageView picture = (ImageView) convertView.findViewById(R.id.wff_item_image);
		// The placeholder goes in first so a recycled row does not keep the previous entry's
		// picture; an empty txPath leaves it showing.
		picture.setImageResource(R.drawable.wbnbg_ddbjlogo);
		if (!TextUtils.isEmpty(model.getTxPath())) {
			ImageUtils.showImage(context, picture, model.getTxPath());
		}
		((TextView) convertView.findViewById(R.id.wff_item_name)).setText(model.getName1());
		((TextView) convertView.findViewById(R.id.wff_item_content)).setText(model.getLastContent());
		((TextView) convertView.findViewById(R.id.wff_item_shop)).setText(model.getLastTime());
		return convertView;
	}
}
