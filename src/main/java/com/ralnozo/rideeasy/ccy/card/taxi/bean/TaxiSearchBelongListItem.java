/*
 * Holds the four text views of one driver row, looked up once from the inflated row. It writes a
 * record into them as the company name plus a labelled driver name, permit number and star rating.
 */
package com.ralnozo.rideeasy.ccy.card.taxi.bean;

import android.view.View;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

public class TaxiSearchBelongListItem {
    private TextView name;
    private TextView driverName;
    private TextView driverNumber;
    private TextView driverStar;

    public TaxiSearchBelongListItem(View view) {
        init(view);
    }

    private void init(View view) {
        name = (TextView) view.findViewById(R.id.taxi_search_belong_item_name);

        driverName = (TextView) view.findViewById(R.id.taxi_search_belong_item_driver_name);
        driverNumber = (TextView) view.findViewById(R.id.taxi_search_belong_item_driver_number);
        driverStar = (TextView) view.findViewById(R.id.taxi_search_belong_item_driver_star);
    }

    public void setData(TaxiDriverBaseInfo taxiDriverBaseInfo) {
        // A null record leaves the views untouched, so a recycled row would keep the previous
        // row's text.
        if (taxiDriverBaseInfo != null) {
            name.setText(taxiDriverBaseInfo.getCompanyName());
            String nameString = taxiDriverBaseInfo.getName();
            // String concatenation turns a null field into the text "null" after the label.
            driverName.setText("姓名:" +nameString);
            String allowDriverNum = taxiDriverBaseInfo.getAllowDriverNum();
            driverNumber.setText("准驾证:" + allowDriverNum);
            
            String starStr = taxiDriverBaseInfo.getStar();
            driverStar.setText("星级:" +starStr);
        }
    }
}
