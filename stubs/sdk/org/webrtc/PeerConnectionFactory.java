/*
 * Stand-in for WebRTC's Android API (org.webrtc): makes the stand-in peer connections, local
 * streams, sources and tracks. No device audio or camera is opened here.
 */
package org.webrtc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PeerConnectionFactory {
	private final List<PeerConnection> connections = new ArrayList<PeerConnection>();
	private boolean disposed;

	/** True when given a context to run in. */
	public static boolean initializeAndroidGlobals(Context context, boolean initializeAudio,
			boolean initializeVideo, boolean videoHwAcceleration) {
		return context != null;
	}

	public PeerConnectionFactory() {
	}

	public synchronized PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers,
			MediaConstraints constraints, PeerConnection.Observer observer) {
		if (disposed) return null;
		PeerConnection pc = new PeerConnection(iceServers, constraints, observer);
		connections.add(pc);
		return pc;
	}

	public MediaStream createLocalMediaStream(String label) {
		return new MediaStream(label);
	}

	public AudioSource createAudioSource(MediaConstraints constraints) {
		return new AudioSource(constraints);
	}

	public AudioTrack createAudioTrack(String id, AudioSource source) {
		return new AudioTrack(id);
	}

	public VideoSource createVideoSource(VideoCapturer capturer, MediaConstraints constraints) {
		return new VideoSource(capturer);
	}

	public VideoTrack createVideoTrack(String id, VideoSource source) {
		return new VideoTrack(id);
	}

	public synchronized void dispose() {
		for (PeerConnection pc : connections) pc.dispose();
		connections.clear();
		disposed = true;
	}
}
