/*
 * Binds one row of the nearby-stations list. The constructor finds the name and distance views,
 * and setData writes the station name and a distance label in metres or kilometres.
 */
package com.ralnozo.rideeasy.ccy.bus.bean;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

/**
 * 附近公交数据处理类
 */
public class BusAroundStationListItem {

    private TextView bus_station_distance_text;
    private TextView bus_station_name_text;
    private Context context;

    //初始化
    public BusAroundStationListItem(Context context, View convertView) {
        this.context = context;
        init(convertView);
    }

    /**
     * 初始化控件
     */
    private void init(View convertView) {
        bus_station_distance_text = (TextView) convertView.findViewById(R.id.bus_station_distance_text);
        bus_station_name_text = (TextView) convertView.findViewById(R.id.bus_station_name_text);
    }


    /**
     * 设置数据
     */
    public void setData(BusStationInfo baseInfo, int position) {
        // A null item leaves the row's text as it was.
        if (null != baseInfo) {
            bus_station_name_text.setText(baseInfo.getStationName());
            // getDistance is multiplied by 1000 before the cut-off, so the label switches to km at
            // a value of 1. For example, 1.234 gives 1234, shown as 1.2km through %.1f, while
            // 0.4567 gives 456.7, truncated to 456m.
            double distance = baseInfo.getDistance() * 1000;
            if (distance >= 1000) {
                bus_station_distance_text.setText(String.format("%.1f", distance / 1000) + "km");
            } else {
                bus_station_distance_text.setText((int) (baseInfo.getDistance() * 1000) + "m");
            }
        }
    }

    private SpannableStringBuilder parseText(String content) {
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        try {
            for (int i = 0; i < content.length(); i++) {
                char stemp = content.charAt(i);
                if ((stemp >= '0' && stemp <= '9') || stemp == '.'
                        || stemp == '?') {
                    style.setSpan(new ForegroundColorSpan(context.getResources()
                                    .getColor(R.color.red)), i, i + 1,
                            Spannable.SPAN_POINT_MARK);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();

        }
        return style;
    }
}
