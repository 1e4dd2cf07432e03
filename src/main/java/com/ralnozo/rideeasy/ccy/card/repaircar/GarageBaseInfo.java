/*
 * Carries one car-repair business record as getter and setter pairs, plus getShowDistance, which
 * formats the numeric distance for display by the same rule as DrivingSchoolBaseInfo. Text fields
 * start as empty strings and the distance and coordinates at 0.0; the setters store values
 * unchecked.
 */
package com.ralnozo.rideeasy.ccy.card.repaircar;

/**
 * 汽车维修企业
 */
public class GarageBaseInfo {

	private String id = "";
	private String name = "";
	private String address = "";
	private String examGrade = "";
	private String feature = "";
	private String insurerCompany = "";
	private String introduce = "";
	private String phone = "";
	private String range = "";
	private String type = "";
	private String serverPhone = "";
	private String repaireType = "";
	private String web = "";
	/**
	 * One string rather than a list; this class never splits it.
	 */
	private String imageUrls = "";
	private String honor = "";
	private String server = "";
	/**
	 * Read as kilometres by getShowDistance; it is 0.0 until set, which shows as "0米".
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

	public String getExamGrade() {
		return examGrade;
	}

	public void setExamGrade(String examGrade) {
		this.examGrade = examGrade;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getInsurerCompany() {
		return insurerCompany;
	}

	public void setInsurerCompany(String insurerCompany) {
		this.insurerCompany = insurerCompany;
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

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getServerPhone() {
		return serverPhone;
	}

	public void setServerPhone(String serverPhone) {
		this.serverPhone = serverPhone;
	}

	public String getRepaireType() {
		return repaireType;
	}

	public void setRepaireType(String repaireType) {
		this.repaireType = repaireType;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public String getImageUrls() {
		return imageUrls;
	}

	public void setImageUrls(String imageUrls) {
		this.imageUrls = imageUrls;
	}

	public String getHonor() {
		return honor;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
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
		// The cast truncates toward zero, e.g. 0.25 km becomes 250 m; a distance too large for int
		// saturates at Integer.MAX_VALUE.
		int metres = (int) (distance * 1000);
		// Under 1000 m the metre count is returned as it is, so 0.25 shows "250米"; negative values
		// land here too.
		if (metres < 1000) {
			return metres + "米";
		}
		// Dividing the int by 100 drops two digits before the float step: 12.5 km is 12500 m, then
		// 125, then "12.5公里"; 3.25 km gives 3250, then 32, then "3.2公里".
		return ((float) (metres / 100) / 10) + "公里";
	}
}
