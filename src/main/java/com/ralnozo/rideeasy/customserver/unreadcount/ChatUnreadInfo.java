package com.ralnozo.rideeasy.customserver.unreadcount;

/**
 * How many members have not yet read one of the user's own messages, by message token.
 */
public class ChatUnreadInfo {

	private String token = "";
	private int unreadCount = 0;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
}
