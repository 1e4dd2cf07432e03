/*
 * Part of the WebRTC stand-in (org.webrtc): writes and reads the SDP text the stand-in peer
 * connections exchange. One media section per kind ("audio", "video"), each with its direction,
 * the sending track as "a=msid:<stream> <track>" and one host candidate.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

class SdpText {
	static class Section {
		String kind;
		String direction;
		String streamLabel;
		String trackId;

		boolean sends() {
			return "sendrecv".equals(direction) || "sendonly".equals(direction);
		}

		boolean receives() {
			return "sendrecv".equals(direction) || "recvonly".equals(direction);
		}
	}

	private static final String[] KINDS = {"audio", "video"};

	static String offer(long sessionId, List<MediaStream> streams, boolean receiveAudio, boolean receiveVideo) {
		List<Section> sections = new ArrayList<Section>();
		for (String kind : KINDS) {
			Section s = localTrack(kind, streams);
			boolean receive = "audio".equals(kind) ? receiveAudio : receiveVideo;
			if (s.trackId == null && !receive) continue;
			s.direction = direction(s.trackId != null, receive);
			sections.add(s);
		}
		return write(sessionId, sections);
	}

	static String answer(long sessionId, String offer, List<MediaStream> streams) {
		List<Section> sections = new ArrayList<Section>();
		for (Section offered : parse(offer)) {
			Section s = localTrack(offered.kind, streams);
			boolean send = s.trackId != null && offered.receives();
			if (!send) {
				s.streamLabel = null;
				s.trackId = null;
			}
			s.direction = direction(send, offered.sends());
			sections.add(s);
		}
		return write(sessionId, sections);
	}

	static List<Section> parse(String sdp) {
		List<Section> sections = new ArrayList<Section>();
		if (sdp == null) return sections;
		Section current = null;
		for (String line : sdp.split("\r?\n")) {
			if (line.startsWith("m=")) {
				current = new Section();
				current.kind = line.substring(2).split(" ")[0];
				current.direction = "sendrecv";
				sections.add(current);
			} else if (current != null && line.startsWith("a=msid:")) {
				String[] parts = line.substring(7).split(" ");
				current.streamLabel = parts[0];
				current.trackId = parts.length > 1 ? parts[1] : parts[0];
			} else if (current != null && (line.equals("a=sendrecv") || line.equals("a=sendonly")
					|| line.equals("a=recvonly") || line.equals("a=inactive"))) {
				current.direction = line.substring(2);
			}
		}
		return sections;
	}

	/** The stream the far side sends in sdp, or null when it sends no track. */
	static MediaStream remoteStream(String sdp) {
		MediaStream stream = null;
		for (Section s : parse(sdp)) {
			if (!s.sends() || s.trackId == null) continue;
			if (stream == null) stream = new MediaStream(s.streamLabel);
			if ("audio".equals(s.kind)) stream.addTrack(new AudioTrack(s.trackId));
			else if ("video".equals(s.kind)) stream.addTrack(new VideoTrack(s.trackId));
		}
		return stream;
	}

	static String candidate(long sessionId, int index) {
		return "candidate:" + (index + 1) + " 1 udp 2122260223 127.0.0.1 " + port(sessionId, index) + " typ host";
	}

	private static int port(long sessionId, int index) {
		return 20000 + (int) ((sessionId & 0x7fffffffL) % 20000) + index;
	}

	private static Section localTrack(String kind, List<MediaStream> streams) {
		Section s = new Section();
		s.kind = kind;
		for (MediaStream stream : streams) {
			List<? extends MediaStreamTrack> tracks = "audio".equals(kind) ? stream.audioTracks : stream.videoTracks;
			for (MediaStreamTrack track : tracks) {
				if (track.enabled() && !track.disposed) {
					s.streamLabel = stream.label();
					s.trackId = track.id();
					return s;
				}
			}
		}
		return s;
	}

	private static String direction(boolean send, boolean receive) {
		if (send && receive) return "sendrecv";
		if (send) return "sendonly";
		if (receive) return "recvonly";
		return "inactive";
	}

	private static String write(long sessionId, List<Section> sections) {
		StringBuilder b = new StringBuilder();
		// The text lacks the ice-ufrag, ice-pwd and fingerprint lines that WebRTC's own
		// descriptions carry.
		b.append("v=0\r\n").append("o=- ").append(sessionId).append(" 2 IN IP4 127.0.0.1\r\n")
				.append("s=-\r\n").append("t=0 0\r\n");
		for (int i = 0; i < sections.size(); i++) {
			Section s = sections.get(i);
			b.append("m=").append(s.kind).append(' ').append(port(sessionId, i))
					.append(" UDP/TLS/RTP/SAVPF ").append("audio".equals(s.kind) ? "111" : "100").append("\r\n");
			b.append("c=IN IP4 127.0.0.1\r\n");
			b.append("a=mid:").append(s.kind).append("\r\n");
			b.append("a=").append(s.direction).append("\r\n");
			if (s.trackId != null) b.append("a=msid:").append(s.streamLabel).append(' ').append(s.trackId).append("\r\n");
			b.append("a=").append(candidate(sessionId, i)).append("\r\n");
		}
		return b.toString();
	}
}
