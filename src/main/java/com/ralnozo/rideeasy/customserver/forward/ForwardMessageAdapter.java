/*
 * Binds a list of ForwardPersonBaseInfo entries to recycled group_select_list_item rows, with one
 * ForwardMessageListItem holder per inflated row kept in the view's tag. The holders share this
 * adapter's BitmapCache and pass checkbox changes to the ForwardMessageActivity given here.
 */
package com.ralnozo.rideeasy.customserver.forward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;

import java.util.List;

public class ForwardMessageAdapter extends BaseAdapter{
	
	private Context context;
	private List<ForwardPersonBaseInfo> list;
	private ForwardMessageActivity forwardMessageActivity;
	/**
	 * Public so that every row holder reads this same cache instead of building its own.
	 */
	public BitmapCache bitmapCache;
	
	public ForwardMessageAdapter(Context context, List<ForwardPersonBaseInfo> list,
			ForwardMessageActivity forwardMessageActivity)
	{
		this.context = context;
		this.list = list;
		this.forwardMessageActivity = forwardMessageActivity;
		bitmapCache = new BitmapCache(context);
		
	}
	

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * Only changes the backing list; the rows on screen change after a later notifyDataSetChanged.
	 */
	public void remove(int position)
	{
		list.remove(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		try
		{
			if (list.size() > 0)
			{
				ForwardMessageListItem forwardMessageListItem = null;
				ForwardPersonBaseInfo forwardPersonBaseInfo = list.get(position);
				// A recycled row already carries its holder in the tag, so only new rows are
				// inflated and wrapped.
				if (convertView != null)
				{
					forwardMessageListItem = (ForwardMessageListItem) convertView.getTag();
				}
				else
				{
					convertView = LayoutInflater.from(context).inflate(
							R.layout.group_select_list_item, parent, false);
					forwardMessageListItem = new ForwardMessageListItem(context,
							convertView, this,forwardMessageActivity);
					convertView.setTag(forwardMessageListItem);
				}
				forwardMessageListItem.setData(forwardPersonBaseInfo);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return convertView;
	}
	
}
