/*
 * Holds one group's profile and member list as plain fields with getters and setters.
 * setMemberUsers keeps memberIDs in step with the list by rebuilding it from the members, leaving
 * out the logged-in account. The ID lookup and the display filter both read the stored list.
 */
package com.ralnozo.rideeasy.group.bean;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：GroupBaseInfo.java
 * 描述：群信息
 * */
public class GroupBaseInfo {
	private String id = "";
	private String groupNum = "";
	private String nickName = "";// 昵称
	private String serverHeadImg = "";// 头像_服务器URL
	private String localHeadImg = "";// 头像_本地URL
	private String signature = "";// 群聊签名
	/**
	 * Defaults to 100 until a setter replaces it; nothing here checks the member count against it.
	 */
	private int maxPeople = 100;// 最大群聊人数
	private String groupMainID = "";// 群主ID
	private String remark = "";// 群公告
	private String memberIDs = "";// 群成员ID(ID1,ID2,ID3)，不包括自己
	private List<LoginUser> memberUsers = new ArrayList<LoginUser>();// 群成员信息
	private int gtype = 0;
	private boolean isNotDisturb = false;

	public boolean isNotDisturb() {
		return isNotDisturb;
	}

	public void setNotDisturb(boolean isNotDisturb) {
		this.isNotDisturb = isNotDisturb;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroupNum() {
		return groupNum;
	}

	public void setGroupNum(String groupNum) {
		this.groupNum = groupNum;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getServerHeadImg() {
		return serverHeadImg;
	}

	public void setServerHeadImg(String serverHeadImg) {
		this.serverHeadImg = serverHeadImg;
	}

	public String getLocalHeadImg() {
		return localHeadImg;
	}

	public void setLocalHeadImg(String localHeadImg) {
		this.localHeadImg = localHeadImg;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getMaxPeople() {
		return maxPeople;
	}

	public void setMaxPeople(int maxPeople) {
		this.maxPeople = maxPeople;
	}

	public String getGroupMainID() {
		return groupMainID;
	}

	public void setGroupMainID(String groupMainID) {
		this.groupMainID = groupMainID;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getMemberIDs() {
		return memberIDs;
	}

	public void setMemberIDs(String memberIDs) {
		this.memberIDs = memberIDs;
	}

	/**
	 * Returns the stored list itself, so callers' changes show up here too, but memberIDs is
	 * rebuilt only by setMemberUsers.
	 */
	public List<LoginUser> getMemberUsers() {
		return memberUsers;
	}
	
	/** 
	 * 获取可显示群成员信息
	 * @return
	 */
	public List<LoginUser> getVisiableMemberUsers() {
		// Builds a new list of the members whose getDisplay() is 0, in stored order; an empty
		// member list gives an empty result.
		List<LoginUser> stemps = new ArrayList<LoginUser>();
		try {
			for (int i = 0; i < memberUsers.size(); i++) {
				if (memberUsers.get(i).getDisplay() == 0) {
					stemps.add(memberUsers.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stemps;
	} 

	public void setMemberUsers(List<LoginUser> memberUsers) {
		try {
			String result = "";
			for (int i = 0; i < memberUsers.size(); i++) {
				if (!memberUsers.get(i).getID().equals(AccountManager.getLoginUser().getID())) {
					result += "," + memberUsers.get(i).getID();
				}
			}
			// Strips the leading comma: members A, the logged-in user and B give ",A,B" and then
			// "A,B"; if every member is the logged-in user, the result is empty.
			memberIDs = result.replaceFirst(",", "");
		} catch (Exception e) {
			// If the loop throws, memberIDs keeps its old value, but the list below is still
			// stored.
			e.printStackTrace();
		}
		this.memberUsers = memberUsers;
	}
	
	/**
	 * Returns the first member whose ID equals id, or null when none matches.
	 */
	public LoginUser getMemberUserFromID(String id) {
		LoginUser loginUser = null;
		try {
			for (int i = 0; i < memberUsers.size(); i++) {
				if (id.equals(memberUsers.get(i).getID())) {
					loginUser = memberUsers.get(i);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginUser;
	}

	public int getGtype() {
		return gtype;
	}

	public void setGtype(int gtype) {
		this.gtype = gtype;
	}

}
