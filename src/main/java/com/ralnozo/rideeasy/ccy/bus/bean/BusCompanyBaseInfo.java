package com.ralnozo.rideeasy.ccy.bus.bean;

/**
 * Holds one bus company: its name, address, position, phone and the lines it runs. Text fields
 * start as empty strings, not null; the website is never sent, so getWeb() stays null.
 */
public class BusCompanyBaseInfo {

	/**
	 * 公司编号
	 */
	private String id = "";
	/**
	 * 公司名称
	 */
	private String name = "";
	private String address = "";
	private double latitude;
	private double longitude;
	private String telephone = "";
	/**
	 * 运营的线路，以逗号分隔
	 */
	private String buslines = "";
	private String web;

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

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getBuslines() {
		return buslines;
	}

	public void setBuslines(String buslines) {
		this.buslines = buslines;
	}

	public String getWeb() {
		return web;
	}
}
