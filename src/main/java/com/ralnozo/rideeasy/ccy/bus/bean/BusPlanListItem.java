/*
 * Summarises one transit route option in two text lines. The first line is the bus names joined by
 * "->". The second line gives total duration, total stops and walking distance, all gathered in a
 * single pass over the route's step groups.
 */
package com.ralnozo.rideeasy.ccy.bus.bean;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.search.core.BusInfo;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.ralnozo.rideeasy.R;

import java.util.List;

/**
 * Bus换乘方案一的 list的每一條数据
 */

public class BusPlanListItem {
    private Context context;

    private TextView bus_plan_list_item_name;
    private TextView bus_plan_list_item_content;

    public BusPlanListItem(Context context, View view) {
        this.context = context;
        init(view);
    }

    private void init(View view) {
        bus_plan_list_item_name = (TextView) view.findViewById(R.id.bus_plan_list_item_name);
        bus_plan_list_item_content = (TextView) view.findViewById(R.id.bus_plan_list_item_content);
    }

    public void setData(MassTransitRouteLine bean, int position) {
        if (null != bean) {
            String name = "";
            String content = "";

            int walkDiatance = 0;
            int totalPassStation = 0;
            int totalTransferCount = 0;

            List<List<MassTransitRouteLine.TransitStep>> transitSteps = bean.getNewSteps();
            for (int i = 0; i < transitSteps.size(); i++) {
                // Only the first step of each group is read; an empty inner list throws
                // IndexOutOfBoundsException.
                MassTransitRouteLine.TransitStep stemp = transitSteps.get(i).get(0);
                BusInfo busInfo = stemp.getBusInfo();
                if (null != busInfo) {
                    totalTransferCount += 1;
                    name += "->" + busInfo.getName();
                    totalPassStation += busInfo.getStopNum();
                }
                if (stemp.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_WALK) {
                    walkDiatance += stemp.getDistance();
                }
            }

            // Drops the separator before the first name: "->1路->2路" becomes "1路->2路". A route with
            // no bus leg leaves the name empty.
            name = name.replaceFirst("->", "");
            bus_plan_list_item_name.setText(name);

            content += parseTime(bean.getDuration()) + " · ";
            content += totalPassStation + "站 · ";

            String walkContent = "";
            if (walkDiatance > 1000) {
                // The integer division trims to two decimals: 1534 m gives 153, then 1.53公里.
                // Exactly 1000 m still shows "1000米".
                walkContent += walkDiatance / 10 / 100f + "公里";
            } else {
                walkContent += walkDiatance + "米";
            }
            content += "步行" + walkContent;
            bus_plan_list_item_content.setText(content);
        }


    }

    /**
     * Turns seconds into text. 59 gives "59秒" and 150 gives "2分钟"; from 3600 up the minutes are
     * dropped when zero, so 3600 gives "1小时" and 5430 gives "1小时30分钟".
     */
    private String parseTime(int duration) {
        String result = "";
        if (duration < 60) {
            result = duration + "秒";
        } else if (duration < 3600) {
            result = duration / 60 + "分钟";
        } else {
            if (duration / 60 % 60 == 0) {
                result = duration / 60 / 60 + "小时";
            } else {
                result = duration / 60 / 60 + "小时" + duration / 60 % 60 + "分钟";
            }

        }
        return result;
    }
}
