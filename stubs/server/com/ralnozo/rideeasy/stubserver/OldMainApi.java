/*
 * The local server's home data of the other version's main page (rideeasy.Main), on the ccy base:
 * its options (HomeOptions: the home banners of the shell data under the old page's field names,
 * a ccy page as type 1, an app screen as type 3) and its weather (HomeWeather: today with the
 * current temperature, air quality and indexes, then the coming days, of the first city of the
 * weather data), and the information query page its icon and the old More page open in the browser
 * (two hosts).
 */
package com.ralnozo.rideeasy.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class OldMainApi {

	/** The old page's index codes by the weather data's index names. */
	private static final String[][] INDEX_CODES = { { "穿衣指数", "ct" }, { "运动指数", "yd" }, { "洗车指数", "xc" },
			{ "防晒指数", "fs" }, { "晾晒指数", "ls" }, { "感冒指数", "gm" } };

	static void register(final LocalServer server) {
		for (String host : new String[] { "/203.0.113.44", "/203.0.113.10" }) {
			server.route(host + "/searchsys/", request -> LocalServer.staticFile("searchsys.html"));
		}
		// {options:[{id, Asm_Num, Asm_Add, Asm_Explain, Asm_Massage, Asm_Delete, Asm_Position, Asm_ComID, Asm_Type, Asm_URl, EntityState, EntityKey}]}
		server.route("/ccy/HomeOptions", request -> {
			JSONArray banners = server.data.getJSONObject("shell").getJSONObject("banners").getJSONArray("0");
			JSONArray options = new JSONArray();
			for (int i = 0; i < banners.length(); i++) {
				JSONObject banner = banners.getJSONObject(i);
				boolean screen = banner.getInt("Asmt_Type") == 3;
				options.put(new JSONObject().put("id", banner.getInt("Asmt_ComID")).put("Asm_Num", i + 1)
						.put("Asm_Add", server.url() + "/ccyweb/" + banner.getString("Asmt_Adds"))
						.put("Asm_Explain", banner.getString("Asmt_Title")).put("Asm_Massage", "").put("Asm_Delete", 0)
						.put("Asm_Position", "0").put("Asm_ComID", banner.getInt("Asmt_ComID")).put("Asm_Type", screen ? 3 : 1)
						.put("Asm_URl", banner.getString("Asmt_URL")).put("EntityState", 0).put("EntityKey", ""));
			}
			return new JSONObject().put("options", options);
		});
		// {dataModel:{today:{date, week, curTemp, fengxiang, fengli, hightemp, lowtemp, type, aqi, index:[{index, code}]},
		//  forecast:[{date, week, fengxiang, fengli, hightemp, lowtemp, type}]}}
		server.route("/ccy/HomeWeather", request -> {
			JSONObject city = server.data.getJSONArray("weather").getJSONObject(0);
			JSONObject live = city.getJSONObject("live");
			JSONObject forecast = city.getJSONObject("forecast");
			JSONArray casts = city.getJSONArray("casts");
			JSONObject today = day(casts.getJSONObject(0), forecast).put("curTemp", live.getString("temperature"))
					.put("fengxiang", live.getString("winddirection")).put("fengli", live.getString("windpower"))
					.put("type", live.getString("weatherstr")).put("aqi", forecast.getJSONObject("aqi").getString("aqi"));
			JSONArray index = new JSONArray();
			JSONArray indexes = forecast.getJSONArray("index");
			for (int i = 0; i < indexes.length(); i++) {
				for (String[] code : INDEX_CODES) {
					if (code[0].equals(indexes.getJSONObject(i).getString("iname"))) {
						index.put(new JSONObject().put("index", indexes.getJSONObject(i).getString("ivalue")).put("code", code[1]));
					}
				}
			}
			JSONArray days = new JSONArray();
			for (int i = 1; i < casts.length(); i++) {
				days.put(day(casts.getJSONObject(i), forecast));
			}
			return new JSONObject().put("dataModel", new JSONObject().put("today", today.put("index", index)).put("forecast", days));
		});
	}

	/** A day of the casts, with the daytime wind of the forecast's same date ("" when it has none). */
	private static JSONObject day(JSONObject cast, JSONObject forecast) throws Exception {
		JSONObject day = new JSONObject().put("date", cast.getString("date")).put("week", cast.getString("week"))
				.put("hightemp", cast.getString("daytemp")).put("lowtemp", cast.getString("nighttemp"))
				.put("type", cast.getString("dayweatherstr")).put("fengxiang", "").put("fengli", "");
		JSONArray daily = forecast.getJSONArray("daily");
		for (int i = 0; i < daily.length(); i++) {
			if (daily.getJSONObject(i).getString("date").equals(cast.getString("date"))) {
				JSONObject wind = daily.getJSONObject(i).getJSONObject("day");
				day.put("fengxiang", wind.getString("winddirect")).put("fengli", wind.getString("windpower"));
			}
		}
		return day;
	}
}
