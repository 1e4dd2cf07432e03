package com.ralnozo.model;

/** A winner of the lottery, as the winners ticker shows it. */
public class WinnerRecord {

	private String time;
	private String userName;
	private String prize;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPrize() {
		return prize;
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}
}
