/*
 * Holds one cart product with a getter and setter for every field. price is a double here, unlike
 * CartItem's string price, so any display text must be formatted from it.
 */
package com.ralnozo.model;

/** A product in the shopping cart. */
public class CartProduct {

	private int id;
	/**
	 * Kept as the string it was set to; nothing here parses it.
	 */
	private String addTime;
	private String name;
	private int quantity;
	private int comId;
	private double price;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getComId() {
		return comId;
	}

	public void setComId(int comId) {
		this.comId = comId;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
