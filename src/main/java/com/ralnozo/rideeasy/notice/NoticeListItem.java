/*
 * Holds the icon, title and date views of one notice row and fills them from a NoticeBaseInfo.
 * Read notices get the read icon and a gray title, and unread ones get the unread icon and a black
 * title.
 */
package com.ralnozo.rideeasy.notice;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

/**
 * 消息中心 数据 填充 listview item
 */
public class NoticeListItem {

	private TextView notice_list_item_title;
	private TextView notice_list_item_date;
	private ImageView notice_list_item_image;
	private Context context;

	/**
	 * The context is kept so setData can resolve colour resources.
	 */
	public NoticeListItem(Context context, View convertView) {
		this.context = context;
		initView(convertView);
	}

	private void initView(View convertView) {
		notice_list_item_image = (ImageView) convertView.findViewById(R.id.notice_list_item_image);
		notice_list_item_title = (TextView) convertView.findViewById(R.id.notice_list_item_title);
		notice_list_item_date = (TextView) convertView.findViewById(R.id.notice_list_item_date);
	}

	public void setData(NoticeBaseInfo noticeBaseInfo) {
		// A null notice leaves the row showing whatever it held before.
		if (noticeBaseInfo != null) {
			try {
				// Each branch sets both the icon and the colour, because a recycled row may still
				// carry the other state from an earlier notice.
				if (noticeBaseInfo.isRead()) {
					notice_list_item_image
							.setBackgroundResource(R.drawable.notice_list_item_image_read);
					notice_list_item_title.setTextColor(context.getResources().getColor(
							R.color.detail_gray));
				} else {
					notice_list_item_image
							.setBackgroundResource(R.drawable.notice_list_item_image_unread);
					notice_list_item_title.setTextColor(context.getResources().getColor(
							R.color.black));
				}
				notice_list_item_title.setText(noticeBaseInfo.getTitle());
				notice_list_item_date.setText(noticeBaseInfo.getDate());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
