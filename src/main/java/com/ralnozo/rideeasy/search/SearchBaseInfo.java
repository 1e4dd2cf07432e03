/*
 * Holds one searchable entry, either a friend or a group, with its display name, photo paths,
 * selection flag and pinyin spelling, and decides whether a typed query matches it. The search
 * screen fills instances through the setters and calls isContainSimilar on each text change. A
 * group entry also carries its member users, so the match test can also consult each member.
 */
package com.ralnozo.rideeasy.search;

import android.annotation.SuppressLint;

import com.ralnozo.rideeasy.accounts.bean.LoginUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明 搜索基本信息
 * 
 */
public class SearchBaseInfo {

	/**
	 * 编号：用户编号或群组编号
	 */
	private String id;
	
	/**
	 * 昵称
	 */
	private String nickname;
	
	/**
	 * 头像URL
	 */
	private String localHeadPhotoUrl; 
	
	private String serverHeadPhotoUrl;
	
	private boolean isSelect;
	
	//是否是群聊
	private boolean isGroupChat;
	
	//群成员编号
	private String memberIDs;
	/**
	 * Starts empty rather than null, so the member loop in isContainSimilar does nothing for
	 * friends; the setter stores whatever list reference it is given.
	 */
	private List<LoginUser> memberUsers = new ArrayList<LoginUser>();
	
	/**
	 * Defaults to an empty string so the pinyin contains calls below work before a spelling is
	 * set.
	 */
	private String pinYinName = "";
	
	public SearchBaseInfo() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getLocalHeadPhotoUrl() {
		return localHeadPhotoUrl;
	}

	public void setLocalHeadPhotoUrl(String localHeadPhotoUrl) {
		this.localHeadPhotoUrl = localHeadPhotoUrl;
	}

	public String getServerHeadPhotoUrl() {
		return serverHeadPhotoUrl;
	}

	public void setServerHeadPhotoUrl(String serverHeadPhotoUrl) {
		this.serverHeadPhotoUrl = serverHeadPhotoUrl;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public boolean isGroupChat() {
		return isGroupChat;
	}

	public void setGroupChat(boolean isGroupChat) {
		this.isGroupChat = isGroupChat;
	}

	public String getMemberIDs() {
		return memberIDs;
	}

	public void setMemberIDs(String memberIDs) {
		this.memberIDs = memberIDs;
	}

	public String getPinYinName() {
		return pinYinName;
	}

	public void setPinYinName(String pinYinName) {
		this.pinYinName = pinYinName;
	}

	public List<LoginUser> getMemberUsers() {
		return memberUsers;
	}

	public void setMemberUsers(List<LoginUser> memberUsers) {
		this.memberUsers = memberUsers;
	}

	/**
	 * Tests the nickname, then the pinyin as stored, upper-cased and lower-cased, then each
	 * member, returning at the first hit; the query itself is never case-folded, so for pinyin
	 * "ZhangSan" the query "zhang" fails the first two pinyin tests and matches "zhangsan", while
	 * "zHang" matches none. Any exception, such as one from a null nickname, is caught and yields
	 * false.
	 */
	@SuppressLint("DefaultLocale")
	public boolean isContainSimilar(String content) {
		boolean result = false;
		try {
			if (this.nickname.contains(content)) {
				result = true;
				return result;
			} else if (this.pinYinName.contains(content)) {
				result = true;
				return result;
			} else if (this.pinYinName.toUpperCase().contains(content)) {
				result = true;
				return result;
			} else if (this.pinYinName.toLowerCase().contains(content)) {
				result = true;
				return result;
			} else if (memberUsers != null && memberUsers.size() > 0) {
				for (int i = 0; i < memberUsers.size(); i++) {
					if (memberUsers.get(i).isContainSimilar(content)) {
						result = true;
						return result;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
