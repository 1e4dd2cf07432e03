/*
 * Holds one banner entry (its URL, type, title, agent settings and a JSON text of parameters) and
 * builds the final link for it. parseUrl starts from the stored URL and appends one query
 * parameter for each element of the asmt_Params JSON array. Each value comes from the logged-in
 * user held by AccountManager, from a fixed platform string or from the coordinates passed in.
 * Nothing is appended unless the array text is non-empty and a user is logged in, so in that case
 * the stored URL comes back unchanged.
 */
package com.ralnozo.rideeasy.ccy.more;

import android.net.Uri;
import android.text.TextUtils;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ccy_More_Banner {
    private String asm_Add;
    private int asm_ComID;
    private int asm_Type;
    private String asm_URl;
    private int asmt_Agent;
    /**
     * The agent IP and port start as empty strings rather than null, so reading them before a
     * setter runs yields "".
     */
    private String asmt_AgentIP = "";
    private String asmt_AgentPort = "";
    private int asmt_IsBrowser;
    /**
     * JSON array text; each element's "value" names where the data comes from and its "key" is the
     * query parameter name written into the URL.
     */
    private String asmt_Params;
    private String asmt_Title;
    private int asmt_Times;

    public int getAsmt_Agent() {
        return this.asmt_Agent;
    }

    public void setAsmt_Agent(int asmt_Agent) {
        this.asmt_Agent = asmt_Agent;
    }

    public String getAsmt_AgentIP() {
        return this.asmt_AgentIP;
    }

    public void setAsmt_AgentIP(String asmt_AgentIP) {
        this.asmt_AgentIP = asmt_AgentIP;
    }

    public String getAsmt_AgentPort() {
        return this.asmt_AgentPort;
    }

    public void setAsmt_AgentPort(String asmt_AgentPort) {
        this.asmt_AgentPort = asmt_AgentPort;
    }

    public String getAsmt_Title() {
        return this.asmt_Title;
    }

    public void setAsmt_Title(String asmt_Title) {
        this.asmt_Title = asmt_Title;
    }

    public int getAsmt_Times() {
        return this.asmt_Times;
    }

    public void setAsmt_Times(int asmt_Times) {
        this.asmt_Times = asmt_Times;
    }

    public int getAsmt_IsBrowser() {
        return this.asmt_IsBrowser;
    }

    public void setAsmt_IsBrowser(int asmt_IsBrowser) {
        this.asmt_IsBrowser = asmt_IsBrowser;
    }

    public String getAsmt_Params() {
        return this.asmt_Params;
    }

    public void setAsmt_Params(String asmt_Params) {
        this.asmt_Params = asmt_Params;
    }

    public String getAsm_Add() {
        return this.asm_Add;
    }

    public void setAsm_Add(String asm_Add) {
        this.asm_Add = asm_Add;
    }

    public int getAsm_ComID() {
        return this.asm_ComID;
    }

    public void setAsm_ComID(int asm_ComID) {
        this.asm_ComID = asm_ComID;
    }

    public int getAsm_Type() {
        return this.asm_Type;
    }

    public void setAsm_Type(int asm_Type) {
        this.asm_Type = asm_Type;
    }

    public String getAsm_URl() {
        return this.asm_URl;
    }

    public void setAsm_URl(String asm_URl) {
        this.asm_URl = asm_URl;
    }

    /**
     * True for null, "" or exactly "[]"; any other text, such as "[ ]", counts as non-empty and is
     * parsed in parseUrl.
     */
    public boolean isEmptyParams() {
        return TextUtils.isEmpty(this.asmt_Params) || this.asmt_Params.equals("[]");
    }

    /**
     * Example: stored URL "a/b" and params [{"key":"uid","value":"ID"},{"key":"t","value":"Type"}]
     * give "a/b?uid=<user id>&t=Android".
     */
    public String parseUrl(double latitude, double longitude) {
        String url = this.asm_URl;
        try {
            if (!isEmptyParams() && AccountManager.isLogin()) {
                LoginUser loginUser = AccountManager.getLoginUser();
                JSONArray jaParam = new JSONArray(this.asmt_Params);
                for (int m = 0; m < jaParam.length(); m++) {
                    JSONObject stemp = jaParam.getJSONObject(m);
                    // A "value" name not matched below leaves value as "", so the parameter is
                    // still appended as "key=".
                    String key = stemp.optString("value");
                    String value = "";
                    if (key.equals("ID")) {
                        value =  loginUser.getID();
                    } else if (key.equals("Account")) {
                        value = loginUser.getLoginName();
                    } else if (key.equals("Gender")) {
                        value = ""+loginUser.getGender();
                    } else if (key.equals("NickName")) {
                        value =loginUser.getNickName();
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
                    } else if (key.equals("lat")) {
                        // The double is turned into text by string concatenation, e.g. 31.5
                        // becomes "31.5".
                        value = ""+latitude;
                    } else if (key.equals("lng")) {
                        value = ""+longitude;
                    }
                    // Only the first element can add '?', and only when the URL has none yet;
                    // every later element, and a URL already holding a query, gets '&'.
                    if (m == 0 && !url.contains("?")) {
                        url = url + "?";
                    } else {
                        url = url + "&";
                    }
                    // Only the value is passed through Uri.encode; the key is appended exactly as
                    // it appears in the JSON.
                    url = url + stemp.optString("key") + "=" + Uri.encode(value);
                }
            }
        } catch (Exception e) {
            // Parameters appended before the failure stay in url, so a bad element part way
            // through the array returns a partly built link.
            e.printStackTrace();
        }
        return url;
    }
}
