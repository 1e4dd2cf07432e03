/*
 * Stand-in for WebRTC's Android API (org.webrtc): an audio track (no sound is captured here).
 */
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
	public AudioTrack(String id) {
		super(id, "audio");
	}
}
