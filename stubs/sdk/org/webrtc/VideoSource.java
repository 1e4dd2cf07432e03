/*
 * Stand-in for WebRTC's Android API (org.webrtc): the source of a local video track, fed by a
 * capturer. stop() ends the capture.
 */
package org.webrtc;

public class VideoSource {
	final VideoCapturer capturer;
	private boolean live = true;

	VideoSource(VideoCapturer capturer) {
		this.capturer = capturer;
	}

	public void stop() {
		live = false;
	}

	public void restart() {
		live = true;
	}

	public boolean isLive() {
		return live && capturer != null && !capturer.disposed;
	}
}
