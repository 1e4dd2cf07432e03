/*
 * Holds one taxi-company record: eight text fields, two coordinates and getter and setter pairs
 * with no checks. Text starts as empty strings and the coordinates at 0.0; TaxiDriverBaseInfo can
 * hold one of these records for its driver.
 */
package com.ralnozo.rideeasy.ccy.card.taxi.bean;

/**
 * 出租车公司
 */
public class TaxiCompanyBaseInfo {

	private String id = "";
	private String name = "";
	private String address = "";
	private String area = "";
	private String contactPerson = "";
	/**
	 * Mobile and office numbers are kept apart, and neither stands in for the other here; each is
	 * returned as set.
	 */
	private String mobilePhone = "";
	private String officePhone = "";
	private String web = "";
	/**
	 * 0.0 until set, so an unset position reads the same as 0,0.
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getOfficePhone() {
		return officePhone;
	}

	public void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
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
