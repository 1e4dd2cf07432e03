/*
 * Binds one row of the saved stations list: the station name, its line names and a delete icon.
 * The delete icon asks the BusCollectionStation owner to remove the item by id and row position.
 */
package com.ralnozo.rideeasy.ccy.bus.bean;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.BusCollectionStation;

//公交站点收藏item类
public class BusCollectionStationListItem {

	private TextView bus_around_station_list_item_name;//站点名称
	private TextView bus_around_station_list_item_linenames;//公交线路
	private ImageView bus_collection_delete_image;//删除
	private BusCollectionStation busCollection;
	
	/**
	 * init runs first, and then the owner that handles deletion is stored.
	 */
	public BusCollectionStationListItem(Context context,View view,BusCollectionStation busCollection) {
		init(view);
		this.busCollection = busCollection;
	}
	
	/**
	 * 初始化view
	 * @param view
	 */
	private void init(View view){
		bus_collection_delete_image = (ImageView) view.findViewById(R.id.bus_collection_delete_image);
		bus_around_station_list_item_name = (TextView) view.findViewById(R.id.bus_around_station_list_item_name);
		bus_around_station_list_item_linenames = (TextView) view.findViewById(R.id.bus_around_station_list_item_linenames);
	}
	/**
	 * 设置数据
	 * @param baseInfo
	 * @param position
	 */
	public void setData(final BusStationInfo baseInfo,final int position){
		// A null item leaves the texts and the delete listener as they were.
		if(null != baseInfo){
			bus_around_station_list_item_name.setText(baseInfo.getStationName());
			bus_around_station_list_item_linenames.setText(baseInfo.getLineNames());				
			bus_collection_delete_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Any Exception from the removal is caught and its stack trace printed, so it
					// does not propagate out of the click handler.
					try {
						busCollection.DellCollBus(baseInfo.getId(),position);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
