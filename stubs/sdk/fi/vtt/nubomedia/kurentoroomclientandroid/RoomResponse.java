/*
 * Stand-in for the NUBOMEDIA Kurento room client: the answer to one request (by its id), with
 * the room's users (join) and named values such as "sdpAnswer".
 */
package fi.vtt.nubomedia.kurentoroomclientandroid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RoomResponse {
	private final int id;
	private final KurentoRoomAPI.Method method;
	private final Map<String, Boolean> users;
	private final Map<String, List<String>> values = new HashMap<String, List<String>>();

	RoomResponse(int id, KurentoRoomAPI.Method method, Map<String, Boolean> users) {
		this.id = id;
		this.method = method;
		this.users = users == null ? null : new LinkedHashMap<String, Boolean>(users);
	}

	RoomResponse put(String key, String value) {
		List<String> list = values.get(key);
		if (list == null) values.put(key, list = new ArrayList<String>());
		list.add(value);
		return this;
	}

	public int getId() {
		return id;
	}

	public KurentoRoomAPI.Method getMethod() {
		return method;
	}

	/** The users already in the room with their published flag (join answers), else null. */
	public Map<String, Boolean> getUsers() {
		return users;
	}

	/** The values answered under key, or null. */
	public List<String> getValue(String key) {
		return values.get(key);
	}

	@Override
	public String toString() {
		return "RoomResponse: " + id + " " + method + " " + users + " " + values;
	}
}
