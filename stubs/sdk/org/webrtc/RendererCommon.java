/*
 * Stand-in for WebRTC's Android API (org.webrtc): the scaling types and events of renderers.
 */
package org.webrtc;

public class RendererCommon {
	public enum ScalingType {
		SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
	}

	public interface RendererEvents {
		void onFirstFrameRendered();

		void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
	}
}
