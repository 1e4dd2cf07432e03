package com.ralnozo.rideeasy.customserver;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation of the chat list: a friend (or a group when isGroupChat) with its messages,
 * unread count and list settings. type 2 is the group-assistant row. chatInfo is the one message
 * IMSqliteOpenHelper.insertMessage stores.
 */
public class CustomServicePersonInfo {

	/** Messages getChatInfosFirst hands to a chat screen when it first opens. */
	public static final int FIRST_PAGE_SIZE = 20;

	private int userId = -1;
	private boolean isGroupChat = false;
	private String nickName = "";
	private String localHeadphoto = "";
	private String serviceHeadphoto = "";
	private int noReadMessageCount = 0;
	private boolean isNotDisturb = false;
	private boolean isTop = false;
	private int type = 0;
	private List<CustomServiceChatInfo> chatInfos = new ArrayList<CustomServiceChatInfo>();
	private CustomServiceChatInfo chatInfo;

	public CustomServicePersonInfo(boolean isGroupChat) {
		this.isGroupChat = isGroupChat;
	}

	public boolean isTheSameObject(int userId, boolean isGroupChat) {
		return this.userId == userId && this.isGroupChat == isGroupChat;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public boolean isGroupChat() {
		return isGroupChat;
	}

	public void setGroupChat(boolean isGroupChat) {
		this.isGroupChat = isGroupChat;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getLocalHeadphoto() {
		return localHeadphoto;
	}

	public void setLocalHeadphoto(String localHeadphoto) {
		this.localHeadphoto = localHeadphoto;
	}

	public String getServiceHeadphoto() {
		return serviceHeadphoto;
	}

	public void setServiceHeadphoto(String serviceHeadphoto) {
		this.serviceHeadphoto = serviceHeadphoto;
	}

	public int getNoReadMessageCount() {
		return noReadMessageCount;
	}

	public void setNoReadMessageCount(int noReadMessageCount) {
		this.noReadMessageCount = Math.max(0, noReadMessageCount);
	}

	public void addNoReadMessageCount() {
		noReadMessageCount++;
	}

	public void reduceNoReadMessageCount() {
		if (noReadMessageCount > 0) {
			noReadMessageCount--;
		}
	}

	public boolean isNotDisturb() {
		return isNotDisturb;
	}

	public void setNotDisturb(boolean isNotDisturb) {
		this.isNotDisturb = isNotDisturb;
	}

	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** Never null: callers add to the list of a fresh conversation. */
	public List<CustomServiceChatInfo> getChatInfos() {
		return chatInfos;
	}

	public void setChatInfos(List<CustomServiceChatInfo> chatInfos) {
		this.chatInfos = chatInfos == null ? new ArrayList<CustomServiceChatInfo>() : chatInfos;
	}

	/**
	 * The newest FIRST_PAGE_SIZE messages; the list is cut to them, so older ones are read again
	 * page by page from the database.
	 */
	public List<CustomServiceChatInfo> getChatInfosFirst() {
		if (chatInfos.size() > FIRST_PAGE_SIZE) {
			chatInfos = new ArrayList<CustomServiceChatInfo>(
					chatInfos.subList(chatInfos.size() - FIRST_PAGE_SIZE, chatInfos.size()));
		}
		return chatInfos;
	}

	public CustomServiceChatInfo getChatInfo() {
		return chatInfo;
	}

	public void setChatInfo(CustomServiceChatInfo chatInfo) {
		this.chatInfo = chatInfo;
	}
}
