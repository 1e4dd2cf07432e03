/*
 * Plain holder for an integer fare and a list of rule strings, read and written through its
 * getters and setters.
 */
package com.ralnozo.rideeasy.personal.bean;

import java.util.List;

public class MeleageMoneyBean {
	private  int Fare;
	private  List<String> Rules;
	public  int getFare() {
		return Fare;
	}
	public  void setFare(int fare) {
		Fare = fare;
	}
	public  List<String> getRules() {
		return Rules;
	}
	public  void setRules(List<String> rules) {
		Rules = rules;
	}
		
}
