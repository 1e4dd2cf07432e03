/*
 * Part of the Kurento room client stand-in: the rooms of the process, by server address and room
 * name, with their members and what each member published. Answers to offers are written from
 * the offer: a publish answer receives every offered section; a receive answer sends, per offered
 * section, the track of that kind the publisher offered ("a=msid:<stream> <track>").
 */
package fi.vtt.nubomedia.kurentoroomclientandroid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Room {
	private static final Map<String, Room> ROOMS = new HashMap<String, Room>();

	final String name;
	private final Map<String, KurentoRoomAPI> members = new LinkedHashMap<String, KurentoRoomAPI>();
	private final Map<String, String> published = new HashMap<String, String>();

	private Room(String name) {
		this.name = name;
	}

	static Room get(String uri, String name) {
		synchronized (ROOMS) {
			String key = uri + "#" + name;
			Room room = ROOMS.get(key);
			if (room == null) ROOMS.put(key, room = new Room(name));
			return room;
		}
	}

	/** The users already here with their published flag; null when user is here already. */
	synchronized Map<String, Boolean> join(String user, KurentoRoomAPI client) {
		if (members.containsKey(user)) return null;
		Map<String, Boolean> users = new LinkedHashMap<String, Boolean>();
		for (String other : members.keySet()) users.put(other, published.containsKey(other));
		members.put(user, client);
		return users;
	}

	synchronized void leave(String user) {
		members.remove(user);
		published.remove(user);
	}

	synchronized String publish(String user, String offer) {
		published.put(user, offer);
		return answer(offer, null);
	}

	/** The answer to a subscriber's offer for publisher's stream, or null when it published none. */
	synchronized String receive(String publisher, String offer) {
		String publisherOffer = published.get(publisher);
		return publisherOffer == null ? null : answer(offer, publisherOffer);
	}

	/** Sends the notification to every member but except (null: to all). */
	void notifyOthers(String except, RoomNotification notification) {
		List<KurentoRoomAPI> to = new ArrayList<KurentoRoomAPI>();
		synchronized (this) {
			for (Map.Entry<String, KurentoRoomAPI> e : members.entrySet()) {
				if (!e.getKey().equals(except)) to.add(e.getValue());
			}
		}
		for (KurentoRoomAPI client : to) client.deliver(notification);
	}

	static List<String> kinds(String sdp) {
		List<String> kinds = new ArrayList<String>();
		for (String line : lines(sdp)) {
			if (line.startsWith("m=")) kinds.add(line.substring(2).split(" ")[0]);
		}
		return kinds;
	}

	private static String answer(String offer, String publisherOffer) {
		Map<String, String> tracks = new HashMap<String, String>();
		if (publisherOffer != null) {
			String kind = null;
			for (String line : lines(publisherOffer)) {
				if (line.startsWith("m=")) kind = line.substring(2).split(" ")[0];
				else if (kind != null && line.startsWith("a=msid:")) tracks.put(kind, line.substring(7));
			}
		}
		StringBuilder b = new StringBuilder("v=0\r\no=- " + Math.abs(offer.hashCode()) + " 2 IN IP4 127.0.0.1\r\ns=Kurento Media Server\r\nt=0 0\r\n");
		List<String> kinds = kinds(offer);
		for (int i = 0; i < kinds.size(); i++) {
			String kind = kinds.get(i);
			b.append("m=").append(kind).append(' ').append(8888 + i).append(" UDP/TLS/RTP/SAVPF ")
					.append("audio".equals(kind) ? "111" : "100").append("\r\n");
			b.append("c=IN IP4 127.0.0.1\r\n").append("a=mid:").append(kind).append("\r\n");
			if (publisherOffer == null) {
				b.append("a=recvonly\r\n");
			} else if (tracks.containsKey(kind)) {
				b.append("a=sendonly\r\n").append("a=msid:").append(tracks.get(kind)).append("\r\n");
			} else {
				b.append("a=inactive\r\n");
			}
		}
		return b.toString();
	}

	private static String[] lines(String sdp) {
		return sdp == null ? new String[0] : sdp.split("\r?\n");
	}
}
