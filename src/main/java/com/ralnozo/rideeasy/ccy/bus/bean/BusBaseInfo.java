/*
 * Plain holder for one saved bus line seen from a boarding station. It keeps the line and full
 * names, end stations, first and last times, and the boarding station's name, id, index and
 * coordinates. It also keeps a distance in metres and a preformatted distance text. String fields
 * start as empty strings rather than null, and getShowPosition derives a display label from the
 * metre distance.
 */
package com.ralnozo.rideeasy.ccy.bus.bean;

import com.ralnozo.rideeasy.bll.Conn;

import java.text.DecimalFormat;

public class BusBaseInfo {

	/**
	 * 本地缓存编号
	 */
	private String id = "";
	/**
	 * 线路名称
	 */
	private String linename = "";
	private  String allName = "";
	
	/**
	 * 起点站
	 */
	private String startStation = "";
    /**
     * 终点站
     */
	private String endStation = "";
	/**
	 * 首末班时间
	 */
	private String startTime = "";
	private String endTime = "";
	/**
	 * 乘车站点名称
	 */
	private String inStation = "";
	/**
	 * 乘车站点编号
	 */
	private String inStationID = "";

	/**
	 * Stored as an int and 0 until set; the setter keeps any value as given.
	 */
	private int IsBus = 0; //是否公交

	
	public int getIsBus() {
		return IsBus;
	}

	public void setIsBus(int isBus) {
		IsBus = isBus;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInStationID() {
		return inStationID;
	}

	public void setInStationID(String inStationID) {
		this.inStationID = inStationID;
	}

	public int getInStationIndex() {
		return inStationIndex;
	}

	public void setInStationIndex(int inStationIndex) {
		this.inStationIndex = inStationIndex;
	}

	public double getInStationLat() {
		return inStationLat;
	}

	public void setInStationLat(double inStationLat) {
		this.inStationLat = inStationLat;
	}

	public double getInstationLng() {
		return instationLng;
	}

	public void setInstationLng(double instationLng) {
		this.instationLng = instationLng;
	}

	/**
	 * 乘车站点序号
	 */
	private int inStationIndex;
	/**
	 * 乘车站点纬度
	 */
	private double inStationLat;
	/**
	 * 乘车站点经度
	 */
	private double instationLng;

	public String getLinename() {
		return linename;
	}

	public void setLinename(String linename) {
		this.linename = linename;
	}

	public String getStartStation() {
		return startStation;
	}

	public void setStartStation(String startStation) {
		this.startStation = startStation;
	}

	public String getEndStation() {
		return endStation;
	}

	public void setEndStation(String endStation) {
		this.endStation = endStation;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getInStation() {
		return inStation;
	}

	public void setInStation(String inStation) {
		this.inStation = inStation;
	}
	
	/**
	 * Below 1000 the metre count is printed as is, so 850 gives 850m. From 1000 the value is
	 * divided by 1000 and formatted with one decimal by #0.0 (1500 gives 1.5), then passed through
	 * Conn.subZeroAndDot and given a km suffix. Negative values fall into the metre branch.
	 */
	public String getShowPosition() {
		String result = "";
		if (position < 1000) {
			result = this.position + "m";
		} else {
			DecimalFormat df = new DecimalFormat("#0.0");
			String distance = df.format(position / 1000d) + "";
			distance = Conn.subZeroAndDot(distance);
			result = distance + "km";
		}
		return result;
	}
	
	/**
	 * Distance in metres, read by getShowPosition; unlike showDistance it is a number and defaults
	 * to 0.
	 */
	private int position;//距离（米）
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getAllName() {
		return allName;
	}

	public void setAllName(String allName) {
		this.allName = allName;
	}

	public String getShowDistance() {
		return showDistance;
	}

	public void setShowDistance(String showDistance) {
		this.showDistance = showDistance;
	}

	/**
	 * 显示用的距离文字
	 */
	private String showDistance = "";
}
