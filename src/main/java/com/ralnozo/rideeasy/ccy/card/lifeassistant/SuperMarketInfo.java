/*
 * Holds one shop's details as strings plus a distance, and derives display text from them: a
 * readable delivery-mode string built when the mode is set, a distance in metres, and an hours
 * range.
 */
package com.ralnozo.rideeasy.ccy.card.lifeassistant;

import android.text.TextUtils;

// 超市信息
public class SuperMarketInfo {

	String shop_id = ""; // 商家ID
	String shop_name = ""; // 商家名称
	String shop_add = ""; // 商家地址
	String user_tel = ""; // 商家电话联系方式
	String shop_shfs = ""; // 可配送的设备（步行：0，自行车：1，电动车：2）
	String show_shop_shfs = "";
	String shop_time_a = ""; // 最早配送时间
	String shop_time_b = ""; // 最迟配送时间

	double Distance;

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_add() {
		return shop_add;
	}

	public void setShop_add(String shop_add) {
		this.shop_add = shop_add;
	}

	public String getUser_tel() {
		return user_tel;
	}

	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}

	public String getShop_shfs() {
		return shop_shfs;
	}

	public String getShow_shop_shfs() {
		return show_shop_shfs;
	}

	/**
	 * The display copy has each digit swapped for a mode name, e.g. "0,2" becomes "步行,电动车", while
	 * the raw value is stored unchanged. Null or empty input leaves the previous display text in
	 * place.
	 */
	public void setShop_shfs(String shop_shfs) {
		try {
			if (!TextUtils.isEmpty(shop_shfs)) {
				show_shop_shfs = shop_shfs.replace("0", "步行").replace("1", "自行车")
						.replace("2", "电动车");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.shop_shfs = shop_shfs;

	}

	public String getShop_time_a() {
		return shop_time_a;
	}

	public void setShop_time_a(String shop_time_a) {
		this.shop_time_a = shop_time_a;
	}

	public String getShop_time_b() {
		return shop_time_b;
	}

	public void setShop_time_b(String shop_time_b) {
		this.shop_time_b = shop_time_b;
	}

	public double getDistance() {
		return Distance;
	}

	public void setDistance(double distance) {
		Distance = distance;
	}

	/**
	 * Scales Distance by 1000 and truncates toward zero, so 1.2345 shows as "1234 米".
	 */
	public String getShowDistance() {

		String returnString = "";
		try {
			returnString = ((int) (Distance * 1000)) + " 米";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnString;
	}

	/**
	 * Stays empty unless both times are set. "00:00" with "23:59" reads as 24小时; any other pair
	 * gives e.g. "08:00-22:00".
	 */
	public String getShowTime() {

		String showTime = "";

		if (!TextUtils.isEmpty(shop_time_a) && !TextUtils.isEmpty(shop_time_b)) {
			if (shop_time_a.equals("00:00") && shop_time_b.equals("23:59")) {
				showTime = "24小时";
			} else {
				showTime = shop_time_a + "-" + shop_time_b;
			}
		}

		return showTime;
	}
}
