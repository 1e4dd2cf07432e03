/*
 * Supplies the grid with one cell per message in the list it is given, keeping that list itself so
 * the caller's later changes show after notifyDataSetChanged. A cell view is inflated only when no
 * recycled view is offered; its FileRecordGridViewItem holder is stored as the view tag and
 * rebound for each position. One BitmapCache made in the constructor is shared by every holder.
 */
package com.ralnozo.rideeasy.customserver.filerecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.customserver.CustomServiceChatInfo;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class FileRecordAdapter extends BaseAdapter {
	private List<CustomServiceChatInfo> chatInfos = new ArrayList<CustomServiceChatInfo>();
	private Context context;
	private BitmapCache bitmapCache;
	public FileRecordAdapter(Context context, List<CustomServiceChatInfo> chatInfos) {
		this.context = context;
		this.chatInfos = chatInfos;
		this.bitmapCache = new BitmapCache(context);
	}

	@Override
	public int getCount() {
		return chatInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return chatInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			final CustomServiceChatInfo chatInfo = chatInfos.get(position);
			FileRecordGridViewItem item;
			if(convertView != null){
				// A recycled view already carries its holder in the tag, so lookups and inflation
				// are skipped.
				item = (FileRecordGridViewItem) convertView.getTag();
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.file_record_gridview_item, parent, false);
				item = new FileRecordGridViewItem(context, convertView, bitmapCache);
				convertView.setTag(item);
			}
			item.setData(chatInfo, convertView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
