/*
 * Holds one taxi plate number with its company and area. Its text form is the plate number alone.
 */
package com.ralnozo.rideeasy.ccy.card.wantsay.bean;

/**
 * 出租车车牌号对应的公司及所属区域
 */
public class TaxiComplaintCompanyBaseInfo {
    private String taxiNo = "";//车牌号
    private String company = "";//公司名称
    private String area = "";//所属区域
    /**
     * Starts at 0 until setAreaid is called, and is independent of the area name text above it.
     */
    private int areaid;//区域ID

    public String getTaxiNo() {
        return taxiNo;
    }

    /**
     * Stored as given, and toString returns this same value, so changing it changes the text that
     * is shown.
     */
    public void setTaxiNo(String taxiNo) {
        this.taxiNo = taxiNo;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getAreaid() {
        return areaid;
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    /**
     * The suggestion list shows the plate number.
     */
    @Override
    public String toString() {
        return taxiNo;
    }
}
