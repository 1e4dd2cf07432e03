/*
 * Holds one tourism-line record as eight text fields with getters and setters. Money and startTime
 * are strings, stored and returned unparsed, and siteAndPhone keeps both pieces in one value that
 * this class never splits. Each field starts empty, so getters return an empty string rather than
 * null until something else is set.
 */
package com.ralnozo.rideeasy.ccy.card.tourism.bean;

/**
 * 旅游专线
 */
public class TourismProvinceBaseInfo {

	private String id = "";
	private String name = "";
	private String money = "";
	private String siteAndPhone = "";
	private String startTime = "";
	private String type = "";
	private String address = "";
	private String remark = "";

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

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getSiteAndPhone() {
		return siteAndPhone;
	}

	public void setSiteAndPhone(String siteAndPhone) {
		this.siteAndPhone = siteAndPhone;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
