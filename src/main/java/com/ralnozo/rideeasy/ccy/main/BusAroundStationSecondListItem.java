/*
 * Holds the views of one bus-line row under a station and binds a line to it: name, arrival text,
 * destination and a favourite toggle. Tapping the toggle hands the line id to
 * BusCollectionState.collectionBusLine. The callback updates the icon only if the row still shows
 * that line. After any outcome, a background thread clears the click lock two seconds later, so
 * taps during a request and shortly after it are ignored.
 */
package com.ralnozo.rideeasy.ccy.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.BusCollectionState;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationLineBaseInfo;

public class BusAroundStationSecondListItem {

    private Context context;
    private View view;
    private ImageView bus_line_collection_image;
    private TextView bus_line_name_text;
    private TextView bus_line_time_text;
    private TextView bus_line_direction_text;
    private View division_line;
    /**
     * Click lock: set on the UI thread when a request starts and cleared from a worker thread,
     * hence volatile.
     */
    private volatile boolean isOnClick  = false;
    private String boundBusId;//当前绑定的线路id

    public BusAroundStationSecondListItem(Context context, View view) {
        this.context = context;
        this.view = view;
        init();
    }

    private void init() {
        bus_line_collection_image = (ImageView) view.findViewById(R.id.bus_line_collection_image);
        bus_line_name_text = (TextView) view.findViewById(R.id.bus_line_name_text);
        bus_line_time_text = (TextView) view.findViewById(R.id.bus_line_time_text);
        bus_line_direction_text = (TextView) view.findViewById(R.id.bus_line_direction_text);
        division_line = view.findViewById(R.id.division_line);
    }

    public void setData(final BusStationLineBaseInfo busStationLineBaseInfo , boolean isLastChild ) {
        try {
            // An empty status shows the line's time; NOBUS and CLOSE show fixed text; any other
            // status leaves the time text blank.
            String showString = "";
            String status = busStationLineBaseInfo.getStatus();
            if(TextUtils.isEmpty(status)){
                showString = busStationLineBaseInfo.getShowTime();
            }else if(BusStationLineBaseInfo.NOBUS.equals(status)){
                showString = "待发车";
            }else if(BusStationLineBaseInfo.CLOSE.equals(status)){
                showString = "已收车";
            }
            bus_line_name_text.setText(busStationLineBaseInfo.getBusLineName());
            bus_line_time_text.setText(showString);
            bus_line_direction_text.setText("开往"+busStationLineBaseInfo.getEndStationName()+"");
            // Stored as text so the callbacks can match it against their own line's id after the
            // row has been rebound.
            boundBusId = busStationLineBaseInfo.getBusid() + "";
            // The icon is set from the stored state on each bind, so a recycled row never keeps
            // the previous line's icon.
            if( BusCollectionState.isCollected(busStationLineBaseInfo.getBusid()) ){
                bus_line_collection_image.setImageResource(R.drawable.bus_line_collection_image);
            }else {
                bus_line_collection_image.setImageResource(R.drawable.bus_line_uncollection_image);
            }
            bus_line_collection_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While a request or its two-second cooldown is pending, further taps do
                    // nothing; the lock belongs to the holder, so it survives rebinding to another
                    // line.
                    if(!isOnClick){
                        isOnClick = true;
                        clickCollection(busStationLineBaseInfo);
                    }
                }
            });
            // Only the last line under a station shows the separator, marking where the next
            // station group begins.
            if(isLastChild){
                division_line.setVisibility(View.VISIBLE);
            }else {
                division_line.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The outcome arrives through collectionSuccess, cancleSuccess or failed, and each of them
     * schedules the lock release.
     */
    private void clickCollection(BusStationLineBaseInfo busStationLineBaseInfo) {
        BusCollectionState.collectionBusLine(context, busStationLineBaseInfo.getBusid() + "", new BusCollectionState.CollectionBusInterface() {
            @Override
            public void collectionSuccess() {
                if ((busStationLineBaseInfo.getBusid() + "").equals(boundBusId)) {
                    bus_line_collection_image.setImageResource(R.drawable.bus_line_collection_image);
                }
                // Sleeping on a separate thread keeps the two-second cooldown off the calling
                // thread.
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
                if ((busStationLineBaseInfo.getBusid() + "").equals(boundBusId)) {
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

            @Override
            public void failed() {
                // A failure leaves the icon unchanged but still releases the lock, so the user can
                // retry.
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
