/*
 * A mutable row model in which index, id and price are strings, and quantity and comId are ints.
 */
package com.ralnozo.model;

/** A row of the shopping cart list. */
public class CartItem {

	private String index;
	private String id;
	private String addedText;
	private String name;
	/**
	 * Stays 0 until setQuantity is called.
	 */
	private int quantity;
	private int comId;
	private String price;
	/**
	 * The row's selection state; it is false until set.
	 */
	private boolean checked;
	/**
	 * Whether the row is in edit mode; it is also false until set.
	 */
	private boolean editing;

	public void setIndex(String index) {
		this.index = index;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAddedText(String addedText) {
		this.addedText = addedText;
	}

	public String getAddedText() {
		return addedText;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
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

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	public boolean isEditing() {
		return editing;
	}
}
