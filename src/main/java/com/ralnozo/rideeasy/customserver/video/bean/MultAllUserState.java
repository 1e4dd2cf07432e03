/*
 * Holds one participant's id and three int flags, each meaning EFFECTIVE at 0 and INVALID at 1.
 * The enable methods return true only for 0, so any other value reads as disabled. getSendMessage
 * joins all four values into one underscore-separated string.
 */
package com.ralnozo.rideeasy.customserver.video.bean;

public class MultAllUserState {
	private String id = "";// id
	private int audio = 0;// 0 有效声音 1 静音
	private int video = 0;// 0 显示视频 1 不显示视频
	private int allowAudio = 0;// 0 已发言 1未发言
	
	public static final int EFFECTIVE = 0;//有效
	public static final int INVALID = 1;//无效
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean enableAudio() {
		if (audio == EFFECTIVE) {
			return true;
		} else {
			return false;
		}
	}

	public void setAudio(int audio) {
		this.audio = audio;
	}

	public boolean enableVideo() {
		if (video == EFFECTIVE) {
			return true;
		} else {
			return false;
		}
	}

	public void setVideo(int video) {
		this.video = video;
	}
	
	public boolean enableAllowAudio() {
		if (allowAudio == EFFECTIVE) {
			return true;
		} else {
			return false;
		}
	}

	public void setAllowAudio(int allowAudio) {
		this.allowAudio = allowAudio;
	}

	public int getAudio()
	{
		return audio;
	}
	
	public int getVideo()
	{
		return video;
	}
	
	public int getAllowAudio()
	{
		return allowAudio;
	}
	
	public String getSendMessage() {
		// For example, id "a" with audio 0, video 1 and allowAudio 0 gives "a_0_1_0".
		return id+"_"+audio+"_"+video+"_"+allowAudio;
	}
}
