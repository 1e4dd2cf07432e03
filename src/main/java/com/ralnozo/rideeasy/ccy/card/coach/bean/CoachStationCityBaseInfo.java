/*
 * A plain id and name pair, both starting as empty strings and stored exactly as the setters are
 * given them.
 */
package com.ralnozo.rideeasy.ccy.card.coach.bean;

/**
 * 客运站所到城市或班线
 */
public class CoachStationCityBaseInfo {

	private String id = "";
	private String name = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
