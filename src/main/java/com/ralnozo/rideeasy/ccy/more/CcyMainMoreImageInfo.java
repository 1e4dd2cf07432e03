/*
 * Holds the settings for one tile on the "more" screen and builds the address that tile opens.
 * Plain fields carry the title, the target URL, the server and local image paths, the open and
 * browser flags, a toast message, and proxy host and port. A second group marks built-in tiles,
 * which show a packaged image resource and carry a type code instead. parseUrl appends query
 * parameters filled from the logged-in user, driven by the JSON kept in params.
 */
package com.ralnozo.rideeasy.ccy.more;

import android.net.Uri;
import android.text.TextUtils;

import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;

import org.json.JSONArray;
import org.json.JSONObject;

public class CcyMainMoreImageInfo {
	private String id="";
	private String title="";
	private String loadUrl="";
	private String serviceImgUrl="";
	private String localImgUrl="";
	/**
	 * Read by CcyMainMoreImageView: only 1 makes a click open the URL. IsBrowser 1 then means the
	 * system browser, and any other value means the embedded web view.
	 */
	private int  IsOpen;
	private int  IsBrowser;
	/**
	 * JSON array text of objects, each with a "key" (the query name) and a "value" (which user
	 * property to send). Only parseUrl reads it.
	 */
	private String params="";
	private String msg="";
	//代理，0 无 1有
	private int asmt_Agent;
	private String asmt_AgentIP="";
	private String asmt_AgentPort="";
	
	//是否自定义更多界面图片
	private boolean isXinTianImage = false;
	/**
	 * Stays -1 unless set, and is passed to setImageResource only when isXinTianImage is true.
	 */
	private int imageResID = -1;
	//信天更多界面中类型
	private String xinTiantype="";
	
	//判断更多界面中的图片是不是信天支付的固定图片
	public static final String XINTIAN_PHONE = "001";// 充话费
	public static final String XINTIAN_FLOW = "002";// 流量
	public static final String XINTIAN_OIL = "003";// 加油
	public static final String XINTIAN_WALLET= "004";// 钱包
	public static final String XINTIAN_VOUCHER= "005";// 代金券
	public static final String XINTIAN_ORDER= "006";// 订单
	public static final String XINTIAN_ACCOUNT= "007";// 账户
	public static final String XINTIAN_HELP= "008";// 帮助
	
	
	
	
	public String getXinTiantype() {
		return xinTiantype;
	}

	public void setXinTiantype(String xinTiantype) {
		this.xinTiantype = xinTiantype;
	}

	public boolean isXinTianImage() {
		return isXinTianImage;
	}

	public void setXinTianImage(boolean isXinTianImage) {
		this.isXinTianImage = isXinTianImage;
	}

	public int getImageResID() {
		return imageResID;
	}

	public void setImageResID(int imageResID) {
		this.imageResID = imageResID;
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

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public int getIsBrowser() {
		return IsBrowser;
	}

	public void setIsBrowser(int isBrowser) {
		IsBrowser = isBrowser;
	}

	public int getIsOpen() {
		return IsOpen;
	}

	public void setIsOpen(int isOpen) {
		IsOpen = isOpen;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLoadUrl() {
		return loadUrl;
	}
	public void setLoadUrl(String loadUrl) {
		this.loadUrl = loadUrl;
	}
	public String getServiceImgUrl() {
		return serviceImgUrl;
	}
	public void setServiceImgUrl(String serviceImgUrl) {
		this.serviceImgUrl = serviceImgUrl;
	}
	public String getLocalImgUrl() {
		return localImgUrl;
	}
	public void setLocalImgUrl(String localImgUrl) {
		this.localImgUrl = localImgUrl;
	}
	
	
	//拼接url的参数
	public String parseUrl(){
		// Starts from loadUrl. With no params, no logged-in user, or JSON that fails to parse at
		// the start, the URL comes back unchanged. A failure partway returns whatever was appended
		// so far.
		String result=loadUrl;
		try {
			if(!TextUtils.isEmpty(params)&&AccountManager.isLogin()){
				LoginUser loguser=AccountManager.getLoginUser();
				JSONArray parmArray=new JSONArray(params);
				for(int i=0;i<parmArray.length();i++){
					JSONObject stemp=parmArray.getJSONObject(i);
					String key=stemp.optString("value");
					String value="";
					// An unrecognised name leaves value empty, but the key is still appended as
					// "key=".
					if(key.equals("ID")){
						value=loguser.getID();
					}else if(key.equals("Account")){
						value=loguser.getLoginName();
					}else if(key.equals("Gender")){
						value=loguser.getGender()+"";
					}else if(key.equals("NickName")){
						value=loguser.getNickName();
					}else if(key.equals("Remark")){
						value=loguser.getRemark();
					}else if(key.equals("HeadImg")){
						value=loguser.getServiceHeadImg();
					}else if(key.equals("Signature")){
						value=loguser.getSignature();
					}else if(key.equals("Type")){
						value="Android";
					}else if(key.equals("Token")){
						value=loguser.getLoginToken();
					}
					
					// The first pair gets "?" unless loadUrl already has a query. Example: loadUrl
					// "page" with [{"key":"u","value":"ID"},{"key":"t","value":"Type"}] yields
					// "page?u=<id>&t=Android". With "page?a=1" both pairs are joined with "&".
					if(i==0 && !result.contains("?")){
						result+="?";
					}else{
						result+="&";
					}
					// Only the value is percent-encoded by Uri.encode; the key goes in exactly as
					// written in the JSON.
					result+=stemp.optString("key")+"="+Uri.encode(value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
}
