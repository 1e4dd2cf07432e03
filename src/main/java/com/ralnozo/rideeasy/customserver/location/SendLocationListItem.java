/*
 * Holds the three views of one place row and fills them from a PoiInfo. The image shows only for
 * an entry with isPano set, and the name and address lines are hidden when their text is empty.
 */
package com.ralnozo.rideeasy.customserver.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.ralnozo.rideeasy.R;

public class SendLocationListItem {
	private ImageView send_location_list_item_image;
	private TextView send_location_list_item_name;
	private TextView send_location_list_item_address;

	/**
	 * The context is not used. The view lookups run once here, so each later setData call only
	 * updates these views.
	 */
	public SendLocationListItem(Context context, View shopItemView) {
		init(shopItemView);
	}

	private void init(View chatHistoryItemView) {
 		send_location_list_item_image = (ImageView)chatHistoryItemView.findViewById(R.id.send_location_list_item_image);
		send_location_list_item_name = (TextView) chatHistoryItemView.findViewById(R.id.send_location_list_item_name);
		send_location_list_item_address = (TextView) chatHistoryItemView.findViewById(R.id.send_location_list_item_address);
	}

	/**
	 * A null info leaves the row showing whatever it held before.
	 */
	public void setData(PoiInfo info) {
		if (info != null) { 
			try { 
				if(info.isPano){
					send_location_list_item_image.setVisibility(View.VISIBLE);
				}else{
					send_location_list_item_image.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(info.name)) {
					send_location_list_item_name.setVisibility(View.VISIBLE);
					send_location_list_item_name.setText(info.name);
				} else {
					// The text is cleared as well as hidden so that text from an earlier entry
					// does not stay on the view.
					send_location_list_item_name.setVisibility(View.GONE);
					send_location_list_item_name.setText("");
				}
 				if (!TextUtils.isEmpty(info.address)) {
					send_location_list_item_address.setVisibility(View.VISIBLE);
					send_location_list_item_address.setText(info.address);
				} else {
					send_location_list_item_address.setVisibility(View.GONE);
					send_location_list_item_address.setText("");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
