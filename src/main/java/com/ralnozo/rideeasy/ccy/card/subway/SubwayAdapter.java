/*
 * Supplies a ListView with subway entries: each row is inflated once from the item layout, and a
 * SubwayListItem holder is kept in the row's tag. On reuse, the holder is read back from the tag
 * and filled from the entry at that position.
 */
package com.ralnozo.rideeasy.ccy.card.subway;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;

import java.util.ArrayList;
import java.util.List;

public class SubwayAdapter extends BaseAdapter {
	List<SubwayBaseInfo> subwayBaseInfos = new ArrayList<SubwayBaseInfo>();
	Context context;

	public SubwayAdapter(Context context, List<SubwayBaseInfo> subwayBaseInfos) {
		this.context = context;
		// The caller's list is kept by reference rather than copied, so any later change to it
		// shows only after notifyDataSetChanged.
		this.subwayBaseInfos = subwayBaseInfos;
	}

	@Override
	public int getCount() {
		return subwayBaseInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return subwayBaseInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubwayBaseInfo content = subwayBaseInfos.get(position);
		SubwayListItem view;
		if (convertView != null) {
			// A recycled row always came from the branch below, so its tag holds the holder set
			// there.
			view = (SubwayListItem) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.taxi_search_company_list_item_layout, parent,
					false);
			view = new SubwayListItem(convertView);
			convertView.setTag(view);
		}
		view.setData(content);
		return convertView;
	}

}
