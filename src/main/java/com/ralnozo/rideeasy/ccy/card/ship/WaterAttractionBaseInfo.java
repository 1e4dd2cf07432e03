/*
 * Holds one water-attraction record as eight text fields with getters and setters and no logic.
 * Price and time are text too, so they are returned exactly as set with no number or time parsing;
 * every field starts as an empty string, so a getter returns null only after a setter is given
 * null.
 */
package com.ralnozo.rideeasy.ccy.card.ship;

/**
 * 水上景点
 */
public class WaterAttractionBaseInfo {

	private String id = "";
	private String name = "";
	private String price = "";
	private String address = "";
	private String phone = "";
	private String remark = "";
	private String time = "";
	private String type = "";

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
