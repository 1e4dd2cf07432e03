/*
 * Caches the single text view of a company row and sets it to the company's name; a null record
 * leaves the previous text in place.
 */
package com.ralnozo.rideeasy.ccy.card.taxi.bean;

import android.view.View;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

public class TaxiSearchCompanyListItem {
    private TextView content;

    public TaxiSearchCompanyListItem(View view) {
        init(view);
    }

    private void init(View view) {
        content = (TextView) view.findViewById(R.id.taxi_search_company_item_content);
    }

    public void setData(TaxiCompanyBaseInfo contentSring) {
        if (contentSring != null) {
            content.setText(contentSring.getName());
        }
    }
}
