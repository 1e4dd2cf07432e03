package com.ralnozo.rideeasy.bll;

/** One STUN/TURN server the IM server lists for calls (Home/GetAPPTrunInfo). */
public class VideoConstantBaseInfo {
	private String loginName = "";
	private String password = "";
	private String port = "";
	private String url = "";
	private String remark = "";

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName == null ? "" : loginName.trim();
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password == null ? "" : password;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port == null ? "" : port.trim();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url == null ? "" : url.trim();
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark == null ? "" : remark;
	}

	/** A host and a port from 1 to 65535 are given. */
	public boolean isEffictive() {
		if (url.length() == 0) {
			return false;
		}
		try {
			int p = Integer.parseInt(port);
			return p > 0 && p < 65536;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** "turn:host:port" when a login is given, else "stun:host:port". */
	public String getUri() {
		return (loginName.length() > 0 ? "turn:" : "stun:") + url + ":" + port;
	}
}
