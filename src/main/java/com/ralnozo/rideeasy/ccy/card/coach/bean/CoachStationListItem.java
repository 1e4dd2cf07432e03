/*
 * Holds the name text view of a station row, looked up once from the row view; setData copies the
 * station's name into it.
 */
package com.ralnozo.rideeasy.ccy.card.coach.bean;

import android.view.View;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

/**
 * 班车站列表
 * 
 */
public class CoachStationListItem {
	
	private TextView content;
	
	public CoachStationListItem(View view){
		
		init(view);
	}
	
	private void init(View view){
		
		content = (TextView) view.findViewById(R.id.taxi_search_company_item_content);
	}
	
	public void setData(CoachStationBaseInfo coachStationBaseInfo){
		
		if(coachStationBaseInfo != null){
			
			content.setText(coachStationBaseInfo.getName());
		}
	}
}
