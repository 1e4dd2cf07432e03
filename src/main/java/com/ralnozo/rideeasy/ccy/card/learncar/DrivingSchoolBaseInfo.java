/*
 * Carries one driving-school record as getter and setter pairs, plus getShowDistance, which turns
 * the numeric distance into display text. All text fields start empty, and distance and the
 * coordinates start at 0.0. Nothing checks or converts values on the way in, so the setters store
 * what they get and getShowDistance reads distance afresh on each call.
 */
package com.ralnozo.rideeasy.ccy.card.learncar;

/**
 * 驾校
 */
public class DrivingSchoolBaseInfo {

	private String id = "";
	private String name = "";
	private String address = "";
	private String addressInfo = "";
	private String carNum = "";
	private String examGrade = "";
	/**
	 * One string, not a list; this class never splits it into separate addresses.
	 */
	private String imageUrls = "";
	private String introduce = "";
	private String peopleNum = "";
	private String phone = "";
	private String price = "";
	private String web = "";
	private String server = "";
	private String range = "";
	private String qualityGrade = "";
	/**
	 * Kilometres, as getShowDistance reads it; it is 0.0 until set, which shows as "0米".
	 */
	private double distance;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddressInfo() {
		return addressInfo;
	}

	public void setAddressInfo(String addressInfo) {
		this.addressInfo = addressInfo;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getExamGrade() {
		return examGrade;
	}

	public void setExamGrade(String examGrade) {
		this.examGrade = examGrade;
	}

	public String getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(String imageUrls) {
		this.imageUrls = imageUrls;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getPeopleNum() {
		return peopleNum;
	}

	public void setPeopleNum(String peopleNum) {
		this.peopleNum = peopleNum;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getQualityGrade() {
		return qualityGrade;
	}

	public void setQualityGrade(String qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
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

	/**
	 * Distance is in kilometres: under 1 km it is shown in whole metres, e.g. "350米", else with
	 * one decimal, e.g. "1.2公里".
	 */
	public String getShowDistance() {
		// Multiplying by 1000 and casting truncates toward zero rather than rounding, e.g. 0.5 km
		// gives 500; a value too large for int saturates at Integer.MAX_VALUE.
		int metres = (int) (distance * 1000);
		// Below 1000 m the metre count itself is shown, so 0.5 gives "500米"; a negative distance
		// also lands here.
		if (metres < 1000) {
			return metres + "米";
		}
		// Integer division drops the last two digits before the float divide: 2.75 km is 2750 m,
		// 2750/100 is 27, 27/10 gives "2.7公里"; this truncates, so 1.299 km also shows 1.2.
		return ((float) (metres / 100) / 10) + "公里";
	}
}
