/*
 * Holds one tour-charter company record for display: fifteen text fields that start as empty
 * strings and a latitude and longitude that start at 0.0, each with a plain getter and setter.
 * Nothing is computed or checked here, so every value comes out exactly as the last setter put it
 * in.
 */
package com.ralnozo.rideeasy.ccy.card.tourism.bean;

/**
 * 旅游包车公司
 */
public class TourismRentCompanyBaseInfo {

	/**
	 * Each text field starts as "" so a new object never returns null text, unless a setter is
	 * later called with null.
	 */
	private String id = "";
	private String name = "";
	private String brief = "";
	private String phone = "";
	private String address = "";
	private String fax = "";
	private String mail = "";
	private String website = "";
	private String contactPerson = "";
	private String cardType = "";
	private String creditRating = "";
	private String range = "";
	private String scale = "";
	private String fixedLine = "";
	private String imgurl = "";
	/**
	 * Latitude and longitude have no initializer, so both read 0.0 until set, and no range is
	 * enforced on them.
	 */
	private double latitude;
	private double longitude;

	public String getId() {
		return id;
	}

	/**
	 * Setters store the reference as given, with no trimming, validation or null check, and the
	 * same holds for every setter below.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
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

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCreditRating() {
		return creditRating;
	}

	public void setCreditRating(String creditRating) {
		this.creditRating = creditRating;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getFixedLine() {
		return fixedLine;
	}

	public void setFixedLine(String fixedLine) {
		this.fixedLine = fixedLine;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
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
