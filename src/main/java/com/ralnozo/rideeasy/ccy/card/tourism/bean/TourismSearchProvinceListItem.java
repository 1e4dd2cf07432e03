/*
 * Binds a province entry to one list row: the text view is found once when the holder is built,
 * and setData shows the province name, doing nothing for a null entry.
 */
package com.ralnozo.rideeasy.ccy.card.tourism.bean;

import android.view.View;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

public class TourismSearchProvinceListItem {
	
    private TextView content;
	
	public TourismSearchProvinceListItem(View convertView){
		init(convertView);
	}

	
	private void init(View convertView) {
		content= (TextView) convertView.findViewById(R.id.taxi_search_company_item_content);
    }
	
	public void setData(TourismProvinceBaseInfo tourismBus_XianInfo) {
		if (tourismBus_XianInfo != null) {
			content.setText(tourismBus_XianInfo.getName());
		}
	}
}
