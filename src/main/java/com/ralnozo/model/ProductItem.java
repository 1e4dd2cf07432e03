/*
 * Display strings for one list row, each read back exactly as set. gift is held as text, not as a
 * number.
 */
package com.ralnozo.model;

/** A row of the mall's home product list. */
public class ProductItem {

	private String pic;
	private String name;
	private String gift;
	private String busName;

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic() {
		return pic;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setGift(String gift) {
		this.gift = gift;
	}

	public String getGift() {
		return gift;
	}

	public void setBusName(String busName) {
		this.busName = busName;
	}

	public String getBusName() {
		return busName;
	}
}
