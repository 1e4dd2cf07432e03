/*
 * Stand-in for WebRTC's Android API (org.webrtc): an SDP offer or answer, as text with its type.
 */
package org.webrtc;

import java.util.Locale;

public class SessionDescription {
	public enum Type {
		OFFER, PRANSWER, ANSWER;

		public String canonicalForm() {
			return name().toLowerCase(Locale.US);
		}

		/** Takes "offer" as well as "OFFER" (callers put the enum itself into their JSON). */
		public static Type fromCanonicalForm(String canonical) {
			return Type.valueOf(canonical.toUpperCase(Locale.US));
		}
	}

	public final Type type;
	public final String description;

	public SessionDescription(Type type, String description) {
		this.type = type;
		this.description = description;
	}
}
