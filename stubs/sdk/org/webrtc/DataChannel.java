/*
 * Stand-in for WebRTC's Android API (org.webrtc): a data channel. The code only names the types;
 * the stand-in opens no channels.
 */
package org.webrtc;

import java.nio.ByteBuffer;

public class DataChannel {
	public static class Buffer {
		public final ByteBuffer data;
		public final boolean binary;

		public Buffer(ByteBuffer data, boolean binary) {
			this.data = data;
			this.binary = binary;
		}
	}

	private final String label;

	public DataChannel(String label) {
		this.label = label;
	}

	public String label() {
		return label;
	}
}
