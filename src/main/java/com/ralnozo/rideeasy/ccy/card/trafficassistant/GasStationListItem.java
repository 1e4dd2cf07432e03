/*
 * Holds the name and distance text views of one gas station row and fills them from a
 * GasStationBaseInfo.
 */
package com.ralnozo.rideeasy.ccy.card.trafficassistant;

import android.view.View;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

public class GasStationListItem {

	private TextView content;
	private TextView distance;

	public GasStationListItem(View v) {
		init(v);
	}

	private void init(View v) {
		content=(TextView) v.findViewById(R.id.bus_search_company_item_content);
		distance=(TextView) v.findViewById(R.id.bus_search_company_item_distance);
	}

	public void setData(GasStationBaseInfo gasStationBaseInfo) {		
		// A null item leaves the row's previous text in place.
		if (gasStationBaseInfo!=null) {
			content.setText(gasStationBaseInfo.getName());
			distance.setText(gasStationBaseInfo.getShowDistance());
		}
	}
}
