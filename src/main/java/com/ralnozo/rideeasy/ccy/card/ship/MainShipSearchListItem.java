/*
 * Holds a row's single text view, found once when the row is inflated, and writes an attraction's
 * name into it; a null attraction leaves the previous text showing.
 */
package com.ralnozo.rideeasy.ccy.card.ship;

import android.view.View;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

public class MainShipSearchListItem {
	private TextView content;
	
	public MainShipSearchListItem(View item) {
		init(item);
	}
	
	private void init(View item) {
		content = (TextView) item.findViewById(R.id.taxi_search_company_item_content);
	}
	
	public void setData(WaterAttractionBaseInfo waterAttractionBaseInfo) {
		if (waterAttractionBaseInfo != null) {
			content.setText(waterAttractionBaseInfo.getName());
		}
	}
}
