/*
 * Data holder for one banner entry: its title, display time, image address, store ID, page type,
 * target URL and a JSON parameter list. parseUrl builds the final link by appending one query
 * parameter per entry in asmt_Params. Each value is filled from the logged-in user's profile,
 * chosen by the entry's "value" field, and sent under the name in its "key" field. When no user is
 * logged in or there are no parameters, the plain URL is returned.
 */
package com.ralnozo.rideeasy.ccy.card.lifeassistant;

import android.net.Uri;
import android.text.TextUtils;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 顶部视图--此时为图片显示
 * 
 */
public class FJCS_Banner {
	
	/**
	 * 信息标题
	 */
	private String asmt_Title;
	/**
	 * 停留时间
	 */
	private int asmt_Times;
	/**
	 * 是否默认浏览器
	 */
	private int asmt_IsBrowser;
	/**
	 * 参数
	 */
	private String asmt_Params;
	/**
	 * 图片地址
	 */
	private String asm_Add;
	/**
	 * 商户ID
	 */
	private int asm_ComID;
	/**
	 * 页面类型
	 */
	private int asm_Type;
	/**
	 * 跳转或显示连接
	 */
	private String asm_URl;
	
	public String getAsmt_Title() {
		return asmt_Title;
	}
	public void setAsmt_Title(String asmt_Title) {
		this.asmt_Title = asmt_Title;
	}
	public int getAsmt_Times() {
		return asmt_Times;
	}
	public void setAsmt_Times(int asmt_Times) {
		this.asmt_Times = asmt_Times;
	}
	public int getAsmt_IsBrowser() {
		return asmt_IsBrowser;
	}
	public void setAsmt_IsBrowser(int asmt_IsBrowser) {
		this.asmt_IsBrowser = asmt_IsBrowser;
	}
	public String getAsmt_Params() {
		return asmt_Params;
	}
	public void setAsmt_Params(String asmt_Params) {
		this.asmt_Params = asmt_Params;
	}
	public String getAsm_Add() {
		return asm_Add;
	}
	public void setAsm_Add(String asm_Add) {
		this.asm_Add = asm_Add;
	}
	public int getAsm_ComID() {
		return asm_ComID;
	}
	public void setAsm_ComID(int asm_ComID) {
		this.asm_ComID = asm_ComID;
	}
	public int getAsm_Type() {
		return asm_Type;
	}
	public void setAsm_Type(int asm_Type) {
		this.asm_Type = asm_Type;
	}
	public String getAsm_URl() {
		return asm_URl;
	}
	public void setAsm_URl(String asm_URl) {
		this.asm_URl = asm_URl;
	}
	
	/**
	 * Null, the empty string and the literal "[]" all count as having no parameters.
	 */
	public boolean isEmptyParams() {
		if (TextUtils.isEmpty(asmt_Params)||asmt_Params.equals("[]")) {
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Example: asm_URl "a/b" with params [{"key":"uid","value":"ID"},{"key":"os","value":"Type"}]
	 * and user ID 42 gives "a/b?uid=42&os=Android".
	 */
	public String parseUrl() {
		String result = asm_URl;
		try {
			if (!isEmptyParams()) {
				// Parameters are appended only for a logged-in user. Otherwise the bare URL is
				// returned even when parameters exist.
				if (AccountManager.isLogin()) {
					LoginUser loginUser = AccountManager.getLoginUser();
					JSONArray parmArray = new JSONArray(asmt_Params);
					for (int i = 0; i < parmArray.length(); i++) {

						JSONObject stemp = parmArray.getJSONObject(i);
						// "value" names the user field to send. An unrecognised name leaves the
						// value empty, but "key=" is still appended.
						String key = stemp.optString("value");
						String value = "";
						if (key.equals("ID")) {
							value = loginUser.getID();
						} else if (key.equals("Account")) {
							value = loginUser.getLoginName();
						} else if (key.equals("Gender")) {
							value = loginUser.getGender()+"";
						} else if (key.equals("NickName")) {
							value = loginUser.getNickName();
						} else if (key.equals("Remark")) {
							value = loginUser.getRemark();
						} else if (key.equals("HeadImg")) {
							value = loginUser.getServiceHeadImg();
						} else if (key.equals("Signature")) {
							value = loginUser.getSignature();
						} else if (key.equals("Type")) {
							value = "Android";
						} else if (key.equals("Token")) {
							value = loginUser.getLoginToken();
						}
						// "?" is used only for the first parameter when the URL has none yet. A
						// URL such as "a/b?x=1" gets "&" before its first added parameter.
						if (i == 0 && !result.contains("?")) {
							result = result + "?";
						} else {
							result = result + "&";
						}
						// Only the value is URL-encoded; the key is inserted as it is.
						result = result + stemp.optString("key") + "=" + Uri.encode(value);
					}
				}
			}
		} catch (Exception e) {
			// result is extended step by step, so a JSON error partway through returns the URL
			// with only the parameters added before the error.
			e.printStackTrace();
		}
		return result;
	}
}
