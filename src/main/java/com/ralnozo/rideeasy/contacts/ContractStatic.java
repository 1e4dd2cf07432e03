/*
 * Keeps a process-wide static cache of the company contact list and its server update timestamp,
 * and persists both in SharedPreferences files named by a constant plus the logged-in user's ID,
 * so each account keeps its own copy. getTimeFromSharedPreferences loads the saved time into
 * updateTime. isNeedsyncTime then asks the server for its timestamp and, when it differs, holds it
 * in pendingUpdateTime. syncContractList fetches the full list, replaces and saves the cache, and
 * only then commits the pending time. getContractFromSharedPreferences restores the saved list
 * without a network call. Every failure is caught and printed, leaving the cached state as it was.
 */
package com.ralnozo.rideeasy.contacts;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.bll.BllHttpGet;
import com.ralnozo.rideeasy.contacts.bean.CompanyContactBaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContractStatic {
	private static final String COMPANY_CONTRACT_UPDATE_TIME = "companycontractupdatetime";//修改时间的文件名
	private static final String COMPANY_CONTRACT = "companycontract";//联系人列表
	/**
	 * Starts as an empty list and is replaced as a whole by setCompanyContactBaseInfos or the
	 * loaders, never edited in place here.
	 */
	private static List<CompanyContactBaseInfo> companyContactBaseInfos = new ArrayList<>();
	/**
	 * Stays 0 until getTimeFromSharedPreferences or syncContractList sets it; isNeedsyncTime
	 * compares the server time against it.
	 */
	private static long updateTime = 0;//修改的最新时间
	/**
	 * Server time seen by isNeedsyncTime, kept until syncContractList has stored the list.
	 */
	private static long pendingUpdateTime = 0;

	/**
	 * Returns the live cached list itself, so callers see later replacements only by calling
	 * again.
	 */
	public static List<CompanyContactBaseInfo> getCompanyContactBaseInfos() {
		return companyContactBaseInfos;
	}

	/**
	 * saveContractToSharedPreferences serialises whatever this field holds, so a new list must be
	 * set here before saving.
	 */
	public static void setCompanyContactBaseInfos(List<CompanyContactBaseInfo> companyContactBaseInfos) {
		ContractStatic.companyContactBaseInfos = companyContactBaseInfos;
	}

	public static long getUpdateTime() {
		return updateTime;
	}

	public static void setUpdateTime(long updateTime) {
		ContractStatic.updateTime = updateTime;
	}

	/**
	 * 保存本地存储修改时间
	 * @param time
	 * @param context
	 */
	public static void saveTimeToSharedPreferences(long time, Context context) {
		try {
			SharedPreferences mySharedPreferences = context.getSharedPreferences(
					COMPANY_CONTRACT_UPDATE_TIME+ AccountManager.getLoginUser().getID(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putLong(COMPANY_CONTRACT_UPDATE_TIME, time);
			// commit writes synchronously; its boolean result is ignored, and any exception
			// (including from obtaining the login user) only gets printed.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取出本地修改时间
	 * @param context
	 * @return
	 */
	public static long getTimeFromSharedPreferences(Context context){
		// Returns 0 when nothing has been saved yet or when reading fails.
		long time = 0;
		try {
			SharedPreferences mySharedPreferences = context.getSharedPreferences(
					COMPANY_CONTRACT_UPDATE_TIME+ AccountManager.getLoginUser().getID(), Context.MODE_PRIVATE);
			time =  mySharedPreferences.getLong(COMPANY_CONTRACT_UPDATE_TIME, 0);
			// Mirrors the stored value into updateTime so that isNeedsyncTime compares the server
			// against what was last persisted.
			updateTime = time;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 保存联系人列表到本地存储
	 * @param context
	 */
	public static void saveContractToSharedPreferences(Context context) {
		try {
			JSONArray jsonArray = new JSONArray();
			// The keys written here are the keys getContractFromSharedPreferences reads back;
			// renaming one on either side makes every stored entry fail to load.
			for (CompanyContactBaseInfo companyContactBaseInfo : companyContactBaseInfos){
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id",companyContactBaseInfo.getId());
				jsonObject.put("serverimg",companyContactBaseInfo.getServerimg());
				jsonObject.put("company",companyContactBaseInfo.getCompany());
				jsonObject.put("departname",companyContactBaseInfo.getDepartname());
				jsonObject.put("departCount",companyContactBaseInfo.getDepartCount());
				jsonObject.put("userid",companyContactBaseInfo.getUserid());
				jsonObject.put("position",companyContactBaseInfo.getPosition());
				jsonObject.put("subdate",companyContactBaseInfo.getSubdate());
				jsonObject.put("fixed",companyContactBaseInfo.getFixed());
				jsonObject.put("phone",companyContactBaseInfo.getPhone());
				jsonObject.put("nickname",companyContactBaseInfo.getNickname());
				jsonObject.put("mail",companyContactBaseInfo.getMail());
				jsonObject.put("letter",companyContactBaseInfo.getLetter());
				jsonObject.put("treeID",companyContactBaseInfo.getTreeID());
				jsonObject.put("remark",companyContactBaseInfo.getRemark());
				jsonObject.put("seq",companyContactBaseInfo.getSeq());
				jsonArray.put(jsonObject);
			}
			String content = jsonArray.toString();
			SharedPreferences mySharedPreferences = context.getSharedPreferences(
					COMPANY_CONTRACT+ AccountManager.getLoginUser().getID(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString(COMPANY_CONTRACT, content);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从本地读取联系人列表
	 * @param context
	 */
	public static void getContractFromSharedPreferences(Context context) {
		try {
			SharedPreferences mySharedPreferences = context.getSharedPreferences(
					COMPANY_CONTRACT+ AccountManager.getLoginUser().getID(), Context.MODE_PRIVATE);
			// When nothing is stored, the "" default makes the JSONArray constructor throw, so the
			// catch leaves the in-memory list unchanged.
			String content =  mySharedPreferences.getString(COMPANY_CONTRACT, "");
			List<CompanyContactBaseInfo> companyContactBaseInfos = new ArrayList<>();
			JSONArray jsonArray = new JSONArray(content);

			for (int i = 0; i < jsonArray.length(); i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				CompanyContactBaseInfo companyContactBaseInfo = new CompanyContactBaseInfo();
				companyContactBaseInfo.setCompany(jsonObject.getString("company"));
				companyContactBaseInfo.setDepartCount(jsonObject.getInt("departCount"));
				companyContactBaseInfo.setDepartname(jsonObject.getString("departname"));
				companyContactBaseInfo.setFixed(jsonObject.getString("fixed"));
				companyContactBaseInfo.setId(jsonObject.getString("id"));
				companyContactBaseInfo.setLetter(jsonObject.getString("letter"));
				companyContactBaseInfo.setMail(jsonObject.getString("mail"));
				companyContactBaseInfo.setNickname(jsonObject.getString("nickname"));
				companyContactBaseInfo.setPhone(jsonObject.getString("phone"));
				companyContactBaseInfo.setPosition(jsonObject.getString("position"));
				companyContactBaseInfo.setRemark(jsonObject.getString("remark"));
				companyContactBaseInfo.setSeq(jsonObject.getInt("seq"));
				companyContactBaseInfo.setServerimg(jsonObject.getString("serverimg"));
				companyContactBaseInfo.setSubdate(jsonObject.getString("subdate"));
				companyContactBaseInfo.setTreeID(jsonObject.getString("treeID"));
				companyContactBaseInfo.setUserid(jsonObject.getInt("userid"));

				companyContactBaseInfos.add(companyContactBaseInfo);
			}
			//设置联系人
			//建议本地存储的联系人列表大于0再进行更新
				if(companyContactBaseInfos.size()>0){
					ContractStatic.companyContactBaseInfos = companyContactBaseInfos;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否需要同步联系人时间
	 * @param context
	 * @return
	 */
	public static boolean isNeedsyncTime( Context context){
		//请求服务器时间
		try {
			boolean isNeedsync = false;
			String result = BllHttpGet.sendIMUrl("Home/GetContactUpTimestamp?tableName=T_U_Contacts");
			if (!TextUtils.isEmpty(result)) {
				// A non-numeric reply makes Long.valueOf throw, and the method falls through to
				// return false, so no sync happens.
				long time = Long.valueOf(result);
				// Example: with nothing saved, updateTime is 0; if the server returns 1500, the
				// times differ, so this returns true and 1500 waits in pendingUpdateTime.
				if(time == updateTime){
					isNeedsync = false;
				}else{
					isNeedsync = true;
					// The new time is kept aside and stored only after syncContractList has
					// saved the list, so a failed fetch is retried on the next check.
					pendingUpdateTime = time;
				}
			}
			return isNeedsync;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure reports "no sync needed", so an unreachable server never triggers a list
		// download.
		return false;
	}

	/**
	 * 同步设置联系人列表
	 * @param context
	 */
	public static void syncContractList(Context context){
		try {
			String result = BllHttpGet.sendIMUrl("Chat/GetContactInfo?uid="
					+ AccountManager.getLoginUser().getID());
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				// An empty "list" array leaves both the cache and the saved copy untouched, but
				// the pending time below is still committed.
				if (jsonArray.length() > 0) {
					List<CompanyContactBaseInfo> companyContactBaseInfos = new ArrayList<CompanyContactBaseInfo>();
					// 解析JSONArray
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						CompanyContactBaseInfo companyContactBaseInfo = new CompanyContactBaseInfo();
						// The server's field names ("con", "tel", "img", "t_U_User_id" and so on)
						// differ from the local storage keys, so this mapping and the one in
						// getContractFromSharedPreferences are separate.
						companyContactBaseInfo.setCompany(jsonObject2.getString("company"));
						companyContactBaseInfo.setDepartCount(jsonObject2.getInt("con"));
						companyContactBaseInfo.setDepartname(jsonObject2.getString("department"));
						companyContactBaseInfo.setFixed(jsonObject2.getString("tel"));
						companyContactBaseInfo.setId(jsonObject2.getString("id"));
						companyContactBaseInfo.setLetter(jsonObject2.getString("letter"));
						companyContactBaseInfo.setMail(jsonObject2.getString("mail"));
						companyContactBaseInfo.setNickname(jsonObject2.getString("nickname"));
						companyContactBaseInfo.setPhone(jsonObject2.getString("phone"));
						companyContactBaseInfo.setPosition(jsonObject2.getString("position"));
						companyContactBaseInfo.setRemark(jsonObject2.getString("remark"));
						companyContactBaseInfo.setSeq(jsonObject2.getInt("seq"));
						companyContactBaseInfo.setServerimg(jsonObject2.getString("img"));
						companyContactBaseInfo.setSubdate(jsonObject2.getString("subdate"));
						companyContactBaseInfo.setTreeID(jsonObject2.getString("t_U_Contacts_Tree_id"));
						companyContactBaseInfo.setUserid(jsonObject2.getInt("t_U_User_id"));
						companyContactBaseInfos.add(companyContactBaseInfo);
					}
					//设置联系人
					setCompanyContactBaseInfos(companyContactBaseInfos);
					//保存列表到本地
					saveContractToSharedPreferences(context);
				}
				// pendingUpdateTime is 0 until isNeedsyncTime has seen a changed time. It is not
				// cleared after this store, so a later sync without a fresh check stores the same
				// value again.
				if (pendingUpdateTime != 0) {
					updateTime = pendingUpdateTime;
					saveTimeToSharedPreferences(updateTime, context);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
