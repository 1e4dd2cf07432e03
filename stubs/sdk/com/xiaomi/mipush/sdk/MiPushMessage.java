/* Stand-in for the Xiaomi push SDK: one push message, its content. */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

	private String content;

	public MiPushMessage(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
