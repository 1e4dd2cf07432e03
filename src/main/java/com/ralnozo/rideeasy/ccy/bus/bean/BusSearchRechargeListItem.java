/*
 * Shows one recharge point's name and its ready-made distance text in a list row; a null info
 * leaves both views unchanged.
 */
package com.ralnozo.rideeasy.ccy.bus.bean;

import android.view.View;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

/**
 *  公交充值点查询 list的每一條数据
 */

public class BusSearchRechargeListItem {
    private TextView content;
    private TextView distance;

    public BusSearchRechargeListItem(View view) {
        init(view);
    }

    private void init(View view) {
        content = (TextView) view.findViewById(R.id.bus_search_company_item_content);
        distance = (TextView) view.findViewById(R.id.bus_search_company_item_distance);
    }

    public void setData(BusRechargeBaseInfo baseInfo) {
        if (null != baseInfo) {
            content.setText(baseInfo.getName());

            // The text comes preformatted from the info object; no unit conversion happens here.
            distance.setText(baseInfo.getShowDistance());
        }
    }

}
