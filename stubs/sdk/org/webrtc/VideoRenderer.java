/*
 * Stand-in for WebRTC's Android API (org.webrtc): a renderer that hands a track's frames to its
 * callbacks (a view). No frames are decoded here.
 */
package org.webrtc;

public class VideoRenderer {
	/** What draws the frames: a SurfaceViewRenderer or a VideoRendererGui area. */
	public interface Callbacks {
	}

	private final Callbacks callbacks;

	public VideoRenderer(Callbacks callbacks) {
		this.callbacks = callbacks;
	}

	public Callbacks callbacks() {
		return callbacks;
	}

	public void dispose() {
	}
}
