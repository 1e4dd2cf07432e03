/*
 * Plain holder for one station on a route: name, longitude, latitude, remark, numeric id, index
 * along the route and a distance from a current point. It has no logic. Numeric fields default to
 * 0 and string fields to null until set.
 */
package com.ralnozo.rideeasy.ccy.bus.bean;

public class BusLineDetail_Ys_Cell {
    /**
	 * 站点名称
	 */
    private String busSt_Name;

    /*
     * 站点经度
     */
    private double busSt_Lng;

    /*
     * 站点纬度
     */
    private double busSt_Lat;

    /*
     * 站点备注
     */
    private String busSt_Remark;

    private int busSt_ID;

    private int busSt_Index;
    
    /*
    *距离当前点距离
    */
   private double distance;

	public String getBusSt_Name() {
		return busSt_Name;
	}

	public void setBusSt_Name(String busSt_Name) {
		this.busSt_Name = busSt_Name;
	}

	public double getBusSt_Lng() {
		return busSt_Lng;
	}

	public void setBusSt_Lng(double busSt_Lng) {
		this.busSt_Lng = busSt_Lng;
	}

	public double getBusSt_Lat() {
		return busSt_Lat;
	}

	public void setBusSt_Lat(double busSt_Lat) {
		this.busSt_Lat = busSt_Lat;
	}

	public String getBusSt_Remark() {
		return busSt_Remark;
	}

	public void setBusSt_Remark(String busSt_Remark) {
		this.busSt_Remark = busSt_Remark;
	}

	public int getBusSt_ID() {
		return busSt_ID;
	}

	public void setBusSt_ID(int busSt_ID) {
		this.busSt_ID = busSt_ID;
	}

	public int getBusSt_Index() {
		return busSt_Index;
	}

	public void setBusSt_Index(int busSt_Index) {
		this.busSt_Index = busSt_Index;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

}
