/*
 * Binds one row of a transit plan's step list to its views. The constructor looks up every child
 * view once through init, and setData then shows the section for the bean's type. Type 1 shows the
 * walk section and type 2 the bus-ride section. Types 4 and 5 share the start section for the
 * start and end points, switching the icon and which connector line shows. setData first hides all
 * three sections, so any other type leaves the row blank.
 */
package com.ralnozo.rideeasy.ccy.bus.bean;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

/**
 * Bus换乘方案一的 list的每一條数据
 */

public class BusPlanListDetailItem {
    private Context context;

    /**
     * Views of the start/end section; the top and bottom lines are the connectors above and below
     * its icon.
     */
    private RelativeLayout bus_plan_list_detail_start_relativeLayout;
    private ImageView bus_plan_list_detail_start_image;
    private TextView bus_plan_list_detail_start_name;
    private View bus_plan_list_detail_bottom_line;
    private View bus_plan_list_detail_top_line;

    private RelativeLayout bus_plan_list_detail_walk_relativeLayout;
    private TextView bus_plan_list_detail_walk_name;

    private RelativeLayout bus_plan_list_detail_bus_relativeLayout;
    private TextView bus_plan_list_detail_bus_name;
    private TextView bus_plan_list_detail_bus_start_name;
    private TextView bus_plan_list_detail_bus_detail;
    private TextView bus_plan_list_detail_bus_detail_station;
    private TextView bus_plan_list_detail_bus_end_name;

    /**
     * One span object per row holder; each bind attaches it to a fresh builder, so it marks only
     * the text of the latest bind.
     */
    ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#6fba2c"));

    public BusPlanListDetailItem(Context context, View view) {
        this.context = context;
        init(view);
    }

    /**
     * Must run before setData, which assumes every field is set; the constructor guarantees this
     * by calling it first.
     */
    private void init(View view) {
        bus_plan_list_detail_start_relativeLayout = (RelativeLayout) view.findViewById(R.id.bus_plan_list_detail_start_relativeLayout);
        bus_plan_list_detail_start_image = (ImageView) view.findViewById(R.id.bus_plan_list_detail_start_image);
        bus_plan_list_detail_start_name = (TextView) view.findViewById(R.id.bus_plan_list_detail_start_name);
        bus_plan_list_detail_bottom_line = view.findViewById(R.id.bus_plan_list_detail_bottom_line);
        bus_plan_list_detail_top_line = view.findViewById(R.id.bus_plan_list_detail_top_line);

        bus_plan_list_detail_walk_relativeLayout = (RelativeLayout) view.findViewById(R.id.bus_plan_list_detail_walk_relativeLayout);
        bus_plan_list_detail_walk_name = (TextView) view.findViewById(R.id.bus_plan_list_detail_walk_name);

        bus_plan_list_detail_bus_relativeLayout = (RelativeLayout) view.findViewById(R.id.bus_plan_list_detail_bus_relativeLayout);
        bus_plan_list_detail_bus_name = (TextView) view.findViewById(R.id.bus_plan_list_detail_bus_name);
        bus_plan_list_detail_bus_start_name = (TextView) view.findViewById(R.id.bus_plan_list_detail_bus_start_name);
        bus_plan_list_detail_bus_detail = (TextView) view.findViewById(R.id.bus_plan_list_detail_bus_detail);
        bus_plan_list_detail_bus_detail_station = (TextView) view.findViewById(R.id.bus_plan_list_detail_bus_detail_station);
        bus_plan_list_detail_bus_end_name = (TextView) view.findViewById(R.id.bus_plan_list_detail_bus_end_name);
    }

    /**
     * Row views are reused for different step types, so every section is hidden before one is
     * shown; otherwise a recycled row could show a walk and a bus section together.
     */
    private void  initType() {
        bus_plan_list_detail_start_relativeLayout.setVisibility(View.GONE);
        bus_plan_list_detail_walk_relativeLayout.setVisibility(View.GONE);
        bus_plan_list_detail_bus_relativeLayout.setVisibility(View.GONE);
    }

    /**
     * A null bean changes nothing, so the row keeps whatever an earlier bind showed.
     */
    public void setData(BusPlanListDetailBean bean, int position) {
        if (null != bean) {
            initType();
            switch (bean.getType()) {
                case 1:
                    bus_plan_list_detail_walk_relativeLayout.setVisibility(View.VISIBLE);
                    bus_plan_list_detail_walk_name.setText(bean.getContent());
                    break;
                case 2:
                    bus_plan_list_detail_bus_relativeLayout.setVisibility(View.VISIBLE);
                    bus_plan_list_detail_bus_name.setText(bean.getLineName());
                    bus_plan_list_detail_bus_start_name.setText(bean.getBusStartName());
                    bus_plan_list_detail_bus_end_name.setText(bean.getBusEndName());
                    // The appended label "【查看详情】" is exactly 6 characters, which the span below
                    // depends on; a null content prints as the text "null".
                    bus_plan_list_detail_bus_detail.setText(bean.getContent() + "\n【查看详情】");

                    // colour the trailing 6-character link text green
                    SpannableStringBuilder builder = new SpannableStringBuilder(bus_plan_list_detail_bus_detail.getText().toString());
                    // The span covers the last 6 characters, which is the label. For content "abc"
                    // the text is "abc\n【查看详情】", 10 characters long, so the span runs from 4 to
                    // 10.
                    builder.setSpan(greenSpan, bus_plan_list_detail_bus_detail.getText().toString().length() - 6, bus_plan_list_detail_bus_detail.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    bus_plan_list_detail_bus_detail.setText(builder);

                    bus_plan_list_detail_bus_detail_station.setText(bean.getBusPassStationCount() + "站");
                    break;
                case 4:
                    bus_plan_list_detail_start_relativeLayout.setVisibility(View.VISIBLE);
                    // The end case sets its own icon, so this must be set on every start bind, not
                    // left from a previous one.
                    bus_plan_list_detail_start_image.setBackgroundResource(R.drawable.bus_start_image);
                    bus_plan_list_detail_start_name.setText("起点(" + bean.getContent() + ")");
                    // The start point has nothing above it, so only the bottom connector shows;
                    // the end case below does the reverse.
                    bus_plan_list_detail_top_line.setVisibility(View.GONE);
                    bus_plan_list_detail_bottom_line.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    bus_plan_list_detail_start_relativeLayout.setVisibility(View.VISIBLE);
                    bus_plan_list_detail_start_image.setBackgroundResource(R.drawable.bus_end_image);
                    bus_plan_list_detail_start_name.setText(bean.getContent());
                    bus_plan_list_detail_top_line.setVisibility(View.VISIBLE);
                    bus_plan_list_detail_bottom_line.setVisibility(View.GONE);
                    break;
                // Unknown types, including 3, leave every section hidden.
                default:
                    break;
            }
        }


    }

}
