/*
 * Stand-in for WebRTC's Android API (org.webrtc): a camera capturer. create(name) opens the
 * camera named in WebRTC's device-name form "Camera <index>, Facing front|back, Orientation
 * <0|90|180|270>" and answers null for any other name. No frames are captured here.
 */
package org.webrtc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoCapturer {
	private static final Pattern NAME = Pattern.compile(
			"Camera (\\d+), Facing (front|back), Orientation (0|90|180|270)");

	private final int index;
	private final boolean front;
	private final int orientation;
	boolean disposed;

	private VideoCapturer(int index, boolean front, int orientation) {
		this.index = index;
		this.front = front;
		this.orientation = orientation;
	}

	public static VideoCapturer create(String deviceName) {
		if (deviceName == null) return null;
		Matcher m = NAME.matcher(deviceName);
		if (!m.matches()) return null;
		return new VideoCapturer(Integer.parseInt(m.group(1)), "front".equals(m.group(2)),
				Integer.parseInt(m.group(3)));
	}

	public boolean isFrontFacing() {
		return front;
	}

	public String getDeviceName() {
		return "Camera " + index + ", Facing " + (front ? "front" : "back") + ", Orientation " + orientation;
	}

	public void dispose() {
		disposed = true;
	}
}
