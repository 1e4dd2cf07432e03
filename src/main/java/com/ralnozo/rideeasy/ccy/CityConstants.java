/*
 * Holds the selected city's name and code as process-wide statics, defaulting to Shenyang (2101).
 * setCity changes both at once, and isNeedRefresh is a shared flag set when a city is picked.
 */
package com.ralnozo.rideeasy.ccy;

/**
 * 城市信息类
 */

public class CityConstants {

	public static final int SHENYANG_CODE = 2101;// 沈阳城市编码

	public static final String SHENYANG_NAME = "沈阳"; // 沈阳名字

	public static final int TIELING_CODE = 2112;// 铁岭城市编码

	public static final String TIELING_NAME = "铁岭"; // 铁岭名字

	public static boolean isNeedRefresh = false;

	private static String curentCity = SHENYANG_NAME;

	private static int cityCode = SHENYANG_CODE;

	public static String getCurentCity() {
		return curentCity;
	}

	public static int getCityCode() {
		return cityCode;
	}

	/**
	 * Name and code aren't checked against each other, so the caller must pass a matching pair.
	 */
	public static void setCity(String name, int code) {
		curentCity = name;
		cityCode = code;
	}

	private static boolean isHasCache = true;

}
