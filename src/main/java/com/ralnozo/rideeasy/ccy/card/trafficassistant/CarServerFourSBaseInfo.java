/*
 * Holds one car dealer shop found near the user: name, address, phone, coordinates and a distance.
 * getShowDistance turns the distance into a label in metres or kilometres.
 */
package com.ralnozo.rideeasy.ccy.card.trafficassistant;

/**
 * 汽车4S店
 */
public class CarServerFourSBaseInfo {

	private String id = "";
	private String name = "";
	private String address = "";
	private String phone = "";
	/**
	 * Read as kilometres by getShowDistance, defaulting to 0.0, which is shown as "0米".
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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
		// The cast truncates toward zero, so 0.9996 km gives 999 and stays in the metre branch.
		int metres = (int) (distance * 1000);
		if (metres < 1000) {
			return metres + "米";
		}
		// metres / 100 is integer division, so the label truncates instead of rounding: 1.28 km
		// gives 1280, then 12, then 1.2f, shown as "1.2公里", and exactly 1 km gives "1.0公里".
		return ((float) (metres / 100) / 10) + "公里";
	}
}
