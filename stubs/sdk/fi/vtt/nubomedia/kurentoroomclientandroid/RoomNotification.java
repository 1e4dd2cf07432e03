/*
 * Stand-in for the NUBOMEDIA Kurento room client: a message the room sends unasked
 * (participantJoined, participantPublished, participantLeft, iceCandidate, sendMessage).
 */
package fi.vtt.nubomedia.kurentoroomclientandroid;

import java.util.LinkedHashMap;
import java.util.Map;

public class RoomNotification {
	private final String method;
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	RoomNotification(String method) {
		this.method = method;
	}

	RoomNotification put(String key, Object value) {
		params.put(key, value);
		return this;
	}

	public String getMethod() {
		return method;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public Object getParam(String key) {
		return params.get(key);
	}

	@Override
	public String toString() {
		return "RoomNotification: " + method + " " + params;
	}
}
