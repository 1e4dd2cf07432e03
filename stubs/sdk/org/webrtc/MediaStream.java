/*
 * Stand-in for WebRTC's Android API (org.webrtc): a labelled set of audio and video tracks.
 */
package org.webrtc;

import java.util.LinkedList;

/**
 * Holds a stream's audio and video tracks in two public lists; dispose disposes every track and
 * empties both lists.
 */
public class MediaStream {
	public final LinkedList<AudioTrack> audioTracks = new LinkedList<AudioTrack>();
	public final LinkedList<VideoTrack> videoTracks = new LinkedList<VideoTrack>();
	private final String label;

	public MediaStream(String label) {
		this.label = label;
	}

	public String label() {
		return label;
	}

	public synchronized boolean addTrack(AudioTrack track) {
		if (track == null || audioTracks.contains(track)) return false;
		return audioTracks.add(track);
	}

	public synchronized boolean addTrack(VideoTrack track) {
		if (track == null || videoTracks.contains(track)) return false;
		return videoTracks.add(track);
	}

	public synchronized boolean removeTrack(AudioTrack track) {
		return audioTracks.remove(track);
	}

	public synchronized boolean removeTrack(VideoTrack track) {
		return videoTracks.remove(track);
	}

	public synchronized void dispose() {
		for (AudioTrack t : audioTracks) t.dispose();
		for (VideoTrack t : videoTracks) t.dispose();
		audioTracks.clear();
		videoTracks.clear();
	}

	@Override
	public String toString() {
		return "[" + label + ":A=" + audioTracks.size() + ":V=" + videoTracks.size() + "]";
	}
}
