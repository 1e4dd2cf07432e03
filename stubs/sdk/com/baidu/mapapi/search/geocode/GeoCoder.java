/*
 * Stand-in for Baidu's geocoder: for a point, the local server answers the nearest known place's
 * address and the places of its city data around the point, nearest first
 * (/baidu/reversegeocode). The listener gets the result on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		// A missing option or location gives false here, whereas Baidu's GeoCoder throws
		// IllegalArgumentException.
		if (destroyed || listener == null || option == null || option.location == null) {
			return false;
		}
		StandInServer.ask("/baidu/reversegeocode", new StandInServer.Answer() {
			@Override
			public void onAnswer(JSONObject answer) {
				if (destroyed) {
					return;
				}
				ReverseGeoCodeResult result = new ReverseGeoCodeResult();
				result.location = option.location;
				if (answer == null) {
					result.error = SearchResult.ERRORNO.NETWORK_ERROR;
				} else if (!answer.has("address")) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				} else {
					result.address = answer.optString("address");
					result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
					result.addressDetail.city = answer.optString("city");
					result.addressDetail.district = answer.optString("district");
					result.addressDetail.street = answer.optString("street");
					result.addressDetail.streetNumber = answer.optString("streetNumber");
					result.poiList = new ArrayList<PoiInfo>();
					JSONArray pois = answer.optJSONArray("pois");
					for (int i = 0; pois != null && i < pois.length(); i++) {
						result.poiList.add(PoiInfo.fromJson(pois.optJSONObject(i)));
					}
				}
				listener.onGetReverseGeoCodeResult(result);
			}
		}, "lat", option.location.latitude, "lng", option.location.longitude);
		return true;
	}

	public void destroy() {
		destroyed = true;
	}
}
