/*
 * Holds one user's id and three flags: audio, video and allow-audio. Each flag uses EFFECTIVE (0)
 * for on and INVALID (1) for off. A new instance starts with an empty id and all flags on. The
 * enable methods test for EFFECTIVE, and getSendMessage packs all four fields into one
 * underscore-joined string.
 */
package com.ralnozo.rideeasy.customserver.allchat.bean;

/**
 * 用户状态表
 */

public class MultAllUserState {
	//用户的verid的唯一标识
	private String id;
	//用户是否开启视频传输状态
	private int video;
	//用户是否允许音频状态
	private int allowAudio;
	//用户音频状态
	private int audio;
	
	public static final int EFFECTIVE = 0;
	public static final int INVALID = 1;
	
	public MultAllUserState(){
		id = "";
		audio = MultAllUserState.EFFECTIVE;
		video = MultAllUserState.EFFECTIVE;
		allowAudio = MultAllUserState.EFFECTIVE;
		
		
	}
	
	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Any stored value other than 0 counts as disabled, not just INVALID; the same holds for the
	 * other two enable methods.
	 */
	public boolean enableAudio() {
		return audio == EFFECTIVE;
	}

	public void setAudio(int audio) {
		this.audio = audio;
	}

	public boolean enableVideo() {
		return video == EFFECTIVE;
	}


	public void setVideo(int video) {
		this.video = video;
	}


	public boolean enableAllowAudio() {
		return allowAudio == EFFECTIVE;
	}

	public void setAllowAudio(int allowAudio) {
		this.allowAudio = allowAudio;
	}
	
	/**
	 * 返回状态
	 * @return 0或者1
	 */
	public int getAudio() {
		return audio;
	}

	public int getVideo() {
		return video;
	}
	/**
	 * 返回允许状态
	 * @return 0或者1
	 */

	public int getAllowAudio() {
		return allowAudio;
	}
	
	/**
	 * id_audio_video_allowAudio
	 */
	public String getSendMessage() {
		
		// Example: id "u1", audio 0, video 1 and allowAudio 0 give "u1_0_1_0".
		return id + "_" + audio + "_" + video + "_" + allowAudio;
	}
}
