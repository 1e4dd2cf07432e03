/*
 * Holds the views of one station row and binds a station to them: its name, its distance in
 * metres, and a chat icon that opens FriendSearchList for that station's position and name.
 */
package com.ralnozo.rideeasy.ccy.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.bean.BusStationInfo;
import com.ralnozo.rideeasy.friend.FriendSearchList;

public class BusAroundStationFirstListItem {

    private Context context;
    private View view;

    private ImageView bus_chat_image;
    private TextView bus_station_distance_text;
    private TextView bus_station_name_text;
    private View division_line;

    public BusAroundStationFirstListItem(Context context, View view) {
        this.context = context;
        this.view = view;
        init();
    }

    /**
     * Looks up the child views once, when the holder is created, so rebinding a recycled row needs
     * no further searches.
     */
    private void init() {
        bus_chat_image = (ImageView) view.findViewById(R.id.bus_chat_image);
        bus_station_distance_text = (TextView) view.findViewById(R.id.bus_station_distance_text);
        bus_station_name_text = (TextView) view.findViewById(R.id.bus_station_name_text);
        division_line = view.findViewById(R.id.division_line);
    }

    public void setData(final BusStationInfo busStationInfo , boolean isExpanded) {
        try {
            bus_station_name_text.setText(busStationInfo.getStationName());
            // Distance is multiplied by 1000 and cast to int, which truncates; 0.3456 becomes 345,
            // shown as "345米".
            bus_station_distance_text.setText((int)(busStationInfo.getDistance()*1000) + "米");
            // A new listener is set on every bind, so a recycled row opens the search for the
            // station it currently shows, not the one it was built for.
            bus_chat_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context , FriendSearchList.class);
                    intent.putExtra("lat",busStationInfo.getLat());
                    intent.putExtra("lng",busStationInfo.getLon());
                    intent.putExtra("stationName",busStationInfo.getStationName());
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
