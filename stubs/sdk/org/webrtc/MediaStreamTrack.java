/*
 * Stand-in for WebRTC's Android API (org.webrtc): what audio and video tracks share (an id, a
 * kind and an enabled flag).
 */
package org.webrtc;

public class MediaStreamTrack {
	private final String id;
	private final String kind;
	private boolean enabled = true;
	boolean disposed;

	MediaStreamTrack(String id, String kind) {
		this.id = id;
		this.kind = kind;
	}

	public String id() {
		return id;
	}

	public String kind() {
		return kind;
	}

	public boolean enabled() {
		return enabled;
	}

	public boolean setEnabled(boolean enable) {
		enabled = enable;
		return true;
	}

	public void dispose() {
		disposed = true;
	}
}
