/*
 * Binds one row of a nearby-station line list. The constructor looks up the row's views and
 * measures the bus icon to get a spacing unit. setData turns a BusStationLineBaseInfo into text
 * and left margins that slide two animated bus icons along the row, and the collection icon
 * toggles the line's saved state through BusCollectionState. The volatile isOnClick flag is shared
 * by the click listener and the collection callbacks; it blocks repeat taps until a background
 * thread clears it about two seconds after a result. boundBusId records which line the row
 * currently shows, and setChatclick must be called on its own to wire the chat icon.
 */
package com.ralnozo.rideeasy.ccy.bus.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.BusCollectionState;
import com.ralnozo.rideeasy.friend.FriendSearchList;

/**
 * 附近公交详情数据处理类
 */
@SuppressLint("CutPasteId")
public class BusAroundStationDetailListItem {

    private RelativeLayout layout;//item布局
    private TextView bus_around_station_list_detail_item_name;//公交名称
    private TextView bus_around_station_list_detail_item_start_end_name;//起点终点
    private TextView bus_around_station_list_detail_item_time;//文字进度提示
    private TextView bus_station_item_bus1_time;//文字进度提示
    private TextView bus_station_item_bus2_time;//文字进度提示
    private SimpleDraweeView busimage1;//车辆图标动画
    private SimpleDraweeView busimage2;//车辆图标动画
    /**
     * First used for busimage1 in setData; setData then replaces it with a new instance for each
     * of the other three positioned views.
     */
    private RelativeLayout.LayoutParams layoutParams;//车辆位置布局参数
    private ImageView bus_line_collection_image;//公交收藏
    private ImageView bus_chat_image;//公交聊天
    private Context context;
    /**
     * Spacing unit in pixels: the measured width of the bus icon plus 30, set once in the
     * constructor. It is the minimum gap kept between the two icons and the amount taken off the
     * row width to get the track length.
     */
    private int width_bus = 0;
    /**
     * Row width in pixels passed by the caller; together with width_bus it bounds every margin
     * computed in setData.
     */
    private int width;
    /**
     * Tap guard for the collection icon. It is set on the click thread and cleared from a sleeper
     * thread, and volatile makes each write visible across them.
     */
    private volatile boolean isOnClick = false;
    /**
     * Line id as a string, refreshed on every setData with a non-null item; the collection
     * callbacks compare against it before changing the icon.
     */
    private String boundBusId;//当前绑定的线路id


    //初始化
    public BusAroundStationDetailListItem(Context context, View convertView, int width) {
        this.context = context;
        this.width = width;
        init(convertView);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        busimage1.measure(w, h);
        width_bus = busimage1.getMeasuredWidth();
        width_bus += 30;
    }

    // 像素转dp
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 初始化控件
     */
    private void init(View convertView) {
        layout = (RelativeLayout) convertView.findViewById(R.id.bus_around_station_detail_list_item_layout);
        bus_around_station_list_detail_item_name = (TextView) convertView.findViewById(R.id.bus_around_station_list_detail_item_name);
        bus_line_collection_image = (ImageView) convertView.findViewById(R.id.bus_line_collection_image);
        bus_chat_image = (ImageView) convertView.findViewById(R.id.bus_chat_image);
        bus_around_station_list_detail_item_start_end_name = (TextView) convertView.findViewById(R.id.bus_around_station_list_detail_item_start_end_name);
        bus_around_station_list_detail_item_time = (TextView) convertView.findViewById(R.id.bus_around_station_list_detail_item_time);
        bus_station_item_bus1_time = (TextView) convertView.findViewById(R.id.bus_station_item_bus1_time);
        bus_station_item_bus2_time = (TextView) convertView.findViewById(R.id.bus_station_item_bus2_time);
        busimage1 = (SimpleDraweeView) convertView.findViewById(R.id.bus_station_item_bus1_image);
        busimage2 = (SimpleDraweeView) convertView.findViewById(R.id.bus_station_item_bus2_image);
        DraweeController mDraweeController1 = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                .setUri(Uri.parse("res://" + context.getPackageName() + "/2130837578"))
                .build();
        DraweeController mDraweeController2 = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
                .setUri(Uri.parse("res://" + context.getPackageName() + "/2130837578"))
                .build();
        busimage1.setController(mDraweeController1);
        busimage2.setController(mDraweeController2);
    }


    /**
     * 设置数据
     */
    public void setData(final BusStationLineBaseInfo baseInfo, int position) {
        if (null != baseInfo) {
            int wait_time1 = baseInfo.getTime();
            int wait_time2 = baseInfo.getSecondTime();
            String show_state_1 = baseInfo.getShowTime();
            String show_state_2 = baseInfo.getShowSecondTime();
            int marginLeft1 = width_bus;
            int marginLeft2 = width_bus;
            // Default summary, kept only when status is non-empty and matches neither NOBUS nor
            // CLOSE.
            String showString = "无车辆信息";
            String status = baseInfo.getStatus();
            // metroType starts true and becomes false only when the line name is longer than two
            // characters and begins with 地铁; false drops the distance from the summary built
            // below.
            boolean metroType = true;
            if (baseInfo.getBusLineName().length() > 2) {
                if (baseInfo.getBusLineName().substring(0, 2).equals("地铁")) {
                    metroType = false;
                } else {
                    metroType = true;
                }
            }

            // Parking margin for both icons when no bus runs: width 600 and width_bus 60 give 535.
            int allLeft = width - width_bus - 5;
            // Empty status means live arrival data. A negative first wait parks icon 1 at the far
            // right and builds the summary from the station index and show time only.
            if (TextUtils.isEmpty(status)) {
                if (wait_time1 < 0) {
                    marginLeft1 = width - width_bus;
                    showString = baseInfo.getShowStationIndex() + "-" + baseInfo.getShowTime();
                } else {
                    // The track width over 30 gives pixels per unit of wait: width 600 and
                    // width_bus 60 give 540 / 30 = 18, so a wait of 10 puts the icon at 180. Waits
                    // of 28 or more are capped at width minus two spacing units (480), and the
                    // last branch catches products beyond the track.
                    int temp = (width - width_bus) / 30;
                    if (wait_time1 >= 28) {
                        marginLeft1 = width - width_bus - width_bus;
                    } else if (temp * wait_time1 <= width - width_bus) {
                        marginLeft1 = temp * wait_time1;
                    } else {
                        marginLeft1 = width - width_bus;
                    }
                    if (metroType) {
                        showString = baseInfo.getShowStationIndex() + "-" + baseInfo.getShowDistance()
                                + "-" + show_state_1;
                    } else {
                        showString = baseInfo.getShowStationIndex() + "-" + show_state_1;
                    }
                }

                // Icon 2 uses the same scale, but its cap for waits of 28 or more is width -
                // width_bus (540), one unit further right than icon 1's cap. A negative second
                // wait also hides icon 2 further down.
                if (wait_time2 < 0) {
                    marginLeft2 = width - width_bus;
                } else {
                    int temp = (width - width_bus) / 30;
                    if (wait_time2 >= 28) {
                        marginLeft2 = width - width_bus;
                    } else if (temp * wait_time2 <= width - width_bus) {
                        marginLeft2 = temp * wait_time2;
                    } else {
                        marginLeft2 = width - width_bus;
                    }
                }
            } else {
                // Non-empty status: NOBUS and CLOSE put both icons at allLeft and replace both
                // labels. Any other status keeps the default margins of width_bus and the default
                // summary.
                if (status.equals(BusStationLineBaseInfo.NOBUS)) {
                    marginLeft1 = allLeft;
                    marginLeft2 = allLeft;
                    showString = "待发车|距?公里|约?到达";
                    show_state_1 = "待发车";
                    show_state_2 = "待发车";
                } else if (status.equals(BusStationLineBaseInfo.CLOSE)) {
                    marginLeft1 = allLeft;
                    marginLeft2 = allLeft;
                    showString = "已收车|" + baseInfo.getShowCloseTime();
                    show_state_1 = "已收车";
                    show_state_2 = "已收车";
                }
            }

            // Keeps icon 1 at least half a spacing unit from the left edge: a wait of 0 yields 0,
            // which is raised here to 30.
            if (marginLeft1 < width_bus / 2) {
                marginLeft1 = width_bus / 2;
            }
            // When both icons sit at allLeft (no bus or closed) they are left on top of each
            // other; otherwise icon 2 is kept at least one spacing unit right of icon 1.
            if (marginLeft1 == allLeft && marginLeft2 == allLeft) {

            } else {
                // With width 600 and width_bus 60, waits of 10 and 12 give 180 and 216, a gap of
                // 36 < 60. Since 216 is below 480, icon 2 moves to 240. If icon 2 is already at
                // 480 or beyond, icon 1 is pulled back to 60 left of it instead.
                if (marginLeft2 - marginLeft1 < width_bus) {

                    if (marginLeft2 >= (width - width_bus) - width_bus) {
                        marginLeft1 = marginLeft2 - width_bus;
                    } else {
                        marginLeft2 = marginLeft1 + width_bus;
                    }
                }
            }
            // Each time label gets the same left offset as its icon so the two line up
            // horizontally.
            layoutParams.setMargins(marginLeft1, 0, 0, 0);
            busimage1.setLayoutParams(layoutParams);
            //设置车辆到站时间
            layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(marginLeft1, 0, 0, 0);
            bus_station_item_bus1_time.setLayoutParams(layoutParams);

            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(marginLeft2, 0, 0, 0);
            busimage2.setLayoutParams(layoutParams);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(marginLeft2, 0, 0, 0);
            bus_station_item_bus2_time.setLayoutParams(layoutParams);
            // The second bus is shown only when its wait is non-negative, whatever the status.
            if (wait_time2 < 0) {
                busimage2.setVisibility(View.GONE);
                bus_station_item_bus2_time.setVisibility(View.GONE);
            } else {
                busimage2.setVisibility(View.VISIBLE);
                bus_station_item_bus2_time.setVisibility(View.VISIBLE);
            }
            bus_around_station_list_detail_item_name.setText(baseInfo
                    .getBusLineName());
            bus_around_station_list_detail_item_start_end_name.setText(baseInfo
                    .getStartStationName()
                    + "-" + baseInfo.getEndStationName());
            // Only the summary is colored by parseText. The per-icon labels show the raw
            // show-state strings, which NOBUS and CLOSE overwrite.
            SpannableStringBuilder spannableStringBuilder = parseText(showString);
            bus_around_station_list_detail_item_time.setText(spannableStringBuilder);
            bus_station_item_bus1_time.setText(show_state_1);
            bus_station_item_bus2_time.setText(show_state_2);
            // Stored before the listener is set so that later callbacks can tell whether this row
            // still shows the same line.
            boundBusId = baseInfo.getBusid() + "";
            // The icon reflects BusCollectionState at bind time; the listener below leaves
            // repainting to the collection callbacks.
            if (BusCollectionState.isCollected(baseInfo.getBusid())) {
                bus_line_collection_image
                        .setImageResource(R.drawable.bus_line_collection_image);
            } else {
                bus_line_collection_image
                        .setImageResource(R.drawable.bus_line_uncollection_image);
            }
            bus_line_collection_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the first tap proceeds; isOnClick stays true until a collection
                    // callback's sleeper thread resets it.
                    if (!isOnClick) {
                        isOnClick = true;
                        clickCollection(baseInfo);
                    }
                }
            });
        }
    }

    /**
     * Kept apart from setData, so a row keeps whichever chat target it was last given. A click
     * opens FriendSearchList with the extras lat, lng and stationName.
     */
    public void setChatclick(final double lat, final double lng, final String stationName) {
        bus_chat_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FriendSearchList.class);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                intent.putExtra("stationName", stationName);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Returns a styled copy of the summary, and null becomes an empty string. Colors are applied
     * per character; any Throwable while styling is printed and the partly styled text is still
     * returned.
     */
    private SpannableStringBuilder parseText(String content) {
        if (content == null) {
            content = "";
        }
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        try {
            // A leading 待发车 or 已收车, three characters long, is colored orange as a whole.
            if (content.startsWith("待发车") || content.startsWith("已收车")) {
                style.setSpan(new ForegroundColorSpan(context.getResources()
                                .getColor(R.color.orange)), 0, 3,
                        Spannable.SPAN_POINT_MARK);
            }

            // Each character is then checked: the '|' separator is colored black, and digits, '.',
            // '?' and ':' orange. In 待发车|距?公里|约?到达 the question marks turn orange and the bars
            // black.
            for (int i = 0; i < content.length(); i++) {
                char stemp = content.charAt(i);
                if(stemp=='|'){
                    style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), i, i+1,
                            Spannable.SPAN_POINT_MARK);
                }
                if ((stemp >= '0' && stemp <= '9') || stemp == '.'
                        || stemp == '?' || stemp == ':') {

                    style.setSpan(new ForegroundColorSpan(context.getResources()
                                    .getColor(R.color.orange)), i, i + 1,
                            Spannable.SPAN_POINT_MARK);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();

        }
        return style;
    }

    /**
     * 收藏公交
     */
    private void clickCollection(final BusStationLineBaseInfo baseInfo) {
        // Each handler ends by starting a thread that sleeps 2000 ms and then clears isOnClick, so
        // the icon accepts a new tap about two seconds after any result.
        BusCollectionState.collectionBusLine(context, baseInfo.getBusid() + "",
                new BusCollectionState.CollectionBusInterface() {

                    @Override
                    public void failed() {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                    isOnClick = false;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void collectionSuccess() {
                        // The row may have been rebound to another line while the request ran.
                        // Comparing with boundBusId limits the icon change to a row still showing
                        // this line.
                        if ((baseInfo.getBusid() + "").equals(boundBusId)) {
                            bus_line_collection_image
                                    .setImageResource(R.drawable.bus_line_collection_image);
                        }
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                    isOnClick = false;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void cancleSuccess() {
                        // Same bound-line check as collectionSuccess, followed by the uncollected
                        // icon.
                        if ((baseInfo.getBusid() + "").equals(boundBusId)) {
                            bus_line_collection_image
                                    .setImageResource(R.drawable.bus_line_uncollection_image);
                        }
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                    isOnClick = false;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                });
    }
}
