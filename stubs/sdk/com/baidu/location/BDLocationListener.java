/* Stand-in for Baidu's location SDK: the callback of a location client. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	/** Wi-Fi hotspot news; the stand-in never sends any. */
	default void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
	}
}
