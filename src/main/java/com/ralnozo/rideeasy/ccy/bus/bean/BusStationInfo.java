/*
 * Setters store values as given and getters return them unchanged. showDistance is a separate
 * stored text, so setDistance leaves it as it is. The station's lines have no setter: callers fill
 * the list that getBusStationLineBaseInfos returns.
 */
package com.ralnozo.rideeasy.ccy.bus.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one station: its name, distance from the user and the lines that stop there. Text fields
 * start as empty strings, not null.
 */
public class BusStationInfo {

	/**
	 * 站点编号
	 */
	private String id = "";
	/**
	 * 站点名称
	 */
	private String stationName = "";
	/**
	 * 距离（公里）
	 */
	private double distance;
	/**
	 * 显示的距离
	 */
	private String showDistance = "";
	/**
	 * The station's position; both stay 0.0 until set.
	 */
	private double lat;
	private double lon;
	/**
	 * 经过的线路
	 */
	private String lineNames = "";
	/**
	 * 站点的线路和实时车辆
	 */
	private List<BusStationLineBaseInfo> busStationLineBaseInfos = new ArrayList<BusStationLineBaseInfo>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * Returns whatever setShowDistance stored; it is not worked out from distance, so the two
	 * agree only if the caller sets both.
	 */
	public String getShowDistance() {
		return showDistance;
	}

	public void setShowDistance(String showDistance) {
		this.showDistance = showDistance;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public String getLineNames() {
		return lineNames;
	}

	public void setLineNames(String lineNames) {
		this.lineNames = lineNames;
	}

	/**
	 * Returns the held list itself, not a copy, so adding to it changes this station; it starts
	 * empty, never null.
	 */
	public List<BusStationLineBaseInfo> getBusStationLineBaseInfos() {
		return busStationLineBaseInfos;
	}
}
