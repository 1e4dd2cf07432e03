/* Stand-in for the Meizu push SDK: the result of a registration, its code ("200" = registered) and push id. */
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {

	public String code;
	private String pushId;

	public RegisterStatus(String code, String pushId) {
		this.code = code;
		this.pushId = pushId;
	}

	public String getPushId() {
		return pushId;
	}
}
