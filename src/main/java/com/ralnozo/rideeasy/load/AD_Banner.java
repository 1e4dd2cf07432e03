/*
 * Holds one splash ad's data: the image address, the target URL or class name, the type, title,
 * countdown seconds, browser and proxy settings, and a JSON parameter list. parseUrl builds the
 * final target URL by appending query parameters described in asmt_Params. It fills their values
 * from the logged-in user, from fixed text, or from the coordinates it is given.
 */
package com.ralnozo.rideeasy.load;

import android.net.Uri;
import android.text.TextUtils;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;

import org.json.JSONArray;
import org.json.JSONObject;

public class AD_Banner {
	private String asm_URl;
	private String asm_Add;
	private int asm_ComID;
	private int asm_Type;
	private String asmt_Title;
	private int asmt_Times;
	private int asmt_IsBrowser;
	private int asmt_IsShowCount;
	private int asmt_ShowCount;
	private int asmt_Agent;
	/**
	 * Proxy host and port default to empty strings and are passed to the web view as intent
	 * extras.
	 */
	private String asmt_AgentIP="";
	private String asmt_AgentPort="";

	public int getAsmt_IsShowCount() {
		return asmt_IsShowCount;
	}

	public void setAsmt_IsShowCount(int asmt_IsShowCount) {
		this.asmt_IsShowCount = asmt_IsShowCount;
	}

	public int getAsmt_ShowCount() {
		return asmt_ShowCount;
	}

	public void setAsmt_ShowCount(int asmt_ShowCount) {
		this.asmt_ShowCount = asmt_ShowCount;
	}

	public int getAsmt_Agent() {
		return asmt_Agent;
	}

	public void setAsmt_Agent(int asmt_Agent) {
		this.asmt_Agent = asmt_Agent;
	}

	public String getAsmt_AgentIP() {
		return asmt_AgentIP;
	}

	public void setAsmt_AgentIP(String asmt_AgentIP) {
		this.asmt_AgentIP = asmt_AgentIP;
	}

	public String getAsmt_AgentPort() {
		return asmt_AgentPort;
	}

	public void setAsmt_AgentPort(String asmt_AgentPort) {
		this.asmt_AgentPort = asmt_AgentPort;
	}

	private String local_asm_add;

	public String getLocal_asm_add() {
		return local_asm_add;
	}

	public void setLocal_asm_add(String local_asm_add) {
		this.local_asm_add = local_asm_add;
	}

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

	/**
	 * A JSON array of objects. Each object's "key" is the query parameter name and its "value"
	 * selects which data to insert; only parseUrl reads it.
	 */
	private String asmt_Params;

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
	 * Overload without a location; lat and lng parameters become "0.0".
	 */
	public String parseUrl() {
		return parseUrl(0, 0);
	}


	public String parseUrl(double lat,double lng) {
		// The result starts as asm_URl. It comes back unchanged when there are no params or no
		// user is logged in. If an exception occurs, whatever has been appended so far is
		// returned, or null if asm_URl is null.
		String url = asm_URl;
		try {
			if (!TextUtils.isEmpty(asmt_Params)&& AccountManager.isLogin()) {
				LoginUser lUser = AccountManager.getLoginUser();
				JSONArray array = new JSONArray(asmt_Params);
				for (int i = 0; i < array.length(); i++) {
					JSONObject stemp = array.getJSONObject(i);
					// A selector that matches none of the branches leaves the value empty, so
					// "name=" is still appended.
					String key = stemp.optString("value");
					String value = "";
					if (key.equals("ID")) {
						value = lUser.getID();
					} else if (key.equals("Account")) {
						value = lUser.getLoginName();
					} else if (key.equals("Gender")) {
						value = lUser.getGender() + "";
					} else if (key.equals("NickName")) {
						value = lUser.getNickName();
					} else if (key.equals("Remark")) {
						value = lUser.getRemark();
					} else if (key.equals("HeadImg")) {
						value = lUser.getServiceHeadImg();
					} else if (key.equals("Signature")) {
						value = lUser.getSignature();
					} else if (key.equals("Type")) {
						value = "Android";
					} else if (key.equals("Token")) {
						value = lUser.getLoginToken();
					}else if (key.equals("lat")) {
						// A double becomes text through concatenation, for example 31.5 becomes
						// "31.5".
						value = lat+"";
					}else if (key.equals("lng")) {
						value = lng+"";
					}
					// Example: asm_URl "x/y" with params
					// [{"key":"uid","value":"ID"},{"key":"t","value":"Type"}] gives
					// "x/y?uid=<id>&t=Android". If the URL already contains "?", the first
					// parameter is joined with "&" instead.
					if (i==0 && !url.contains("?")) {
						url+="?";
					}else{
						url+="&";
					}
					// Only the value is percent-encoded; the parameter name is appended as it
					// stands.
					url+=stemp.optString("key") + "=" + Uri.encode(value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}
}
