package com.ralnozo.rideeasy;

/**
 * A row of the address list.
 */
class AddressItem {
	private String label;
	private String address;
	private int flag;

	String getLabel() {
		return label;
	}

	void setLabel(String label) {
		this.label = label;
	}

	String getAddress() {
		return address;
	}

	void setAddress(String address) {
		this.address = address;
	}

	/** 1: the default address. */
	int getFlag() {
		return flag;
	}

	void setFlag(int flag) {
		this.flag = flag;
	}
}
