/*
 * Stand-in for WebRTC's Android API (org.webrtc): the source of a local audio track.
 */
package org.webrtc;

public class AudioSource {
	final MediaConstraints constraints;

	AudioSource(MediaConstraints constraints) {
		this.constraints = constraints;
	}
}
