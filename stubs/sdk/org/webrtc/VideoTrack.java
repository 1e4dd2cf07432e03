/*
 * Stand-in for WebRTC's Android API (org.webrtc): a video track and the renderers it feeds (no
 * frames are captured here, so renderers are only kept).
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack extends MediaStreamTrack {
	private final List<VideoRenderer> renderers = new ArrayList<VideoRenderer>();

	public VideoTrack(String id) {
		super(id, "video");
	}

	public synchronized void addRenderer(VideoRenderer renderer) {
		if (renderer != null && !renderers.contains(renderer)) renderers.add(renderer);
	}

	public synchronized void removeRenderer(VideoRenderer renderer) {
		renderers.remove(renderer);
	}

	/** The renderers fed by this track. */
	public synchronized List<VideoRenderer> renderers() {
		return new ArrayList<VideoRenderer>(renderers);
	}

	@Override
	public synchronized void dispose() {
		renderers.clear();
		super.dispose();
	}
}
