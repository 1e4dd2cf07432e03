/*
 * A plain holder of one notice's id, title, link, date text and read flag. Each field stays null
 * (or false, for read) until its setter is called, and nothing is checked.
 */
package com.ralnozo.rideeasy.notice;

/**
 * One notice of the message centre.
 */
public class NoticeBaseInfo {

	private String id;
	private String title;
	private String url;
	private String date;
	private boolean read;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
