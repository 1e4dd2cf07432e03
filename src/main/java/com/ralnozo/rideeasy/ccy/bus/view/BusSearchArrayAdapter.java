package com.ralnozo.rideeasy.ccy.bus.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown adapter for the search boxes: each row is the given layout with the item's toString()
 * in the given TextView. Unlike ArrayAdapter, the filter keeps every item whose text contains the
 * typed text anywhere (case-insensitive), since the items come from a server search for that
 * text. mObjects is the filtered list that the rows show; a row's position indexes it.
 */
public class BusSearchArrayAdapter<T> extends BaseAdapter implements Filterable {

	/**
	 * 当前显示的条目
	 */
	public List<T> mObjects;
	private final List<T> mOriginalValues;
	private final LayoutInflater mInflater;
	private final int mResource;
	private final int mFieldId;
	private Filter mFilter;

	public BusSearchArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
		mInflater = LayoutInflater.from(context);
		mResource = resource;
		mFieldId = textViewResourceId;
		mOriginalValues = new ArrayList<T>(objects);
		mObjects = new ArrayList<T>(objects);
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : mInflater.inflate(mResource, parent, false);
		TextView text = (TextView) view.findViewById(mFieldId);
		text.setText(String.valueOf(getItem(position)));
		return view;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					List<T> values = new ArrayList<T>();
					String typed = constraint == null ? "" : constraint.toString().trim().toLowerCase();
					for (T item : mOriginalValues) {
						if (typed.length() == 0 || String.valueOf(item).toLowerCase().contains(typed)) {
							values.add(item);
						}
					}
					FilterResults results = new FilterResults();
					results.values = values;
					results.count = values.size();
					return results;
				}

				@Override
				@SuppressWarnings("unchecked")
				protected void publishResults(CharSequence constraint, FilterResults results) {
					mObjects = (List<T>) results.values;
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}
		return mFilter;
	}
}
