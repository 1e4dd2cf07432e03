/*
 * Adapts a list of water attractions to a ListView. It inflates one row layout per new row and
 * binds each attraction's name through a MainShipSearchListItem holder kept in the row's tag, so
 * recycled rows reuse the views they already found.
 */
package com.ralnozo.rideeasy.ccy.card.ship;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;

import java.util.ArrayList;
import java.util.List;

public class MainShipAdapter extends BaseAdapter {
	Context context;

	public MainShipAdapter(Context context,List<WaterAttractionBaseInfo> contentStrings) {
		this.context=context;
		waterAttractionBaseInfos=contentStrings;
	}
	/**
	 * The constructor body runs after this initializer, so this empty list is replaced by the
	 * caller's list itself; MainShipSearch refills that same list and then calls
	 * notifyDataSetChanged.
	 */
	List<WaterAttractionBaseInfo>  waterAttractionBaseInfos=new ArrayList<WaterAttractionBaseInfo>();
	@Override
	public int getCount() {
		return waterAttractionBaseInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return waterAttractionBaseInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View cachedView, ViewGroup viewGroup) {
		WaterAttractionBaseInfo content = waterAttractionBaseInfos.get(position);

		MainShipSearchListItem item;
		// A recycled row already carries the holder set below, so only a new row inflates the
		// layout and looks up its text view.
		if (cachedView != null) {
			item = (MainShipSearchListItem) cachedView.getTag();
		}else{
			cachedView = LayoutInflater.from(context).inflate(R.layout.taxi_search_company_list_item_layout, viewGroup, false);
			item = new MainShipSearchListItem(cachedView);
			cachedView.setTag(item);
		}
		item.setData(content);
		return cachedView;
	}

}
