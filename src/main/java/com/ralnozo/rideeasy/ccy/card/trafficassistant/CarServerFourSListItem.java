/*
 * Holds the name and distance text views of one 4S shop row, found once when the row is built.
 * setData fills them from a shop entry, using its display distance, and ignores a null entry.
 */
package com.ralnozo.rideeasy.ccy.card.trafficassistant;

import android.view.View;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

public class CarServerFourSListItem {
	
    private TextView content;
    private TextView distance;
	
	public CarServerFourSListItem(View convertView){
		init(convertView);
	}

	
	private void init(View convertView) {
		content= (TextView) convertView.findViewById(R.id.bus_search_company_item_content);
		distance= (TextView) convertView.findViewById(R.id.bus_search_company_item_distance);
    }
	
	public void setData(CarServerFourSBaseInfo carRecommendFourSBaseInfo) {
		if (carRecommendFourSBaseInfo != null) {
			content.setText(carRecommendFourSBaseInfo.getName());
			distance.setText(carRecommendFourSBaseInfo.getShowDistance());
		}
	}
}
