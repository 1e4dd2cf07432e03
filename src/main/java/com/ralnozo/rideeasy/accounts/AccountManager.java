/*
 * Keeps the signed-in user as one process-wide LoginUser in a static field and mirrors its fields
 * into a private SharedPreferences file. At start-up the stored values are read back into memory.
 * After login the in-memory user is written out. On logout the stored keys are blanked and the
 * in-memory user is replaced by an empty one. isLogin looks only at whether the in-memory user has
 * a non-empty ID, so it reflects stored data only after getLoginUserFromSharedPreferences has run.
 */
package com.ralnozo.rideeasy.accounts;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralnozo.rideeasy.accounts.bean.LoginUser;

public class AccountManager {

	/**
	 * Starts as an empty LoginUser rather than null, so isLogin and getLoginUser can be called
	 * before anything is loaded; every static method reads or replaces this one shared instance.
	 */
	private static LoginUser loginUser = new LoginUser();
	/**
	 * Name of the preferences file; the key strings used under it must match exactly across the
	 * save, load and clear methods, or a value written under one key is read back as its default.
	 */
	private static final String ACCOUNTS = "accounts_ccy";

	public static LoginUser getLoginUser() {
		return loginUser;
	}

	/**
	 * Replaces the shared user as a whole; anyone still holding the previous object keeps seeing
	 * its old values.
	 */
	public static void setLoginUser(LoginUser loginUser) {
		AccountManager.loginUser = loginUser;
	}

	/**
	 * 退出登录清空用户信息
	 */
	public static void clearLoginUser(Context context) {
		// Keys are overwritten with empty strings or zero-like numbers instead of being removed,
		// so the file keeps every key but the next load finds an empty ID.
		try {
			SharedPreferences mySharedPreferences = context.getSharedPreferences(ACCOUNTS, Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("ID", "");
			editor.putInt("gender", 0);
			editor.putString("nickName", "");
			editor.putString("remark", "");
			editor.putString("headImg", "");
			editor.putString("signature", "");
			editor.putString("loginName", "");
			editor.putString("Token", "");
			editor.putString("schoolID", "");
			editor.putString("schoolName", "");
			editor.putString("birthdayDate", "");
			editor.putString("constellations", "");
			editor.putString("hometown", "");
			editor.putString("lovestate", "");
			editor.putString("department", "");
			editor.putString("qualifications", "");
			editor.putString("admissiondate", "");
			editor.putString("photos", "");
			editor.putString("remarkNick", "");
			editor.putInt("con", 0);
			editor.putInt("Mem_ID", 0);
			// sex is cleared to -1, while the load method reads a missing key as 0; on load it is
			// never applied anyway, because the cleared ID is empty.
			editor.putInt("sex", -1);
			editor.putString("Men_Phone", "");
			editor.putString("Mem_Token", "");
			editor.putString("Mem_NickName", "");
			editor.putString("wxOpenId", "");
			editor.putString("wxAccessToken", "");
			editor.putString("wxRefreshToken", "");
			editor.putString("qqOpenId", "");
			editor.putString("qqAccessToken", "");
			editor.putString("qqExpiresIn", "");
			editor.putInt("IsVIP", 0);
			// commit writes synchronously on the calling thread, so the keys are blank on disk
			// before the in-memory user is reset; if anything above throws, the reset is skipped
			// and the old user stays in memory.
			editor.commit();
			setLoginUser(new LoginUser());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 本地保存用户信息
	 */
	public static void saveLoginUserToSharedPreferences(Context context) {
		try {
			// Nothing is written unless the in-memory user has an ID, so calling this before login
			// cannot overwrite stored data with a blank user.
			if (isLogin()) {
				SharedPreferences mySharedPreferences = context.getSharedPreferences(ACCOUNTS, Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putInt("gender", loginUser.getGender());
				editor.putString("ID", loginUser.getID());
				editor.putString("nickName", loginUser.getNickName());
				editor.putString("remark", loginUser.getRemark());
				// Saved from getServiceHeadImg but restored through setHeadImg in the load method,
				// so the stored value is whatever the service-side getter returns.
				editor.putString("headImg", loginUser.getServiceHeadImg());
				editor.putString("signature", loginUser.getSignature());
				editor.putString("loginName", loginUser.getLoginName());
				editor.putString("Token", loginUser.getLoginToken());
				editor.putString("schoolID", loginUser.getSchoolID());
				editor.putString("schoolName", loginUser.getSchoolName());
				editor.putString("birthdayDate", loginUser.getBirthdayDate());
				editor.putString("constellations", loginUser.getConstellations());
				editor.putString("hometown", loginUser.getHometown());
				editor.putString("lovestate", loginUser.getLovestate());
				editor.putString("department", loginUser.getDepartment());
				editor.putString("qualifications", loginUser.getQualifications());
				editor.putString("admissiondate", loginUser.getAdmissiondate());
				editor.putString("photos", loginUser.getPhotos());
				editor.putString("remarkNick", loginUser.getRemarkNick());
				editor.putInt("con", loginUser.getCon());
				editor.putInt("Mem_ID", loginUser.getMem_ID());
				editor.putInt("sex", loginUser.getSex());
				editor.putString("Men_Phone", loginUser.getMen_Phone());
				editor.putString("Mem_Token", loginUser.getMem_token());
				editor.putString("Mem_NickName", loginUser.getMem_NickName());
				editor.putString("wxOpenId", loginUser.getWxOpenId());
				editor.putString("wxAccessToken", loginUser.getWxAccessToken());
				editor.putString("wxRefreshToken", loginUser.getWxRefreshToken());
				editor.putString("qqOpenId", loginUser.getQqOpenId());
				editor.putString("qqAccessToken", loginUser.getQqAccessToken());
				editor.putString("qqExpiresIn", loginUser.getQqExpiresIn());
				editor.putInt("IsVIP", loginUser.getVIP());
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * desc : 获取本地存储的用户信息
	 */
	public static void getLoginUserFromSharedPreferences(Context context) {
		try {
			// Every read supplies a default, either an empty string or 0, so a first run with no
			// stored file yields blanks instead of failing.
			SharedPreferences sharedPreferences = context.getSharedPreferences(ACCOUNTS, Activity.MODE_PRIVATE);

			String ID = sharedPreferences.getString("ID", "");
			String nickName = sharedPreferences.getString("nickName", "");
			String remark = sharedPreferences.getString("remark", "");
			String headImg = sharedPreferences.getString("headImg", "");
			String signature = sharedPreferences.getString("signature", "");
			String loginName = sharedPreferences.getString("loginName", "");
			String token = sharedPreferences.getString("Token", "");
			int gender = sharedPreferences.getInt("gender", 0);
			String schoolID = sharedPreferences.getString("schoolID", "");
			String schoolName = sharedPreferences.getString("schoolName", "");
			String birthdayDate = sharedPreferences.getString("birthdayDate", "");
			String constellations = sharedPreferences.getString("constellations", "");
			String hometown = sharedPreferences.getString("hometown", "");
			String lovestate = sharedPreferences.getString("lovestate", "");
			String department = sharedPreferences.getString("department", "");
			String qualifications = sharedPreferences.getString("qualifications", "");
			String admissiondate = sharedPreferences.getString("admissiondate", "");
			String remarkNick = sharedPreferences.getString("remarkNick", "");
			String photos = sharedPreferences.getString("photos", "");
			int con = sharedPreferences.getInt("con", 0);

			String Mem_Token = sharedPreferences.getString("Mem_Token", "");
			String Men_Phone = sharedPreferences.getString("Men_Phone", "");
			String Mem_NickName = sharedPreferences.getString("Mem_NickName", "");
			int Mem_ID = sharedPreferences.getInt("Mem_ID", 0);
			String wxOpenId = sharedPreferences.getString("wxOpenId", "");
			String wxAccessToken = sharedPreferences.getString("wxAccessToken", "");
			String wxRefreshToken = sharedPreferences.getString("wxRefreshToken", "");
			int sex = sharedPreferences.getInt("sex", 0);
			String qqOpenId = sharedPreferences.getString("qqOpenId", "");
			String qqAccessToken = sharedPreferences.getString("qqAccessToken", "");
			String qqExpiresIn = sharedPreferences.getString("qqExpiresIn", "");
			int IsVIP = sharedPreferences.getInt("IsVIP", 0);

			// An empty or missing ID means nobody is stored; the current in-memory user is then
			// kept rather than replaced. Example: right after clearLoginUser the stored ID is
			// empty, so this branch is skipped.
			if (!TextUtils.isEmpty(ID)) {
				LoginUser loginUser = new LoginUser();

				loginUser.setGender(gender);
				loginUser.setHeadImg(headImg);
				loginUser.setID(ID);
				loginUser.setNickName(nickName);
				loginUser.setRemark(remark);
				loginUser.setSignature(signature);
				loginUser.setLoginName(loginName);
				loginUser.setLoginToken(token);
				loginUser.setSchoolID(schoolID);
				loginUser.setSchoolName(schoolName);
				loginUser.setBirthdayDate(birthdayDate);
				loginUser.setConstellations(constellations);
				loginUser.setHometown(hometown);
				loginUser.setLovestate(lovestate);
				loginUser.setDepartment(department);
				loginUser.setQualifications(qualifications);
				loginUser.setAdmissiondate(admissiondate);
				loginUser.setPhotos(photos);
				loginUser.setRemarkNick(remarkNick);
				loginUser.setCon(con);
				loginUser.setMem_ID(Mem_ID);

				loginUser.setMen_Phone(Men_Phone);
				loginUser.setMem_token(Mem_Token);
				loginUser.setMem_NickName(Mem_NickName);

				loginUser.setSex(sex);
				loginUser.setWxAccessToken(wxAccessToken);
				loginUser.setWxOpenId(wxOpenId);
				loginUser.setWxRefreshToken(wxRefreshToken);
				loginUser.setQqAccessToken(qqAccessToken);
				loginUser.setQqExpiresIn(qqExpiresIn);
				loginUser.setQqOpenId(qqOpenId);
				loginUser.setVIP(IsVIP);

				// The user is built as a fresh object and swapped in only at the end, so an
				// exception in any setter leaves the previous user in place.
				setLoginUser(loginUser);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否登录
	 */
	public static boolean isLogin() {
		// TextUtils.isEmpty treats null and an empty string alike, so a user whose ID was never
		// set counts as logged out.
		return !TextUtils.isEmpty(loginUser.getID());
	}

	public static String huaweiPushToken = "";
}
