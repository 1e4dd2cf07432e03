/*
 * Feeds a list of LightRailBaseInfo records to a ListView. Each row's layout is inflated only when
 * no recycled view is supplied, and its LightRailListItem holder rides along in the view tag. The
 * adapter holds the caller's list itself, so the caller's later edits show after
 * notifyDataSetChanged.
 */
package com.ralnozo.rideeasy.ccy.card.lightrail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;

import java.util.ArrayList;
import java.util.List;

public class LightRailAdapter extends BaseAdapter{
	Context context;
	List<LightRailBaseInfo> lightRailBaseInfos = new ArrayList<LightRailBaseInfo>();
	public LightRailAdapter( Context context ,List<LightRailBaseInfo> lightRailBaseInfos ){
		this.context=context;
		// Keeps the caller's list reference, replacing the empty default list; LightRailSelect
		// clears and refills that same list and then notifies this adapter.
		this.lightRailBaseInfos=lightRailBaseInfos;
	}

	@Override
	public int getCount() {
		return lightRailBaseInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return lightRailBaseInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LightRailBaseInfo content = lightRailBaseInfos.get(position);
		LightRailListItem view;
		// A recycled row already carries the holder stored in its tag when it was first inflated,
		// so inflate and findViewById are skipped.
		if (convertView != null) {
			view = (LightRailListItem) convertView.getTag();
		} else {
			// attachToRoot is false because the ListView adds the returned row to the parent
			// itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.taxi_search_company_list_item_layout, parent, false);
			view = new LightRailListItem(convertView);
			convertView.setTag(view);
		}
		view.setData(content);
		return convertView;
	}

}
