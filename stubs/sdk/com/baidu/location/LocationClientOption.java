/*
 * Stand-in for Baidu's location SDK: the options of a location client. It keeps what the code
 * sets; the stand-in client reads the scan span (a fix every scanSpan ms when >= 1000, else one).
 */
package com.baidu.location;

/**
 * Options that only store what is set, with no checks; only the scan span can be read back, and
 * LocationClient repeats a fix every span when it is at least 1000 ms.
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	private boolean openGps;
	private String coorType = "gcj02";
	private int scanSpan;
	private boolean isNeedAddress;
	private boolean needDeviceDirect;
	private LocationMode locationMode = LocationMode.Hight_Accuracy;
	private boolean isNeedLocationDescribe;
	private boolean locationNotify;
	private boolean ignoreKillProcess = true;
	private boolean isNeedLocationPoiList;
	private boolean ignoreCacheException = true;
	private boolean isNeedAltitude;

	public void setOpenGps(boolean openGps) { this.openGps = openGps; }
	public void setCoorType(String coorType) { this.coorType = coorType; }
	public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
	public int getScanSpan() { return scanSpan; }
	public void setIsNeedAddress(boolean isNeedAddress) { this.isNeedAddress = isNeedAddress; }
	public void setNeedDeviceDirect(boolean needDeviceDirect) { this.needDeviceDirect = needDeviceDirect; }
	public void setLocationMode(LocationMode locationMode) { this.locationMode = locationMode; }
	public void setIsNeedLocationDescribe(boolean need) { this.isNeedLocationDescribe = need; }
	public void setLocationNotify(boolean locationNotify) { this.locationNotify = locationNotify; }
	public void setIgnoreKillProcess(boolean ignoreKillProcess) { this.ignoreKillProcess = ignoreKillProcess; }
	public void setIsNeedLocationPoiList(boolean need) { this.isNeedLocationPoiList = need; }
	public void SetIgnoreCacheException(boolean ignore) { this.ignoreCacheException = ignore; }
	public void setIsNeedAltitude(boolean isNeedAltitude) { this.isNeedAltitude = isNeedAltitude; }
}
