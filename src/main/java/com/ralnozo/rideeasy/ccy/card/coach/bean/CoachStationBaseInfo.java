/*
 * Holds one coach-station record as plain getter and setter pairs with no logic of its own. Every
 * text field starts as an empty string, so a getter returns null only after its setter is handed
 * null, and the two coordinates start at 0.0. Distance is kept as text here, unlike the numeric
 * distance of DrivingSchoolBaseInfo and GarageBaseInfo, so no formatting is done on it.
 */
package com.ralnozo.rideeasy.ccy.card.coach.bean;

/**
 * 客运站或客运班线
 */
public class CoachStationBaseInfo {

	private String id = "";
	private String name = "";
	private String startName = "";
	private String endName = "";
	/**
	 * Text, not a number: it is returned exactly as set, with no unit conversion and no
	 * getShowDistance as in the driving-school and garage records.
	 */
	private String distance = "";
	private String lineType = "";
	private String pass = "";
	private String time = "";
	private String price = "";
	private String belong = "";
	private String carType = "";
	private String bus = "";
	private String introduce = "";
	private String phone = "";
	private String address = "";
	private String web = "";
	/**
	 * Latitude and longitude default to 0.0, so a record whose coordinates were never set cannot
	 * be told apart from one at 0,0 by these fields alone.
	 */
	private double latitude;
	private double longitude;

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

	public String getStartName() {
		return startName;
	}

	public void setStartName(String startName) {
		this.startName = startName;
	}

	public String getEndName() {
		return endName;
	}

	public void setEndName(String endName) {
		this.endName = endName;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLineType() {
		return lineType;
	}

	public void setLineType(String lineType) {
		this.lineType = lineType;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBelong() {
		return belong;
	}

	public void setBelong(String belong) {
		this.belong = belong;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getBus() {
		return bus;
	}

	public void setBus(String bus) {
		this.bus = bus;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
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
}
