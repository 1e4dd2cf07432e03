/*
 * Holds one list row's name and distance TextViews, which are looked up once from the row view,
 * and fills them from a GarageBaseInfo. A null item leaves the row's previous text in place.
 */
package com.ralnozo.rideeasy.ccy.card.repaircar;

import android.view.View;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

public class RepairCarListItem {
	private TextView content;
	private TextView distance;
	public RepairCarListItem(View view){
		init(view);
	}
	private void init(View view){
		content = (TextView) view.findViewById(R.id.bus_search_company_item_content);
		distance = (TextView) view.findViewById(R.id.bus_search_company_item_distance);
	}
	public void setData(GarageBaseInfo data){
		if(data != null){
			content.setText(data.getName());
			distance.setText(data.getShowDistance());
		}
	}
}
