/*
 * Holds an unsent chat text with the id of its conversation and a group flag; the fields start as
 * empty strings and false, and the setters store values as given, null included.
 */
package com.ralnozo.rideeasy.customserver.draft;

/**
 * An unsent chat text, by conversation id and group flag.
 */
public class DraftInfo {

	private String id = "";
	private String content = "";
	private boolean isGroupChat = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isGroupChat() {
		return isGroupChat;
	}

	public void setGroupChat(boolean isGroupChat) {
		this.isGroupChat = isGroupChat;
	}
}
