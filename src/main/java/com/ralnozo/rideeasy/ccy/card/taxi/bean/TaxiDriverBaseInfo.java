/*
 * Holds one taxi and driver record as text fields plus an optional TaxiCompanyBaseInfo, each
 * reached through a getter and setter pair. The text fields start empty, while the nested company
 * starts null.
 */
package com.ralnozo.rideeasy.ccy.card.taxi.bean;

/**
 * 出租车及其驾驶员
 */
public class TaxiDriverBaseInfo {

	private String driverID = "";
	private String name = "";
	/**
	 * companyID and companyName are stored separately from the nested company record, and nothing
	 * here keeps them matched with it.
	 */
	private String companyID = "";
	private String companyName = "";
	private String allowDriverNum = "";
	private String star = "";
	private String taxiNumber = "";
	/**
	 * Unlike the text fields it has no default, so getTaxiCompanyBaseInfo returns null until the
	 * setter is called, and callers must check before using it.
	 */
	private TaxiCompanyBaseInfo taxiCompanyBaseInfo;

	public String getDriverID() {
		return driverID;
	}

	public void setDriverID(String driverID) {
		this.driverID = driverID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getAllowDriverNum() {
		return allowDriverNum;
	}

	public void setAllowDriverNum(String allowDriverNum) {
		this.allowDriverNum = allowDriverNum;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getTaxiNumber() {
		return taxiNumber;
	}

	public void setTaxiNumber(String taxiNumber) {
		this.taxiNumber = taxiNumber;
	}

	public TaxiCompanyBaseInfo getTaxiCompanyBaseInfo() {
		return taxiCompanyBaseInfo;
	}

	public void setTaxiCompanyBaseInfo(TaxiCompanyBaseInfo taxiCompanyBaseInfo) {
		this.taxiCompanyBaseInfo = taxiCompanyBaseInfo;
	}
}
