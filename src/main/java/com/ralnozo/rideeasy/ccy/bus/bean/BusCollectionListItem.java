/*
 * Binds one row of the saved bus lines list from a BusBaseInfo. It fills the line, station,
 * distance and timetable texts. The collection icon passes the item id and row position to
 * BusCollection.DellCollBus, and the chat icon opens FriendSearchList for the boarding station.
 */
package com.ralnozo.rideeasy.ccy.bus.bean;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.ccy.bus.BusCollection;
import com.ralnozo.rideeasy.friend.FriendSearchList;

//公交收藏item类
public class BusCollectionListItem {

	private TextView bus_item_line_name;//公交名称
	private TextView bus_item_line_diatance;//距离信息
	private TextView bus_item_start_end_name;//起点终点
	private TextView bus_item_start_time;//首班时间
	private TextView bus_item_end_time;//末班时间
	private ImageView bus_line_collection_image;//公交收藏
	private ImageView bus_chat_image;//公交聊天
	private BusCollection busCollection;
	private Context context;
	
	/**
	 * init uses only the view, so it can run before the fields are stored; the BusCollection
	 * passed in receives the removal requests.
	 */
	public BusCollectionListItem(Context context,View view,BusCollection busCollection) {
		init(view);
		this.context = context;
		this.busCollection = busCollection;
	}
	/**
	 * 初始化view
	 * @param view
	 */
	private void init(View view){
		bus_item_line_name = (TextView) view.findViewById(R.id.bus_item_line_name);
		bus_item_line_diatance = (TextView) view.findViewById(R.id.bus_item_line_diatance);
		bus_item_start_end_name = (TextView) view.findViewById(R.id.bus_item_start_end_name);
		bus_item_start_time = (TextView) view.findViewById(R.id.bus_item_start_time);
		bus_item_end_time = (TextView) view.findViewById(R.id.bus_item_end_time);
		bus_line_collection_image = (ImageView) view.findViewById(R.id.bus_line_collection_image);
		bus_chat_image = (ImageView) view.findViewById(R.id.bus_chat_image);
	}
	/**
	 * 设置数据
	 * @param baseInfo
	 * @param position
	 */
	public void setData(final BusBaseInfo baseInfo,final int position){
		// With a null item nothing is written and any earlier listeners stay attached.
		if(null != baseInfo){
			// The title joins the line name and boarding station, so 12 and Park give 12-Park.
			bus_item_line_name.setText(baseInfo.getLinename()+"-"+baseInfo.getInStation());
			bus_item_start_end_name.setText(baseInfo.getStartStation()+"-"+baseInfo.getEndStation());		
			bus_item_line_diatance.setText(baseInfo.getShowDistance());		
			bus_item_start_time.setText(baseInfo.getStartTime());
			bus_item_end_time.setText(baseInfo.getEndTime());
			
			bus_line_collection_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is captured at bind time, so the owner receives the row index
					// current when setData last ran.
					busCollection.DellCollBus(baseInfo.getId(),position);
				}
			});
			bus_chat_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The extras lat, lng and stationName carry the boarding station's coordinates
					// and name, the same keys the nearby-line rows use.
					Intent intent = new Intent(context, FriendSearchList.class);
					intent.putExtra("lat", baseInfo.getInStationLat());
					intent.putExtra("lng", baseInfo.getInstationLng());
					intent.putExtra("stationName", baseInfo.getInStation());
					context.startActivity(intent);
				}
			});
		}
	}
}
