/*
 * Stand-in for the NUBOMEDIA WebRTC peer: one peer connection of an NBMWebRTCPeer, named by its
 * connection id (the local user for the published stream, a remote user for a received one).
 */
package fi.vtt.nubomedia.webrtcpeerandroid;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * Relays one org.webrtc peer connection's ICE, stream and data-channel events and its SDP failures
 * to the owning NBMWebRTCPeer's observer, passing itself along. After a local description is set,
 * an offer is reported only while no remote description exists, and an answer at most once, after
 * the remote description.
 */
public class NBMPeerConnection implements PeerConnection.Observer, SdpObserver {
	private final String connectionId;
	private final NBMWebRTCPeer owner;
	PeerConnection pc;

	NBMPeerConnection(String connectionId, NBMWebRTCPeer owner) {
		this.connectionId = connectionId;
		this.owner = owner;
	}

	public String getConnectionId() {
		return connectionId;
	}

	public PeerConnection getPc() {
		return pc;
	}

	@Override
	public void onSignalingChange(PeerConnection.SignalingState newState) {
	}

	@Override
	public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
		owner.observer.onIceStatusChanged(newState, this);
	}

	@Override
	public void onIceConnectionReceivingChange(boolean receiving) {
	}

	@Override
	public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
	}

	@Override
	public void onIceCandidate(IceCandidate candidate) {
		owner.observer.onIceCandidate(candidate, this);
	}

	@Override
	public void onAddStream(MediaStream stream) {
		owner.observer.onRemoteStreamAdded(stream, this);
	}

	@Override
	public void onRemoveStream(MediaStream stream) {
		owner.observer.onRemoteStreamRemoved(stream, this);
	}

	@Override
	public void onDataChannel(DataChannel dataChannel) {
		owner.observer.onDataChannel(dataChannel, this);
	}

	@Override
	public void onRenegotiationNeeded() {
	}

	/** A created offer or answer is set locally, then reported. */
	@Override
	public void onCreateSuccess(SessionDescription sdp) {
		pc.setLocalDescription(this, sdp);
	}

	@Override
	public void onSetSuccess() {
		SessionDescription local = pc.getLocalDescription();
		if (local != null && pc.getRemoteDescription() == null && local.type == SessionDescription.Type.OFFER) {
			owner.observer.onLocalSdpOfferGenerated(local, this);
		} else if (local != null && local.type == SessionDescription.Type.ANSWER
				&& pc.getRemoteDescription() != null && !answerReported) {
			answerReported = true;
			owner.observer.onLocalSdpAnswerGenerated(local, this);
		}
	}

	private boolean answerReported;

	@Override
	public void onCreateFailure(String error) {
		owner.observer.onPeerConnectionError(error);
	}

	@Override
	public void onSetFailure(String error) {
		owner.observer.onPeerConnectionError(error);
	}
}
