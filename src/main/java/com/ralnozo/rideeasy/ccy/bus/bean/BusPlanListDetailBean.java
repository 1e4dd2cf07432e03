package com.ralnozo.rideeasy.ccy.bus.bean;

import com.baidu.mapapi.model.LatLng;

/**
 * One row of a route plan's steps. Type: 1 walk, 2 and 3 a ride, 4 the start, 5 the end. A walk
 * keeps its two ends for the map; a ride keeps its line, boarding and alighting stops and the
 * number of stops passed. Text fields start as empty strings, not null.
 */
public class BusPlanListDetailBean {

	/**
	 * 步骤类型
	 */
	private int type;
	/**
	 * 步骤说明
	 */
	private String content = "";
	/**
	 * 能否点击查看
	 */
	private boolean canClick;
	private LatLng startLatLng;
	private LatLng endLatLng;
	/**
	 * 乘坐的线路
	 */
	private String lineName = "";
	/**
	 * 上车站
	 */
	private String busStartName = "";
	/**
	 * 下车站
	 */
	private String busEndName = "";
	/**
	 * 经过的站数
	 */
	private int busPassStationCount;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isCanClick() {
		return canClick;
	}

	public void setCanClick(boolean canClick) {
		this.canClick = canClick;
	}

	public LatLng getStartLatLng() {
		return startLatLng;
	}

	public void setStartLatLng(LatLng startLatLng) {
		this.startLatLng = startLatLng;
	}

	public LatLng getEndLatLng() {
		return endLatLng;
	}

	public void setEndLatLng(LatLng endLatLng) {
		this.endLatLng = endLatLng;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getBusStartName() {
		return busStartName;
	}

	public void setBusStartName(String busStartName) {
		this.busStartName = busStartName;
	}

	public String getBusEndName() {
		return busEndName;
	}

	public void setBusEndName(String busEndName) {
		this.busEndName = busEndName;
	}

	public int getBusPassStationCount() {
		return busPassStationCount;
	}

	public void setBusPassStationCount(int busPassStationCount) {
		this.busPassStationCount = busPassStationCount;
	}
}
