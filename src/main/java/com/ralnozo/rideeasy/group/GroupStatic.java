/*
 * Keeps a process-wide, in-memory cache of the logged-in user's groups and their members, fills it
 * from a server call or from a per-user SharedPreferences file, and writes it back to that file.
 * syncGroupInfo fetches on a worker thread and parses the JSON into GroupBaseInfo objects that
 * carry LoginUser member lists. It then passes the result to judgeNewGroupCom, swaps the static
 * list reference, persists it, clears isNeedRefresh and reports through the callback. The lookup,
 * add and remove methods lock on the class, but the setters, the worker-thread swap and the
 * persistence loop do not. Both preference paths build the file name from
 * AccountManager.getLoginUser().getID().
 */
package com.ralnozo.rideeasy.group;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.bll.IMApplication;
import com.ralnozo.rideeasy.customserver.CustomServicePersonInfo;
import com.ralnozo.rideeasy.customserver.CustomServiceStatic;
import com.ralnozo.rideeasy.group.bean.GroupBaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description一些静态常量
 */
public class GroupStatic {
	/**
	  * list保存数据
	  **/
	 private static final String GROUPS = "groups";
	 /**
	  * groupBaseInfos 引用将被修改
	  **/
	 private static volatile List<GroupBaseInfo> groupBaseInfos = new ArrayList<GroupBaseInfo>();
	 /**
	  * A flat member list searched by getMemberUser; in this class it only changes through
	  * setLoginUsers, and it is neither volatile nor guarded by the class lock.
	  */
	 private static List<LoginUser> loginUsers = new ArrayList<LoginUser>();
	 /**
	  * 标识是否需要刷新界面 true 更新 false不更新
	  **/
	 public static boolean isNeedRefresh=true;
	 

	/**
	 * Returns the live list itself, so a caller iterating it can see synchronized adds and
	 * removes, or hold a list that a later sync has already replaced.
	 */
	public static List<GroupBaseInfo> getGroupBaseInfos() {
		return groupBaseInfos;
	}

	/**
	 * Swaps the reference without taking the class lock; the volatile field makes the new list
	 * visible to other threads.
	 */
	public static void setGroupBaseInfos(List<GroupBaseInfo> groupBaseInfos) {
		GroupStatic.groupBaseInfos = groupBaseInfos;
	}
	
	public static List<LoginUser> getLoginUsers() {
		return loginUsers;
	}

	public static void setLoginUsers(List<LoginUser> loginUsers) {
		GroupStatic.loginUsers = loginUsers;
	}
	
	/**
	 * Linear scan that returns the first entry whose id matches, or null when none does; a null id
	 * on a non-empty list throws at equals, is caught, and also yields null.
	 */
	public static synchronized GroupBaseInfo getGroupBaseInfo(String id) {
		GroupBaseInfo groupBaseInfo = null;
		try{
			for (int i = 0; i < groupBaseInfos.size(); i++) {
				if(id.equals(groupBaseInfos.get(i).getId())){
					groupBaseInfo = groupBaseInfos.get(i);
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return groupBaseInfo;
	}

	/**
	 * Adds only when no cached entry already has the same id, so this method never creates a
	 * duplicate.
	 */
	public static synchronized void addGroupBaseInfo(GroupBaseInfo groupBaseInfo){
		try{
			boolean isExit = false;
			for (int i = 0; i < groupBaseInfos.size(); i++) {
				if(groupBaseInfo.getId().equals(groupBaseInfos.get(i).getId())){
					isExit = true;
					break;
				}
			}
			if(!isExit){
				groupBaseInfos.add(groupBaseInfo);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	/**
	 * Removes just the first entry with a matching id; index stays -1 when there is none, and
	 * removal then does nothing.
	 */
	public static synchronized void removeGroupBaseInfo(String id) {
		try{
			int index =-1;
			for (int i = 0; i < groupBaseInfos.size(); i++) {
				if(id.equals(groupBaseInfos.get(i).getId())){
					index = i;
					break;
				}
			}
			if(index>=0){
				// Passing an int selects List.remove(int), which removes by position rather than
				// by object.
				groupBaseInfos.remove(index);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the group lookups this is not synchronized; it compares against getID and returns
	 * null when nothing matches.
	 */
	public static LoginUser getMemberUser(String id){
		LoginUser loginUser=null;
		try{
			for (int i = 0; i < loginUsers.size(); i++) {
				if(id.equals(loginUsers.get(i).getID())){
				loginUser=loginUsers.get(i);
				break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	 return loginUser;
	}

	 /**
	  * The lock covers only starting the worker thread, so two calls can still fetch and swap at
	  * the same time. The callback runs on that worker thread, and it reports false when the
	  * response is empty or parsing throws.
	  */
	 public static synchronized void syncGroupInfo(final GroupMainActivity.SyncGroupInterface syncGroupInterface){
		 new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					// The request carries the current user's id, and the result is the raw
					// response body.
					String result = BllHttpGet
							.sendIMUrl("Chat/GetGroupMemberListByItem?userid="
									+ AccountManager.getLoginUser().getID());
							if (!TextUtils.isEmpty(result)) {
								JSONObject jsonObject = new JSONObject(result);
								// getBoolean throws when "flag" is missing, which lands in the
								// catch and reports false.
								boolean flag = jsonObject.getBoolean("flag");
								if(flag){
									JSONArray jsonArray = jsonObject.getJSONArray("options");
									// A fresh local list shadows the static field, so readers keep
									// seeing the old groups until the swap below.
									List<GroupBaseInfo> groupBaseInfos = new ArrayList<GroupBaseInfo>();
									for(int i=0;i<jsonArray.length();i++){
										// Each option must hold a "_groupinfo" object and a
										// "loguserList" array; any missing required key throws and
										// aborts the whole sync, leaving the old cache in place.
										JSONObject stemp = jsonArray.getJSONObject(i).getJSONObject("_groupinfo");
										GroupBaseInfo groupBaseInfo = new GroupBaseInfo();
										groupBaseInfo.setGroupMainID(stemp.getString("T_User_id"));
										groupBaseInfo.setGroupNum(stemp.getString("login"));
										groupBaseInfo.setId(stemp.getString("id"));
										groupBaseInfo.setMaxPeople(stemp.getInt("maxPeople"));
										groupBaseInfo.setNickName(stemp.getString("nickname"));
										groupBaseInfo.setRemark(stemp.getString("remark"));
										groupBaseInfo.setServerHeadImg(stemp.getString("headimg"));
										groupBaseInfo.setSignature(stemp.getString("signature"));
										// gtype and gState are optional; when either is absent or
										// JSON null, the GroupBaseInfo keeps whatever value it
										// already had.
										if (stemp.has("gtype") && !stemp.isNull("gtype")) {
											groupBaseInfo.setGtype(stemp.getInt("gtype"));
										}
										if(stemp.has("gState") && !stemp.isNull("gState")){
											groupBaseInfo.setNotDisturb(stemp.getBoolean("gState"));
										}
										
										List<LoginUser> members = new ArrayList<LoginUser>(); 
										JSONArray memberJsonArray = jsonArray.getJSONObject(i).getJSONArray("loguserList");
										for(int j=0;j<memberJsonArray.length();j++){
											JSONObject memberJsonObject = memberJsonArray.getJSONObject(j);
											LoginUser loginUser = new LoginUser();
											loginUser.setGender(memberJsonObject.getInt("Gender"));
											loginUser.setHeadImg(memberJsonObject.getString("HeadImg"));
											loginUser.setID(memberJsonObject.getString("ID"));
											loginUser.setLoginName(memberJsonObject.getString("Account"));
											loginUser.setLoginToken(memberJsonObject.getString("Token"));
											loginUser.setNickName(memberJsonObject.getString("NickName"));
											loginUser.setRemark(memberJsonObject.getString("Remark"));
											// optInt yields 0 when Display or IsVIP is missing,
											// while the other member fields are required.
											loginUser.setDisplay(memberJsonObject.optInt("Display"));
											loginUser.setSignature(memberJsonObject.getString("Signature"));
											loginUser.setVIP(memberJsonObject.optInt("IsVIP"));
											members.add(loginUser);
										}
										groupBaseInfo.setMemberUsers(members);
										groupBaseInfos.add(groupBaseInfo);
									}
									// Must run before the swap, because it compares the fresh list
									// against the previous static list; after the swap every group
									// would look already known.
									judgeNewGroupCom(groupBaseInfos);
									GroupStatic.groupBaseInfos = groupBaseInfos;
									// Persists the list just assigned, since
									// saveGroupToSharedPreferences reads the static field.
									saveGroupToSharedPreferences(IMApplication.getInstance().getApplicationContext());
									isNeedRefresh= false;
									if(syncGroupInterface!=null){
										// The callback runs on the worker thread, not on the
										// caller's thread.
										syncGroupInterface.syncFinish(true);
									}
								}else{
									if(syncGroupInterface!=null){
										syncGroupInterface.syncFinish(false);
									}
								}
							}else if(syncGroupInterface!=null){
								syncGroupInterface.syncFinish(false);
							}
				}catch(Exception e){
					e.printStackTrace();
					if(syncGroupInterface!=null){
						syncGroupInterface.syncFinish(false);
					}
				}
			}
		}).start();
	}
	 
	/**
	 * Passes to savedata each fetched group whose id is absent from the current cache; for
	 * example, cached ids {1,2} and fetched ids {2,3} pass only group 3. With an empty cache
	 * nothing is treated as new.
	 */
	private static void judgeNewGroupCom(List<GroupBaseInfo> stemps) {
		try{
			if(groupBaseInfos!=null&&groupBaseInfos.size()!=0){
				for(int i=0;i<stemps.size();i++){
					boolean isContainGroup=false;
					String groupid=stemps.get(i).getId();
					for(int j=0;j<groupBaseInfos.size();j++){
						if(TextUtils.equals(groupid, groupBaseInfos.get(j).getId())){
							isContainGroup=true;
							break;
						}
					}
					if(!isContainGroup){
						savedata(stemps.get(i));
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private static void savedata(GroupBaseInfo groupBaseInfo){
		try{
			getGroupBaseInfos().add(groupBaseInfo);
			CustomServicePersonInfo customServicePersonInfo=new CustomServicePersonInfo(true);
			// A non-numeric group id makes Integer.valueOf throw; the catch then skips the
			// custom-service entry, but the group was already added above.
			customServicePersonInfo.setUserId(Integer.valueOf(groupBaseInfo.getId()));
			customServicePersonInfo.setNickName(groupBaseInfo.getNickName());
			customServicePersonInfo.setServiceHeadphoto(groupBaseInfo.getServerHeadImg());
			List<CustomServicePersonInfo> customServicePersonInfos=CustomServiceStatic.getCustomServicePersonInfos();
			// Both branches leave the new entry at the front: [A,B] becomes [new,A,B].
			if(customServicePersonInfos.size()==0){
				customServicePersonInfos.add(customServicePersonInfo);
			}else{
				customServicePersonInfos.add(0,customServicePersonInfo);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
  //------------------------------------------shareperferences-------------------------------------------------
	 public static void saveGroupToSharedPreferences(Context context) {
		 try{
			 // Serializes every cached group and its members into one JSON array string, using its
			 // own camelCase keys rather than the server's.
			 JSONArray jsonArray = new JSONArray();
				for (GroupBaseInfo groupBaseInfo : groupBaseInfos) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", groupBaseInfo.getId());
					jsonObject.put("groupNum", groupBaseInfo.getGroupNum());
					jsonObject.put("nickName", groupBaseInfo.getNickName());
					jsonObject.put("serverHeadImg", groupBaseInfo.getServerHeadImg());
					jsonObject.put("localHeadImg", groupBaseInfo.getLocalHeadImg());
					jsonObject.put("signature", groupBaseInfo.getSignature());
					jsonObject.put("groupMainID", groupBaseInfo.getGroupMainID());
					jsonObject.put("remark", groupBaseInfo.getRemark());
					jsonObject.put("gtype", groupBaseInfo.getGtype());
					jsonObject.put("notDisturb", groupBaseInfo.isNotDisturb());
					
					JSONArray memberjsonArray = new JSONArray();
					List<LoginUser> loginUsers = groupBaseInfo.getMemberUsers();
					// A null member list is saved as an empty array, so the loader's
					// getJSONArray("memberUsers") still succeeds.
					if(loginUsers!=null){
						for (LoginUser loginUser : loginUsers) {
							JSONObject memberjsonObject = new JSONObject();
							memberjsonObject.put("ID", loginUser.getID());
							memberjsonObject.put("gender", loginUser.getGender());
							memberjsonObject.put("loginName", loginUser.getLoginName());
							memberjsonObject.put("nickName", loginUser.getNickName());
							memberjsonObject.put("remark", loginUser.getRemark());
							memberjsonObject.put("display", loginUser.getDisplay());
							// Written from getServiceHeadImg and read back through setHeadImg on
							// load.
							memberjsonObject.put("headImg", loginUser.getServiceHeadImg());
							memberjsonObject.put("localHeadImg", loginUser.getLocalHeadImg());
							memberjsonObject.put("sortKey", loginUser.getSortKey());
							memberjsonObject.put("signature", loginUser.getSignature());
							memberjsonObject.put("loginToken", loginUser.getLoginToken());
							memberjsonObject.put("pinYinName", loginUser.getPinYinName());
							memberjsonObject.put("IsVIP", loginUser.getVIP());
							memberjsonArray.put(memberjsonObject);
						}
					}
					jsonObject.put("memberUsers", memberjsonArray);
					jsonArray.put(jsonObject);
				}
				String content = jsonArray.toString();
				// The file name is "groups" plus the user id, so each account has its own file;
				// the key inside is also "groups". If getLoginUser returns null, getID throws and
				// the catch skips the save.
				SharedPreferences mySharedPreferences = context.getSharedPreferences(GROUPS+AccountManager.getLoginUser().getID(),
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString(GROUPS, content);
				// commit writes synchronously and returns a success flag, which is ignored here.
				editor.commit();
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		}
	 
	 public static void getGroupFromSharedPreferences(Context context) {
		 try{
			 SharedPreferences mySharedPreferences = context.getSharedPreferences(
						GROUPS+AccountManager.getLoginUser().getID(), Context.MODE_PRIVATE);
				// When nothing has been saved, the default cannot be parsed as a JSON array, the
				// catch runs, and the cache stays as it was.
				String content = mySharedPreferences.getString(GROUPS, "");
				List<GroupBaseInfo> groupBaseInfos = new ArrayList<GroupBaseInfo>();
				JSONArray jsonArray = new JSONArray(content);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					GroupBaseInfo groupBaseInfo = new GroupBaseInfo();
					groupBaseInfo.setGroupMainID(jsonObject.getString("groupMainID"));
					groupBaseInfo.setGroupNum(jsonObject.getString("groupNum"));
					groupBaseInfo.setId(jsonObject.getString("id"));
					groupBaseInfo.setLocalHeadImg(jsonObject.optString("localHeadImg", null));
					groupBaseInfo.setNickName(jsonObject.getString("nickName"));
					groupBaseInfo.setRemark(jsonObject.getString("remark"));
					groupBaseInfo.setServerHeadImg(jsonObject.getString("serverHeadImg"));
					groupBaseInfo.setSignature(jsonObject.getString("signature"));
					// Optional group fields are handled the same way as in syncGroupInfo.
					if (jsonObject.has("gtype") && !jsonObject.isNull("gtype")) {
						groupBaseInfo.setGtype(jsonObject.getInt("gtype"));
					}
					if(jsonObject.has("notDisturb") && !jsonObject.isNull("notDisturb")){
						groupBaseInfo.setNotDisturb(jsonObject.getBoolean("notDisturb"));
					}
					
					List<LoginUser> loginUsers = new ArrayList<LoginUser>();
					JSONArray memberJsonArray = jsonObject.getJSONArray("memberUsers");
					for(int j=0;j<memberJsonArray.length();j++){
						JSONObject memberjsonObject = memberJsonArray.getJSONObject(j);
						LoginUser loginUser = new LoginUser();
						loginUser.setGender(memberjsonObject.getInt("gender"));
						loginUser.setHeadImg(memberjsonObject.getString("headImg"));
						loginUser.setID(memberjsonObject.getString("ID"));
						// localHeadImg, pinYinName, remark and sortKey default to null when
						// missing; a missing required key aborts the whole load and leaves the
						// cache unchanged.
						loginUser.setLocalHeadImg(memberjsonObject.optString("localHeadImg", null));
						loginUser.setLoginName(memberjsonObject.getString("loginName"));
						loginUser.setLoginToken(memberjsonObject.getString("loginToken"));
						loginUser.setNickName(memberjsonObject.getString("nickName"));
						loginUser.setPinYinName(memberjsonObject.optString("pinYinName", null));
						loginUser.setRemark(memberjsonObject.optString("remark", null));
						loginUser.setDisplay(memberjsonObject.optInt("display"));
						loginUser.setSignature(memberjsonObject.getString("signature"));
						loginUser.setSortKey(memberjsonObject.optString("sortKey", null));
						loginUser.setVIP(memberjsonObject.optInt("IsVIP"));
						loginUsers.add(loginUser);
					}
					groupBaseInfo.setMemberUsers(loginUsers);
					groupBaseInfos.add(groupBaseInfo);
				}
				// A saved empty array leaves the current cache alone, so loading never clears it;
				// "[]" parses to zero groups and the existing list is kept.
				if(groupBaseInfos.size()>0){
					GroupStatic.groupBaseInfos = groupBaseInfos;
				}
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	 }
}
