/*
 * Shows one place suggestion as a name line over a district line, for picking where to board or
 * get off. Views are found once at construction.
 */
package com.ralnozo.rideeasy.ccy.bus.bean;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.ralnozo.rideeasy.R;

/**
 * 公交选择上见点 和 下车点的界面 list的每一條数据
 */

public class BusSelectListItem {

    private TextView bus_select_list_item_name;
    private TextView bus_select_list_item_address;

    public BusSelectListItem(Context context, View view) {
        init(view);
    }

    private void init(View view) {
        bus_select_list_item_name = (TextView) view.findViewById(R.id.bus_select_list_item_name);
        bus_select_list_item_address = (TextView) view.findViewById(R.id.bus_select_list_item_address);
    }

    /**
     * The suggestion's key is the main text and its district the second line; a null bean leaves
     * the previous row text.
     */
    public void setData(SuggestionResult.SuggestionInfo bean, int position) {
        if (null != bean) {
            bus_select_list_item_name.setText(bean.key);
            bus_select_list_item_address.setText(bean.district);
        }


    }

}
