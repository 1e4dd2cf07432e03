/*
 * Turns the forecast JSON text into a WeatherDayData tree. It copies the scalar fields of the
 * top-level result object, then the optional index, aqi, daily and hourly sections, each into its
 * own bean list or object. Missing string keys become empty strings through optString, a missing
 * cityid becomes 0, and an absent section leaves its setter uncalled. Any parse error discards the
 * partly built object and returns null, as does empty input, so callers need only check for null.
 */
package com.ralnozo.rideeasy.weather;

import android.text.TextUtils;

import com.ralnozo.rideeasy.weather.bean.WeatherAqiData;
import com.ralnozo.rideeasy.weather.bean.WeatherDailyData;
import com.ralnozo.rideeasy.weather.bean.WeatherDayData;
import com.ralnozo.rideeasy.weather.bean.WeatherHourData;
import com.ralnozo.rideeasy.weather.bean.WeatherLifeIndexData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherParse {

	/**
	 * 解析json
	 * @param content
	 * @return
	 */
	public static WeatherDayData parse(String content) {
		// Stays null when the content is null or empty.
		WeatherDayData weatherDayData = null;
		if (!TextUtils.isEmpty(content)) {
			try {
				weatherDayData = new WeatherDayData();
				// Unlike the opt calls below, getJSONObject throws when "result" is absent or not
				// an object. The throw lands in the catch, which yields null.
				JSONObject jsonObject =  new JSONObject(content).getJSONObject("result");
				weatherDayData.setCity(jsonObject.optString("city"));
				weatherDayData.setCityid(jsonObject.optInt("cityid"));
				weatherDayData.setCitycode(jsonObject.optString("citycode"));
				weatherDayData.setDate(jsonObject.optString("date"));
				weatherDayData.setWeek(jsonObject.optString("week"));
				weatherDayData.setWeather(jsonObject.optString("weather"));
				weatherDayData.setTemp(jsonObject.optString("temp"));
				weatherDayData.setTemphigh(jsonObject.optString("temphigh"));
				weatherDayData.setTemplow(jsonObject.optString("templow"));
				weatherDayData.setImg(jsonObject.optString("img"));
				weatherDayData.setHumidity(jsonObject.optString("humidity"));
				weatherDayData.setPressure(jsonObject.optString("pressure"));
				weatherDayData.setWindspeed(jsonObject.optString("windspeed"));
				weatherDayData.setWinddirect(jsonObject.optString("winddirect"));
				weatherDayData.setWindpower(jsonObject.optString("windpower"));
				weatherDayData.setUpdatetime(jsonObject.optString("updatetime"));
				
				// 生活指数
				JSONArray indexJsonArray = jsonObject.optJSONArray("index");
				// optJSONArray gives null when the key is missing or is not an array. In that case
				// no list is set.
				if (indexJsonArray != null) {
					List<WeatherLifeIndexData> weatherLifeIndexDatas = new ArrayList<WeatherLifeIndexData>();
					for (int i = 0; i < indexJsonArray.length(); i++) {
						WeatherLifeIndexData weatherLifeIndexData = new WeatherLifeIndexData();
						// getJSONObject throws when an element is not an object, and that fails
						// the whole parse.
						JSONObject stemp = indexJsonArray.getJSONObject(i);
						weatherLifeIndexData.setIname(stemp.optString("iname"));
						weatherLifeIndexData.setIvalue(stemp.optString("ivalue"));
						weatherLifeIndexData.setDetail(stemp.optString("detail"));
						weatherLifeIndexDatas.add(weatherLifeIndexData);
					}
					weatherDayData.setWeatherLifeIndexDatas(weatherLifeIndexDatas);
				}
				
				// AQI 空气质量
				JSONObject aqiJsonObject = jsonObject.optJSONObject("aqi");
				if (aqiJsonObject != null) {
					WeatherAqiData weatherAqiData = new WeatherAqiData();
					weatherAqiData.setSo2(aqiJsonObject.optString("so2"));
					weatherAqiData.setSo224(aqiJsonObject.optString("so224"));
					weatherAqiData.setNo2(aqiJsonObject.optString("no2"));
					weatherAqiData.setNo224(aqiJsonObject.optString("no224"));
					weatherAqiData.setCo(aqiJsonObject.optString("co"));
					weatherAqiData.setCo24(aqiJsonObject.optString("co24"));
					weatherAqiData.setO3(aqiJsonObject.optString("o3"));
					weatherAqiData.setO38(aqiJsonObject.optString("o38"));
					weatherAqiData.setO324(aqiJsonObject.optString("o324"));
					weatherAqiData.setPm10(aqiJsonObject.optString("pm10"));
					weatherAqiData.setPm1024(aqiJsonObject.optString("pm1024"));
					weatherAqiData.setPm2_5(aqiJsonObject.optString("pm2_5"));
					weatherAqiData.setPm2_524(aqiJsonObject.optString("pm2_524"));
					weatherAqiData.setIso2(aqiJsonObject.optString("iso2"));
					weatherAqiData.setIno2(aqiJsonObject.optString("ino2"));
					weatherAqiData.setIco(aqiJsonObject.optString("ico"));
					weatherAqiData.setIo3(aqiJsonObject.optString("io3"));
					weatherAqiData.setIo38(aqiJsonObject.optString("io38"));
					weatherAqiData.setIpm10(aqiJsonObject.optString("ipm10"));
					weatherAqiData.setIpm2_5(aqiJsonObject.optString("ipm2_5"));
					// Kept as text; the activity converts it to a number only to pick a display
					// color.
					weatherAqiData.setAqi(aqiJsonObject.optString("aqi"));
					weatherAqiData.setPrimarypollutant(aqiJsonObject.optString("primarypollutant"));
					weatherAqiData.setQuality(aqiJsonObject.optString("quality"));
					weatherAqiData.setTimepoint(aqiJsonObject.optString("timepoint"));
					
					// The nested level, color, affect and measure values are flattened into the
					// aqiinfo_ fields of the same bean.
					JSONObject aqiInfoJsonObject = aqiJsonObject.optJSONObject("aqiinfo");
					if (aqiInfoJsonObject != null) {
						weatherAqiData.setAqiinfo_level(aqiInfoJsonObject.optString("level"));
						weatherAqiData.setAqiinfo_color(aqiInfoJsonObject.optString("color"));
						weatherAqiData.setAqiinfo_affect(aqiInfoJsonObject.optString("affect"));
						weatherAqiData.setAqiinfo_measure(aqiInfoJsonObject.optString("measure"));
					}
					weatherDayData.setWeatherAqiData(weatherAqiData);
				}
				
				// 每日的天气情况
				JSONArray dailyJsonArray = jsonObject.optJSONArray("daily");
				if (dailyJsonArray != null) {
					List<WeatherDailyData> weatherDailyDatas = new ArrayList<WeatherDailyData>();
					for (int i = 0; i < dailyJsonArray.length(); i++) {
						
						JSONObject stemp = dailyJsonArray.getJSONObject(i);
						WeatherDailyData weatherDailyData = new WeatherDailyData();
						weatherDailyData.setDate(stemp.optString("date"));
						weatherDailyData.setWeek(stemp.optString("week"));
						weatherDailyData.setSunrise(stemp.optString("sunrise"));
						weatherDailyData.setSunset(stemp.optString("sunset"));
						
						// The day half and the night half of each entry are flattened into day_
						// and night_ fields. A missing half leaves its fields unset.
						JSONObject dayJsonObject = stemp.optJSONObject("day");
						if (dayJsonObject != null) {
							weatherDailyData.setDay_img(dayJsonObject.optString("img"));
							weatherDailyData.setDay_temphigh(dayJsonObject.optString("temphigh"));
							weatherDailyData.setDay_weather(dayJsonObject.optString("weather"));
							weatherDailyData.setDay_winddirect(dayJsonObject.optString("winddirect"));
							weatherDailyData.setDay_windpower(dayJsonObject.optString("windpower"));
						}
						
						JSONObject nightJsonObject = stemp.optJSONObject("night");
						if (nightJsonObject != null) {
							weatherDailyData.setNight_img(nightJsonObject.optString("img"));
							weatherDailyData.setNight_templow(nightJsonObject.optString("templow"));
							weatherDailyData.setNight_weather(nightJsonObject.optString("weather"));
							weatherDailyData.setNight_winddirect(nightJsonObject.optString("winddirect"));
							weatherDailyData.setNight_windpower(nightJsonObject.optString("windpower"));
						}
						weatherDailyDatas.add(weatherDailyData);
					}
					// Kept in array order, because the activity treats index 0 as today.
					weatherDayData.setWeatherDailyDatas(weatherDailyDatas);
				}
				
				// 小时的天气数据
				JSONArray hourlyJsonArray = jsonObject.optJSONArray("hourly");
				if (hourlyJsonArray != null) {
					List<WeatherHourData> weatherHourDatas = new ArrayList<WeatherHourData>();
					for (int i = 0; i < hourlyJsonArray.length(); i++) {
						WeatherHourData weatherHourData = new WeatherHourData();
						JSONObject stemp = hourlyJsonArray.getJSONObject(i);
						weatherHourData.setImg(stemp.optString("img"));
						weatherHourData.setTemp(stemp.optString("temp"));
						weatherHourData.setTime(stemp.optString("time"));
						weatherHourData.setWeather(stemp.optString("weather"));
						weatherHourDatas.add(weatherHourData);
					}
					weatherDayData.setWeatherHourDatas(weatherHourDatas);
				}
			} catch (Exception e) {
				// Reset so that a partly filled object is never returned.
				weatherDayData = null;
				e.printStackTrace();
			}
		}
		return weatherDayData;
	}
	
}
