/*
 * Binds each NoticeBaseInfo to a notice_list_item row. A NoticeListItem holder is kept in each
 * row's tag, so the views are looked up once per inflated row and only refilled when the row is
 * recycled.
 */
package com.ralnozo.rideeasy.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnozo.rideeasy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心 数据管理（数据填充）
 */
public class NoticeAdapter extends BaseAdapter {

	private Context context;
	private List<NoticeBaseInfo> noticeBaseInfos = new ArrayList<NoticeBaseInfo>();

	public NoticeAdapter(Context context, List<NoticeBaseInfo> noticeBaseInfos) {
		this.context = context;
		// The field default is replaced by the caller's own list, so changes the activity makes
		// show up after notifyDataSetChanged.
		this.noticeBaseInfos = noticeBaseInfos;

	}

	@Override
	public int getCount() {
		return noticeBaseInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeBaseInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, the same index used for getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			NoticeListItem noticeListItem;
			// A new row gets a holder stored in its tag; a recycled row reuses its holder and only
			// has its data replaced.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.notice_list_item,
						parent, false);
				noticeListItem = new NoticeListItem(context, convertView);
				convertView.setTag(noticeListItem);
			} else {
				noticeListItem = (NoticeListItem) convertView.getTag();
			}
			noticeListItem.setData(noticeBaseInfos.get(position));
		} catch (Exception e) {

			e.printStackTrace();
		}
		return convertView;
	}

}
