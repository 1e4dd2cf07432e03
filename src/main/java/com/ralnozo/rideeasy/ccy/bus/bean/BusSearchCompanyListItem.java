/*
 * Shows one company's name in a list row. The text view is found once at construction, and a null
 * info leaves the previous text in place.
 */
package com.ralnozo.rideeasy.ccy.bus.bean;

import android.view.View;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

/**
 *  公交线盘查询 list的每一條数据
 */

public class BusSearchCompanyListItem {
    private TextView content;

    public BusSearchCompanyListItem(View view) {
        init(view);
    }

    private void init(View view) {
        content = (TextView) view.findViewById(R.id.taxi_search_company_item_content);
    }

    public void setData(BusCompanyBaseInfo baseInfo) {
        if (null != baseInfo) {
            content.setText(baseInfo.getName());
        }
    }

}
