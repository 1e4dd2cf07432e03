/*
 * Holds one banner's settings and builds its target URL. parseUrl appends the query parameters
 * described in asmt_Params, filling each from the logged-in user's account or from the coordinates
 * passed in. Apart from isEmptyParams and parseUrl, the class only stores values through getters
 * and setters.
 */
package com.ralnozo.rideeasy.ccy.mainbanner;

import android.text.TextUtils;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

public class Main_Banner {
    private int asm_ComID;
    private String asm_Add;
    private int asm_Type ;
    private String asm_URl;//缺省地址
    private int asmt_Agent;//是否需要设置代理
    private String asmt_Title;//连接标题
    private int asmt_Times;
    private int asmt_IsBrowser; //是否有本地浏览器打开
    /**
     * Agent address and port default to empty strings rather than null.
     */
    private String asmt_AgentIP = "" ;
    private String asmt_AgentPort ="";
    private String asmt_Params;//参数 格式为：[ { "key": "id","value": "ID" },...]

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
     * True for null, "" or exactly "[]"; "[ ]" with a space counts as non-empty, parses to zero
     * entries and so adds nothing.
     */
    public boolean isEmptyParams(){
        return (TextUtils.isEmpty(asmt_Params) || asmt_Params.equals("[]"));
    }

    /**
     * Returns asm_URl unchanged when there are no parameters or nobody is logged in. Otherwise
     * each {key, value} entry appends key=encoded field, where value names the source field.
     * Example: base "s/p", params [{"key":"id","value":"ID"},{"key":"os","value":"Type"}] and a
     * user whose ID is 7 gives "s/p?id=7&os=Android".
     */
    public String parseUrl(double lat,double lng){
        String asm_URlTemp = asm_URl;
        try {
            if(!isEmptyParams() && AccountManager.isLogin()){
                LoginUser loginUser = AccountManager.getLoginUser();
                JSONArray param = new JSONArray(asmt_Params) ;
                JSONObject stemp ;
                for(int i = 0 ; i < param.length() ; i ++ ){
                    stemp = param.getJSONObject(i);
                    String value = "" ;
                    String sjMs =  stemp.optString("value");
                    // An unrecognised or missing value name leaves value empty, so the key is
                    // still added with nothing after "=".
                    if(sjMs.equals("ID")){
                        value = loginUser.getID () ;
                    }else if(sjMs.equals("Account")){
                        value = loginUser.getLoginName() ;
                    }else if(sjMs.equals("Gender")){
                        value =  loginUser.getGender ()+ "";
                    }else if(sjMs.equals("NickName")){
                        value = loginUser.getNickName () ;
                    }else if(sjMs.equals("Remark")){
                        value = loginUser.getRemark();
                    }else if(sjMs.equals("HeadImg")){
                        value = loginUser.getServiceHeadImg();
                    }else if(sjMs.equals("Signature")){
                        value = loginUser.getSignature();
                    }else if(sjMs.equals("Type")){
                        value = "Android";
                    }else if(sjMs.equals("Token")){
                        value = loginUser.getLoginToken();
                    }else if(sjMs.equals("lat")){
                        // Coordinates use Double's default text form, e.g. 31.2 becomes "31.2".
                        value = lat+"";
                    }else if(sjMs.equals("lng")){
                        value = lng+"";
                    }
                    // Only the first entry may start the query with "?"; if the base already has a
                    // query, every entry, the first included, joins with "&".
                    if(i == 0 && !asm_URlTemp.contains("?")){
                        asm_URlTemp += "?" ;
                    }else{
                        asm_URlTemp += "&" ;
                    }
                    // encode user-supplied values so they cannot add or alter query parameters
                    asm_URlTemp += stemp.optString("key") + "=" + URLEncoder.encode(String.valueOf(value), "UTF-8")  ;
                }

            }
        }catch (Exception e){
            // On a parse or encoding error, the parameters appended before the failure are kept
            // and that partial URL is returned.
            e.printStackTrace();
        }
        return  asm_URlTemp;
    }
}
