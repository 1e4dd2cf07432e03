/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which no registry serves: a plain
 * value holder for one fix. A run sets the fix it wants the device to report.
 */
package com.baidu.location;

/**
 * A plain holder for one location fix: each getter returns what its setter stored, nothing is
 * computed or checked, and the copy constructor copies all ten fields so each listener receives
 * its own object.
 */
public class BDLocation {
	public BDLocation() {
	}

	/** A copy, as the SDK hands each listener its own fix. */
	public BDLocation(BDLocation other) {
		latitude = other.latitude;
		longitude = other.longitude;
		radius = other.radius;
		direction = other.direction;
		locType = other.locType;
		city = other.city;
		district = other.district;
		street = other.street;
		streetNumber = other.streetNumber;
		addrStr = other.addrStr;
	}

	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private double latitude;
	private double longitude;
	private float radius;
	private float direction;
	private int locType;
	private String city;
	private String district;
	private String street;
	private String streetNumber;
	private String addrStr;

	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }
	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }
	public float getRadius() { return radius; }
	public void setRadius(float radius) { this.radius = radius; }
	public float getDirection() { return direction; }
	public void setDirection(float direction) { this.direction = direction; }
	public int getLocType() { return locType; }
	public void setLocType(int locType) { this.locType = locType; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getDistrict() { return district; }
	public void setDistrict(String district) { this.district = district; }
	public String getStreet() { return street; }
	public void setStreet(String street) { this.street = street; }
	public String getStreetNumber() { return streetNumber; }
	public void setStreetNumber(String streetNumber) { this.streetNumber = streetNumber; }
	public String getAddrStr() { return addrStr; }
	public void setAddrStr(String addrStr) { this.addrStr = addrStr; }
}
