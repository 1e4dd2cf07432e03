/*
 * A mutable holder that AddressManager fills from each JSON row's Name, Phone, Address and
 * IsDefault.
 */
package com.ralnozo.model;

/** A delivery address of the member (personal centre, checkout). */
public class Address {

	private String name;
	private String phone;
	private String address;
	/**
	 * The server's int is stored as is rather than turned into a boolean.
	 */
	private int isDefault;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
}
