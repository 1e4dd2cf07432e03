package com.ralnozo.rideeasy.bll;

import org.webrtc.PeerConnection;

import java.util.ArrayList;
import java.util.List;

/** The STUN/TURN servers one-to-one calls use, as MainActivity loads them from the IM server. */
public class VideoConstantState {
	private static final List<VideoConstantBaseInfo> infos = new ArrayList<VideoConstantBaseInfo>();

	public static synchronized void clear() {
		infos.clear();
	}

	public static synchronized void addBaseInfo(VideoConstantBaseInfo info) {
		infos.add(info);
	}

	/** Adds one ICE server per stored server (TURN with its login and password, else STUN). */
	public static synchronized void addVideoConstant(List<PeerConnection.IceServer> iceServers) {
		for (VideoConstantBaseInfo info : infos) {
			if (info.getLoginName().length() > 0) {
				iceServers.add(new PeerConnection.IceServer(info.getUri(), info.getLoginName(), info.getPassword()));
			} else {
				iceServers.add(new PeerConnection.IceServer(info.getUri()));
			}
		}
	}
}
