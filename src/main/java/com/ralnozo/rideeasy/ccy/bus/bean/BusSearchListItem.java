/*
 * Binds one bus-line search row: the line name, its endpoints, first and last times, and a
 * collection toggle icon. setData fills the text, records the bound line id and sets the icon from
 * BusCollectionState. A tap calls clickCollection, which hands the toggle to BusCollectionState.
 * The isOnClick flag blocks further taps until 2 seconds after any callback returns.
 */
package com.ralnozo.rideeasy.ccy.bus.bean;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.BusCollectionState;
import com.ralnozo.rideeasy.ccy.bus.BusSearch;

/**
 *  公交线查询 list的每一條数据
 */

public class BusSearchListItem {
    private Context context;
    private TextView bus_item_line_name;
    private TextView bus_item_start_end_name;
    private TextView bus_item_start_time;
    private TextView bus_item_end_time;
    private ImageView bus_line_collection_image;

    /**
     * Volatile because the reset happens on the sleeper threads while the check runs on the click
     * thread.
     */
    private volatile boolean isOnClick = false;
    private String boundBusId;//当前绑定的线路id

    public BusSearchListItem(Context context, View view, BusSearch busSearch) {
        init(view);
        this.context = context;
    }

    private void init(View view) {
        bus_item_line_name = (TextView) view.findViewById(R.id.bus_item_line_name);
        bus_item_start_end_name = (TextView) view.findViewById(R.id.bus_item_start_end_name);
        bus_item_start_time = (TextView) view.findViewById(R.id.bus_item_start_time);
        bus_item_end_time = (TextView) view.findViewById(R.id.bus_item_end_time);

        bus_line_collection_image = (ImageView) view.findViewById(R.id.bus_line_collection_image);

    }

    public void setData(final BusBaseInfo baseInfo, int position) {
        if (null != baseInfo) {
            bus_item_line_name.setText(baseInfo.getLinename());
            bus_item_start_end_name.setText(baseInfo.getStartStation() + "-" + baseInfo.getEndStation());
            bus_item_start_time.setText(baseInfo.getStartTime());
            bus_item_end_time.setText(baseInfo.getEndTime());

            bus_line_collection_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isOnClick){
                        isOnClick = true;
                        clickCollection(baseInfo);
                    }

                }
            });
            // Rows are reused, so callbacks compare their own line id with this value before
            // touching the icon.
            boundBusId = baseInfo.getId() + "";
            if (BusCollectionState.isCollected(baseInfo.getId())) {
                bus_line_collection_image.setImageResource(R.drawable.bus_line_collection_image);
            } else {
                bus_line_collection_image.setImageResource(R.drawable.bus_line_uncollection_image);
            }

            // The listener captures this bind's baseInfo. Each setData call replaces the previous
            // listener, so a tap acts on the line currently shown.
            bus_line_collection_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isOnClick){
                        isOnClick = true;
                        clickCollection(baseInfo);
                    }
                }
            });


        }
    }

    /**
     * The icon changes only on a success callback, and only if the row still shows the same line;
     * every outcome unlocks taps after a 2-second sleep on a new thread.
     */
    private void clickCollection(BusBaseInfo baseInfo) {
        BusCollectionState.collectionBusLine(context, baseInfo.getId() + "", new BusCollectionState.CollectionBusInterface() {
            @Override
            public void failed() {
                // On failure the icon is left unchanged, and only the tap lock is released.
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
                // A late result for a line whose row has since been rebound to another line must
                // not repaint that row.
                if ((baseInfo.getId() + "").equals(boundBusId)) {
                    bus_line_collection_image.setImageResource(R.drawable.bus_line_collection_image);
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
                if ((baseInfo.getId() + "").equals(boundBusId)) {
                    bus_line_collection_image.setImageResource(R.drawable.bus_line_uncollection_image);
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
