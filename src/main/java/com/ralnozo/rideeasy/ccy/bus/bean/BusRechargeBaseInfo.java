package com.ralnozo.rideeasy.ccy.bus.bean;

import com.ralnozo.rideeasy.bll.Conn;

import java.text.DecimalFormat;

/**
 * Holds one city-card recharge outlet: name, address, position, opening hours, phone, the lines
 * that stop near it and its distance from the user in kilometres. Text fields start as empty
 * strings, not null.
 */
public class BusRechargeBaseInfo {

	/**
	 * 网点编号
	 */
	private String id = "";
	/**
	 * 网点名称
	 */
	private String name = "";
	private String address = "";
	/**
	 * 附近的线路，以顿号分隔
	 */
	private String buslines = "";
	private double latitude;
	private double longitude;
	/**
	 * 营业时间
	 */
	private String openTime = "";
	private String phone = "";
	/**
	 * 距离（公里）
	 */
	private double distance;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBuslines() {
		return buslines;
	}

	public void setBuslines(String buslines) {
		this.buslines = buslines;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * Under 1 km in whole metres ("850米"), else kilometres to one decimal ("1.2公里").
	 */
	public String getShowDistance() {
		if (distance < 1) {
			return (int) (distance * 1000) + "米";
		}
		return Conn.subZeroAndDot(new DecimalFormat("#0.0").format(distance)) + "公里";
	}
}
