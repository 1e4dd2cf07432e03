/*
 * Holds the views for one driving school list row. It finds the name and distance text views once,
 * and setData fills them from a record, leaving the row unchanged when the record is null.
 */
package com.ralnozo.rideeasy.ccy.card.learncar;

import android.view.View;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

public class LearnCarListItem {

    private TextView content;
    private TextView distance;

    public LearnCarListItem(View view) {
        init(view);
    }

    private void init(View view) {
        content = (TextView) view.findViewById(R.id.bus_search_company_item_content);
        distance = (TextView) view.findViewById(R.id.bus_search_company_item_distance);
    }

    public void setData(DrivingSchoolBaseInfo data) {
        if (data != null) {
            content.setText(data.getName());
            distance.setText(data.getShowDistance());
        }
    }
}
