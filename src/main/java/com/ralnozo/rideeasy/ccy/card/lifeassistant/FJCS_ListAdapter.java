/*
 * List adapter over a list of SuperMarketInfo. Each row is drawn by an FJCS_ListItem holder kept
 * in the row view's tag, and the fragment is passed on so rows can start screens. An empty list
 * still yields one row, a "no result" placeholder.
 */
package com.ralnozo.rideeasy.ccy.card.lifeassistant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;

import java.util.ArrayList;
import java.util.List;

public class FJCS_ListAdapter extends BaseAdapter {
	// 适配器上下文
	Context context;
	// 商超信息列表
	List<SuperMarketInfo> superMarketInfos = new ArrayList<SuperMarketInfo>();
	// 碎片
	FragmentFJCS fragmentFJCS;

	/**
	 * 适配器构造函数
	 */
	public FJCS_ListAdapter(Context context,
			List<SuperMarketInfo> superMarketInfos, FragmentFJCS fragmentFJCS) {
		this.context = context;
		// The caller's list is kept by reference, so changes to it appear after the adapter is
		// notified.
		this.superMarketInfos = superMarketInfos;
		this.fragmentFJCS = fragmentFJCS;
	}

	@Override
	public int getCount() {
		// An empty list reports one row for the placeholder: 0 stores give a count of 1, and 3
		// stores give 3.
		return superMarketInfos.size() > 0 ? superMarketInfos.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		// The placeholder row has no backing item, so it returns null.
		return superMarketInfos.size() > 0 ? superMarketInfos.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports ID 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FJCS_ListItem view;
		if (superMarketInfos.size() > 0) {
			final SuperMarketInfo superMarketInfo = superMarketInfos
					.get(position);
			// Only views tagged with an FJCS_ListItem are reused. The placeholder view has no such
			// tag, so a row recycled from it is inflated again.
			if (convertView != null
					&& convertView.getTag() instanceof FJCS_ListItem) {
				view = (FJCS_ListItem) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.supermarket_list_item, parent, false);
				view = new FJCS_ListItem(context, convertView, fragmentFJCS);
				convertView.setTag(view);
			}
			view.setData(superMarketInfo, position);
		} else {
			// The placeholder is inflated fresh each time and convertView is not reused.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fjcs_list_no_result, parent, false);
		}
		return convertView;
	}
}
