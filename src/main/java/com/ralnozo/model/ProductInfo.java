/*
 * Keeps the server's product fields as set. money and booth have setters only, while the other
 * fields can be read back.
 */
package com.ralnozo.model;

/** A product of the mall's home page as the server sends it. */
public class ProductInfo {

	private int id;
	private String pic;
	private String name;
	private double money;
	private int booth;
	/**
	 * The trailing underscore is needed because return is a Java keyword; getReturn and setReturn
	 * expose the field.
	 */
	private double return_;
	private String busName;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public void setBooth(int booth) {
		this.booth = booth;
	}

	public double getReturn() {
		return return_;
	}

	public void setReturn(double return_) {
		this.return_ = return_;
	}

	public String getBusName() {
		return busName;
	}

	public void setBusName(String busName) {
		this.busName = busName;
	}
}
