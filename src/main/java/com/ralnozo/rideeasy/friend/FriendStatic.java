/*
 * Keeps the logged-in user's friend list in static state shared across the process, with lookups
 * by ID, duplicate-free adds, removal, and a filter that keeps only entries whose display value is
 * 0. Every lookup is a linear scan comparing IDs with equals, stopping at the first match. Some
 * methods are synchronized on the class, while others read and change the same list without that
 * lock. getFriendUsers and setFriendUsers hand over the live list itself, so outside changes go
 * straight into the cache. The list is persisted per user to SharedPreferences as a JSON array and
 * reloaded from it only when the stored array is non-empty.
 */
package com.ralnozo.rideeasy.friend;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 功能描述：存储朋友列表STATIC
 */
public class FriendStatic {

	private static List<LoginUser> friendUsers = new ArrayList<LoginUser>();
	public static boolean isNeedRefresh = true;
	/**
	 * Used both as the preferences file prefix, followed by the user's ID, and as the key inside
	 * that file.
	 */
	private static final String FRIENDS = "friends";

	public synchronized static List<LoginUser> getFriendUsers() {
		return friendUsers;
	}

	/**
	 * Builds a new list but holds the same LoginUser objects, so edits to them change the cache.
	 */
	public synchronized static List<LoginUser> getVisiableFriendUsers() {
		List<LoginUser> stemps = new ArrayList<LoginUser>();
		try {
			for (int i = 0; i < friendUsers.size(); i++) {
				if (friendUsers.get(i).getDisplay() == 0) {
					stemps.add(friendUsers.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stemps;
	}

	/**
	 * Same display==0 filter, but each entry is cloned, so callers can change the results without
	 * touching the cache.
	 */
	public static List<LoginUser> getCloneFriendUsers() {
		List<LoginUser> results = new ArrayList<LoginUser>();
		try {
			for (int i = 0; i < friendUsers.size(); i++) {
				if (friendUsers.get(i).getDisplay() == 0) {
					results.add(friendUsers.get(i).cloneLoginUser());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Stores the given list by reference, and later adds and deletes act on it.
	 */
	public synchronized static void setFriendUsers(List<LoginUser> friendUsers) {
		FriendStatic.friendUsers = friendUsers;
	}

	public synchronized static void addFriendUser(LoginUser loginUser) {
		// A user whose ID is already present is ignored. A null ID on the argument throws, is
		// caught, and nothing is added.
		boolean isExit = false;
		try {
			for (int i = 0; i < friendUsers.size(); i++) {
				if (loginUser.getID().equals(friendUsers.get(i).getID())) {
					isExit = true;
					break;
				}
			}

			if (!isExit) {
				friendUsers.add(loginUser);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when no friend has this ID or when id is null.
	 */
	public synchronized static LoginUser getFriendUser(String id) {
		LoginUser loginUser = null;
		try {
			for (int i = 0; i < friendUsers.size(); i++) {
				if (id.equals(friendUsers.get(i).getID())) {
					loginUser = friendUsers.get(i);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginUser;
	}

	/**
	 * Removes only the first entry with a matching ID; a missing ID leaves the list unchanged.
	 */
	public static void deleteFriend(String id) {
		int index = -1;
		try {
			for (int i = 0; i < friendUsers.size(); i++) {
				if (id.equals(friendUsers.get(i).getID())) {
					index = i;
					break;
				}
			}
			if (index >= 0) {
				friendUsers.remove(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isFriend(String id) {
		boolean isfriend = false;
		try {
			for (int i = 0; i < friendUsers.size(); i++) {
				if (id.equals(friendUsers.get(i).getID())) {
					isfriend=true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isfriend;
	}

	public static String getNickNameFromFriends(String id) {
		// Falls back to the ID itself, so for example "123" with no matching friend returns "123".
		String result=id;
		try {
			for (int i = 0; i < friendUsers.size(); i++) {
				if (result.equals(friendUsers.get(i).getID())) {
					result = friendUsers.get(i).getNickName();
					break;
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Writes one JSON object per friend and saves it with commit, which writes synchronously. The
	 * stored "headImg" comes from getServiceHeadImg.
	 */
	public static void saveFriendToSharedPreferences(Context context) {
		try {
			JSONArray jsonArray = new JSONArray();
			for (LoginUser loginUser : friendUsers) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("ID", loginUser.getID());
				jsonObject.put("gender", loginUser.getGender());
				jsonObject.put("loginName", loginUser.getLoginName());
				jsonObject.put("nickName", loginUser.getNickName());
				jsonObject.put("remark", loginUser.getRemark());
				jsonObject.put("display", loginUser.getDisplay());
				jsonObject.put("headImg", loginUser.getServiceHeadImg());
				jsonObject.put("localHeadImg", loginUser.getLocalHeadImg());
				jsonObject.put("sortKey", loginUser.getSortKey());
				jsonObject.put("signature", loginUser.getSignature());
				jsonObject.put("loginToken", loginUser.getLoginToken());
				jsonObject.put("pinYinName", loginUser.getPinYinName());
				jsonObject.put("IsVIP", loginUser.getVIP());
				jsonArray.put(jsonObject);
			}
			String content = jsonArray.toString();
			SharedPreferences mySharedPreferences = context.getSharedPreferences(FRIENDS + AccountManager.getLoginUser().getID(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString(FRIENDS, content);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void getFriendFromSharedPreferences(Context context) {
		try {
			SharedPreferences mySharedPreferences = context.getSharedPreferences(FRIENDS + AccountManager.getLoginUser().getID(), Context.MODE_PRIVATE);
			// With nothing stored the default is "", and new JSONArray("") throws, so the
			// in-memory list stays as it was.
			String content = mySharedPreferences.getString(FRIENDS, "");
			List<LoginUser> loginUsers = new ArrayList<LoginUser>();
			JSONArray jsonArray = new JSONArray(content);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				LoginUser loginUser = new LoginUser();
				// The getInt key is required. One missing key aborts the whole load
				// and keeps the previous list. A missing string key is read back as null.
				loginUser.setGender(jsonObject.getInt("gender"));
				loginUser.setHeadImg(jsonObject.optString("headImg", null));
				loginUser.setID(jsonObject.optString("ID", null));
				loginUser.setLocalHeadImg(jsonObject.optString("localHeadImg", null));
				loginUser.setLoginName(jsonObject.optString("loginName", null));
				loginUser.setLoginToken(jsonObject.optString("loginToken", null));
				loginUser.setNickName(jsonObject.optString("nickName", null));
				loginUser.setPinYinName(jsonObject.optString("pinYinName", null));
				loginUser.setRemark(jsonObject.optString("remark", null));
				loginUser.setDisplay(jsonObject.optInt("display"));
				loginUser.setSignature(jsonObject.optString("signature", null));
				loginUser.setSortKey(jsonObject.optString("sortKey", null));
				loginUser.setVIP(jsonObject.optInt("IsVIP"));
				loginUsers.add(loginUser);
			}
			// A stored empty array also leaves the current in-memory list in place rather than
			// clearing it.
			if (loginUsers.size() > 0) {
				friendUsers = loginUsers;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes the remark nickname on the first matching friend only and returns at once; an
	 * unknown ID is a no-op.
	 */
	public static void setRemarkNickName(String id, String nickname) {
		try {
			for (int i = 0; i < friendUsers.size(); i++) {
				if (id.equals(friendUsers.get(i).getID())) {
					friendUsers.get(i).setRemarkNick(nickname);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
