/*
 * Carries one forward target's id, name, avatar paths, selection flag and group/self markers, and
 * answers search queries against its nickname and pinyin name.
 */
package com.ralnozo.rideeasy.customserver.forward;

import android.annotation.SuppressLint;

public class ForwardPersonBaseInfo{
	
	private String id;
	private String nickname;
	private String localHeadPhotoUrl;
	private String serverHeadPhotoUrl;
	private boolean isSelect;
	private boolean isGroupChat;
	private String memberIDs;
	private boolean isSelf;
	/**
	 * Starts empty rather than null so isContainSimilar can test it before any setter runs.
	 */
	private String pinYinName = "";
	
	public String getId()
	{
		return id;
	}
	
	public void setId(String id)
	{
		this.id = id;
	}

	public String getNickname()
	{
		return nickname;
	}
	
	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}
	
	public String getLocalHeadPhotoUrl()
	{
		return localHeadPhotoUrl;
	}
	
	public void setLocalHeadPhotoUrl(String localHeadPhotoUrl)
	{
		this.localHeadPhotoUrl = localHeadPhotoUrl;
	}
	
	public String getServerHeadPhotoUrl()
	{
		return serverHeadPhotoUrl;
	}
	
	public void setServerHeadPhotoUrl(String serverHeadPhotoUrl)
	{
		this.serverHeadPhotoUrl = serverHeadPhotoUrl;
	}
	
	public boolean isSelect() 
	{
		return isSelect;
	}
	
	public void setSelect(boolean isSelect) 
	{
		this.isSelect = isSelect;
	}
	
	public boolean isGroupChat() 
	{
		return isGroupChat;
	}
	
	public void setGroupChat(boolean isGroupChat) 
	{
		this.isGroupChat = isGroupChat;
	}
	
	public String getMemberIDs() 
	{
		return memberIDs;
	}
	
	public void setMemberIDs(String memberIDs) 
	{
		this.memberIDs = memberIDs;
	}
	
	public boolean isSelf() {
		return isSelf;
	}
	
	public void setSelf(boolean isSelf) {
		this.isSelf = isSelf;
	}
	
	public String getPinYinName() {
		return pinYinName;
	}

	public void setPinYinName(String pinYinName) {
		this.pinYinName = pinYinName;
	}

	@SuppressLint("DefaultLocale") 
	public boolean isContainSimilar(String content) {
		boolean flag = false;
		try {
			if (nickname.contains(content)) {
				flag = true;
			} else if (pinYinName.contains(content)) {
				flag = true;
			} else if (pinYinName.toUpperCase().contains(content)) {
				flag = true;
			} else if (pinYinName.toLowerCase().contains(content)) {
				flag = true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
}
