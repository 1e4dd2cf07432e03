/*
 * Stand-in for WebRTC's Android API (org.webrtc): a peer connection. No media flows here; it
 * keeps the offer/answer state machine of the real one and drives its observers from one
 * background thread: created and set descriptions (SDP written from the local streams, see
 * SdpText), one host candidate per media section once the local description is set, and, once
 * both descriptions are set, ICE CHECKING then CONNECTED and onAddStream with the tracks the
 * remote description sends.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Only the offer/answer bookkeeping matches WebRTC here; ICE servers, constraints, candidates and
 * renegotiation take no effect, as the comments below note.
 */
public class PeerConnection {
	public static class IceServer {
		public final String uri;
		public final String username;
		public final String password;

		public IceServer(String uri) {
			this(uri, "", "");
		}

		public IceServer(String uri, String username, String password) {
			this.uri = uri;
			this.username = username;
			this.password = password;
		}

		@Override
		public String toString() {
			return uri + "[" + username + ":" + password + "]";
		}
	}

	public enum IceGatheringState {NEW, GATHERING, COMPLETE}

	public enum IceConnectionState {NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED}

	public enum SignalingState {STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED}

	public interface Observer {
		void onSignalingChange(SignalingState newState);

		void onIceConnectionChange(IceConnectionState newState);

		void onIceConnectionReceivingChange(boolean receiving);

		void onIceGatheringChange(IceGatheringState newState);

		void onIceCandidate(IceCandidate candidate);

		void onAddStream(MediaStream stream);

		void onRemoveStream(MediaStream stream);

		void onDataChannel(DataChannel dataChannel);

		void onRenegotiationNeeded();
	}

	private static final AtomicLong SESSIONS = new AtomicLong(System.nanoTime() & 0xffffffL);

	private final List<IceServer> iceServers;
	private final Observer observer;
	private final long sessionId = SESSIONS.incrementAndGet();
	private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "PeerConnection");
		t.setDaemon(true);
		return t;
	});
	private final List<MediaStream> localStreams = new ArrayList<MediaStream>();
	private final List<IceCandidate> remoteCandidates = new ArrayList<IceCandidate>();
	private SessionDescription localDescription;
	private SessionDescription remoteDescription;
	private SignalingState signalingState = SignalingState.STABLE;
	private IceConnectionState iceConnectionState = IceConnectionState.NEW;
	private MediaStream remoteStream;
	private volatile boolean closed;

	/**
	 * The ICE servers and constraints are only kept; unlike WebRTC, no STUN or TURN server is
	 * contacted and the constraints change nothing.
	 */
	PeerConnection(List<IceServer> iceServers, MediaConstraints constraints, Observer observer) {
		this.iceServers = new ArrayList<IceServer>(iceServers);
		this.observer = observer;
	}

	public List<IceServer> iceServers() {
		return iceServers;
	}

	/**
	 * Unlike WebRTC, adding or removing a stream never fires onRenegotiationNeeded.
	 */
	public synchronized boolean addStream(MediaStream stream) {
		if (stream == null || localStreams.contains(stream)) return false;
		return localStreams.add(stream);
	}

	public synchronized void removeStream(MediaStream stream) {
		localStreams.remove(stream);
	}

	public void createOffer(final SdpObserver sdpObserver, final MediaConstraints constraints) {
		post(() -> {
			String sdp;
			synchronized (this) {
				sdp = SdpText.offer(sessionId, localStreams, wants(constraints, "OfferToReceiveAudio"),
						wants(constraints, "OfferToReceiveVideo"));
			}
			sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp));
		});
	}

	public void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
		post(() -> {
			String sdp = null;
			synchronized (this) {
				if (remoteDescription != null && remoteDescription.type == SessionDescription.Type.OFFER) {
					sdp = SdpText.answer(sessionId, remoteDescription.description, localStreams);
				}
			}
			if (sdp == null) sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription.");
			else sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp));
		});
	}

	public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
		post(() -> {
			SignalingState next = next(sdp, true);
			if (next == null) {
				sdpObserver.onSetFailure("Called in wrong state: " + signalingState);
				return;
			}
			synchronized (this) {
				localDescription = sdp;
				signalingState = next;
			}
			observer.onSignalingChange(next);
			sdpObserver.onSetSuccess();
			gather();
			connectWhenReady();
		});
	}

	public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
		post(() -> {
			SignalingState next = next(sdp, false);
			if (next == null) {
				sdpObserver.onSetFailure("Called in wrong state: " + signalingState);
				return;
			}
			synchronized (this) {
				remoteDescription = sdp;
				signalingState = next;
			}
			observer.onSignalingChange(next);
			sdpObserver.onSetSuccess();
			connectWhenReady();
		});
	}

	public synchronized SessionDescription getLocalDescription() {
		return localDescription;
	}

	public synchronized SessionDescription getRemoteDescription() {
		return remoteDescription;
	}

	/**
	 * Candidates are only stored here; unlike WebRTC, they never drive connectivity checks.
	 */
	public synchronized boolean addIceCandidate(IceCandidate candidate) {
		if (closed || candidate == null || remoteDescription == null) return false;
		return remoteCandidates.add(candidate);
	}

	public synchronized IceConnectionState iceConnectionState() {
		return iceConnectionState;
	}

	public synchronized SignalingState signalingState() {
		return signalingState;
	}

	public void close() {
		closed = true;
		synchronized (this) {
			signalingState = SignalingState.CLOSED;
			iceConnectionState = IceConnectionState.CLOSED;
		}
	}

	public void dispose() {
		close();
		thread.shutdown();
	}

	private void post(Runnable task) {
		if (closed) return;
		try {
			thread.execute(() -> {
				if (!closed) task.run();
			});
		} catch (java.util.concurrent.RejectedExecutionException e) {
			// disposed meanwhile
		}
	}

	/** The signalling state after setting sdp, or null when it may not be set now. */
	private synchronized SignalingState next(SessionDescription sdp, boolean local) {
		if (sdp == null || sdp.description == null) return null;
		if (sdp.type == SessionDescription.Type.OFFER && signalingState == SignalingState.STABLE) {
			return local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
		}
		// A PRANSWER is taken as a final answer and gives STABLE, where WebRTC moves to
		// HAVE_LOCAL_PRANSWER or HAVE_REMOTE_PRANSWER.
		if (sdp.type != SessionDescription.Type.OFFER
				&& signalingState == (local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER)) {
			return SignalingState.STABLE;
		}
		return null;
	}

	private void gather() {
		List<SdpText.Section> sections = SdpText.parse(getLocalDescription().description);
		observer.onIceGatheringChange(IceGatheringState.GATHERING);
		for (int i = 0; i < sections.size(); i++) {
			// Unlike WebRTC, one loopback host candidate per media section is reported at once,
			// and no network interface is probed.
			observer.onIceCandidate(new IceCandidate(sections.get(i).kind, i, SdpText.candidate(sessionId, i)));
		}
		observer.onIceGatheringChange(IceGatheringState.COMPLETE);
	}

	private void connectWhenReady() {
		MediaStream added;
		synchronized (this) {
			if (localDescription == null || remoteDescription == null
					|| signalingState != SignalingState.STABLE || iceConnectionState != IceConnectionState.NEW) {
				return;
			}
			// CHECKING is only reported to the observer, never stored, and CONNECTED follows with
			// no connectivity check; since the state leaves NEW here, a later renegotiation never
			// reaches onAddStream again.
			iceConnectionState = IceConnectionState.CONNECTED;
			remoteStream = SdpText.remoteStream(remoteDescription.description);
			added = remoteStream;
		}
		observer.onIceConnectionChange(IceConnectionState.CHECKING);
		observer.onIceConnectionReceivingChange(true);
		observer.onIceConnectionChange(IceConnectionState.CONNECTED);
		if (added != null) observer.onAddStream(added);
	}

	private static boolean wants(MediaConstraints constraints, String key) {
		return constraints != null && "true".equals(constraints.get(key));
	}
}
