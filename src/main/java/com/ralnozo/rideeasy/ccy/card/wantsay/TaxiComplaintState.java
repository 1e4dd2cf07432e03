/*
 * Holds four static lists of selection types for areas, unlicensed types, complaint types and
 * policy types, shared across the app process and filled by one background request.
 * requestTaxiComplaintType fetches only when any list is empty, parses the "List" array, and sorts
 * each item into a list by its PID from 1 to 4. The String[] getters copy item contents under the
 * class lock, the same lock held while the lists are cleared and refilled, so a copy never sees a
 * half-filled list. The List getters return the live lists without that lock.
 */
package com.ralnozo.rideeasy.ccy.card.wantsay;

import android.text.TextUtils;

import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.ccy.card.wantsay.bean.WantSayBusTypeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaxiComplaintState {
	private static List<WantSayBusTypeInfo> areas = new ArrayList<WantSayBusTypeInfo>();
	private static List<WantSayBusTypeInfo> unlicensedtypes = new ArrayList<WantSayBusTypeInfo>();
	private static List<WantSayBusTypeInfo> taxicomplainttypes = new ArrayList<WantSayBusTypeInfo>();
	private static List<WantSayBusTypeInfo> policytypes = new ArrayList<WantSayBusTypeInfo>();

	public static List<WantSayBusTypeInfo> getAreas() {
		return areas;
	}

	public static String[] getAreasStrings() {
		return getStringArray(areas);
	}

	public static List<WantSayBusTypeInfo> getUnlicensedtypes() {
		return unlicensedtypes;
	}

	public static String[] getUnlicensedtypesStrings() {
		return getStringArray(unlicensedtypes);
	}

	public static List<WantSayBusTypeInfo> getTaxicomplainttypes() {
		return taxicomplainttypes;
	}

	public static String[] getTaxicomplainttypesStrings() {
		return getStringArray(taxicomplainttypes);
	}

	public static List<WantSayBusTypeInfo> getPolicytypes() {
		return policytypes;
	}

	public static String[] getPolicytypesStrings() {
		return getStringArray(policytypes);
	}

	/**
	 * Copies each item's content in list order. A null list throws inside the try and yields the
	 * empty array; an exception partway through returns the array with its remaining slots null.
	 */
	private static synchronized String[] getStringArray(List<WantSayBusTypeInfo> wantSayBusTypeInfos) {
		String[] results = new String[] {};
		try {
			results = new String[wantSayBusTypeInfos.size()];
			for (int i = 0; i < wantSayBusTypeInfos.size(); i++) {
				results[i] = wantSayBusTypeInfos.get(i).content;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * 请求出租车投诉的类型
	 */
	public static void requestTaxiComplaintType() {
		// A refetch happens when even one list is empty. For example, a response with no PID 3
		// items leaves the policy types empty, so every later call fetches again.
		if (areas.isEmpty()||unlicensedtypes.isEmpty()||taxicomplainttypes.isEmpty()||policytypes.isEmpty()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String result = BllHttpGet.sendccyMessage(
								"Traffic/GetSelType?type=" + 0);
						// A null or empty response skips parsing and keeps the lists from the last
						// fetch.
						if (!TextUtils.isEmpty(result)) {
							JSONObject json = new JSONObject(result);
							// If the response has no "List" array, jsonArray is null and the loop
							// throws right after clearData, which leaves all four lists empty; the
							// catch below prints it.
							JSONArray jsonArray = json.optJSONArray("List");
							synchronized (TaxiComplaintState.class) {
							// All four lists are cleared even when only one was empty, so
							// refilling never duplicates items.
							clearData();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject stemp = jsonArray.getJSONObject(i);
								WantSayBusTypeInfo wantSayBusTypeInfo = new WantSayBusTypeInfo();
								wantSayBusTypeInfo.content = stemp.optString("ItemName");
								// optInt gives 0 when "ID" is missing or not a number.
								wantSayBusTypeInfo.id = stemp.optInt("ID");
								int pid = stemp.optInt("PID");
								// A PID outside 1 to 4, including 0 from a missing field, matches
								// no case and the item is dropped.
								switch (pid) {
								case 1:
									unlicensedtypes.add(wantSayBusTypeInfo);
									break;
								case 2:
									taxicomplainttypes.add(wantSayBusTypeInfo);
									break;
								case 3:
									policytypes.add(wantSayBusTypeInfo);
									break;
								case 4:
									areas.add(wantSayBusTypeInfo);
									break;
								}
							}
							}
						
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private static void clearData(){
		try {
			areas.clear();
			unlicensedtypes.clear();
			taxicomplainttypes.clear();
			policytypes.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
