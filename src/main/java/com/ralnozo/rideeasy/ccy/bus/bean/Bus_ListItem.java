/*
 * Binds one bus line's data to the views of a list row and wires the row's two icons. The
 * constructor looks up the child views once. setData then fills the texts, shows the collected or
 * uncollected icon from BusCollectionState, and attaches click handlers. The chat icon opens
 * FriendSearchList at the line's boarding station. The collection icon calls clickCollection,
 * which toggles the saved state through BusCollectionState and updates the icon in its callbacks.
 * The isOnClick and boundBusId fields are shared between setData, the tap handler and those
 * callbacks. As a result, a row ignores taps while a request is pending and only repaints for the
 * line it currently shows.
 */
package com.ralnozo.rideeasy.ccy.bus.bean;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.BusAround;
import com.ralnozo.rideeasy.ccy.bus.BusCollectionState;
import com.ralnozo.rideeasy.ccy.bus.BusCollectionState.CollectionBusInterface;
import com.ralnozo.rideeasy.friend.FriendSearchList;

public class Bus_ListItem {

	private BusAround busAround;

	private TextView bus_item_line_name;
	private TextView bus_item_line_diatance;
	private TextView bus_item_start_end_name;
	private TextView bus_item_start_time;
	private TextView bus_item_end_time;
	private ImageView bus_line_collection_image;
	private Context context;
	private ImageView bus_chat_image;

	/**
	 * Set on a tap and cleared two seconds after a collection callback, from a background thread;
	 * volatile makes that write visible to the UI thread, so later taps are accepted again.
	 */
	private volatile boolean isOnClick = false;
	private String boundBusId;//当前绑定的线路id

	/**
	 * tempView must contain all seven ids looked up in init; otherwise those fields stay null and
	 * setData fails on them.
	 */
	public Bus_ListItem(Context context, View tempView, BusAround busAround) {
		init(tempView);
		this.busAround = busAround;
		this.context = context;

	}

	private void init(View tempView) {
		bus_item_line_name = (TextView) tempView.findViewById(R.id.bus_item_line_name);
		bus_item_line_diatance = (TextView) tempView.findViewById(R.id.bus_item_line_diatance);
		bus_item_start_end_name = (TextView) tempView.findViewById(R.id.bus_item_start_end_name);
		bus_item_start_time = (TextView) tempView.findViewById(R.id.bus_item_start_time);
		bus_item_end_time = (TextView) tempView.findViewById(R.id.bus_item_end_time);
		bus_line_collection_image = (ImageView) tempView.findViewById(R.id.bus_line_collection_image);
		bus_chat_image = (ImageView) tempView.findViewById(R.id.bus_chat_image);
	}

	/**
	 * Does nothing when baseInfo is null, leaving the previous texts and listeners in place. The
	 * final parameters are captured by the listeners, so each tap acts on the data of the latest
	 * setData call.
	 */
	public void setData(final BusBaseInfo baseInfo, final int position) {
		if (baseInfo != null) {
			bus_item_line_name.setText(baseInfo.getLinename() + "-" + baseInfo.getInStation());
			bus_item_start_end_name
					.setText(baseInfo.getStartStation() + "-" + baseInfo.getEndStation());
			bus_item_line_diatance.setText(baseInfo.getShowPosition());
			bus_item_start_time.setText(baseInfo.getStartTime());
			bus_item_end_time.setText(baseInfo.getEndTime());
			bus_line_collection_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
				}
			});
			// Turns the id into the same string form that clickCollection sends and the callbacks
			// compare against.
			boundBusId = baseInfo.getId() + "";
			// The icon reflects the saved state at bind time; later changes show up only through
			// the collection callbacks or a new setData.
			if (BusCollectionState.isCollected(baseInfo.getId())) {
				bus_line_collection_image.setImageResource(R.drawable.bus_line_collection_image);
			} else {
				bus_line_collection_image.setImageResource(R.drawable.bus_line_uncollection_image);
			}
			bus_chat_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FriendSearchList.class);
					intent.putExtra("lat", baseInfo.getInStationLat());
					intent.putExtra("lng", baseInfo.getInstationLng());
					intent.putExtra("stationName", baseInfo.getInStation());
					context.startActivity(intent);
				}
			});
			// This registration replaces the one set above, since a view holds a single click
			// listener. While isOnClick is true, further taps are dropped.
			bus_line_collection_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isOnClick) {
						isOnClick = true;
						clickCollection(baseInfo);
					}
				}
			});
		}

	}

	/**
	 * Sends the toggle for this line; the callback that fires decides the icon. collectionSuccess
	 * shows the collected icon, cancleSuccess the uncollected one, and failed leaves it as is.
	 * Every callback starts a thread that waits 2000 ms before accepting taps again.
	 */
	private void clickCollection(BusBaseInfo baseInfo) {
		BusCollectionState.collectionBusLine(context, "" + baseInfo.getId(),
				new CollectionBusInterface() {

					@Override
					public void failed() {
						// The wait runs on its own thread so the callback is not held up; an
						// interrupt during the sleep skips the reset and leaves isOnClick true.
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
						// Repaint only if this row still shows the line the request was for.
						if ((baseInfo.getId() + "").equals(boundBusId)) {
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
						// Same rebinding check as in collectionSuccess, here showing the
						// uncollected icon.
						if ((baseInfo.getId() + "").equals(boundBusId)) {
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
