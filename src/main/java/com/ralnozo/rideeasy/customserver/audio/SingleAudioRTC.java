/*
 * Sets up one WebRTC peer connection for a call, with ICE servers from VideoConstantState and the
 * local media stream attached, and runs the offer/answer exchange by sending JSON over
 * PushService. On the side that calls onHuJiao, the offer is created, sent with code 0302 and set
 * as the local description; the answer later arrives through onYingDa. On the other side,
 * mIsCalled stays true, so setting the remote offer through onYingDa triggers createAnswer, which
 * goes through the same send-and-set path. Remote candidates that arrive before both descriptions
 * are in place are queued, then drained once. ICE state changes are reported to the owning
 * activity.
 */
package com.ralnozo.rideeasy.customserver.audio;

import android.util.Log;

import com.ralnozo.rideeasy.bll.VideoConstantState;
import com.ralnozo.rideeasy.push.PushService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class SingleAudioRTC {
	/**
	 * Null means the queue has already been drained, after which onCandidate passes candidates
	 * straight to the peer connection; reads and writes are guarded by the lock on the outer
	 * instance.
	 */
	private LinkedList<IceCandidate> queuedRemoteCandidates = new LinkedList<IceCandidate>();
	PeerConnection peerConnection;
	PeerConnectionFactory peerConnectionFactory;
	PCObserver pcObserver = new PCObserver();
	SDPObserver sdpObserver = new SDPObserver();
	MediaStream mediaStream;
	MediaConstraints sdpMediaConstraints;

	/**
	 * Picks the branch in SDPObserver.onSetSuccess: true (answering side) until onHuJiao sets it
	 * to false.
	 */
	public boolean mIsCalled = true;
	public String wo;
	public String ta;
	private SingleAudioChatActivity singleVidoeChatActivity;

	public SingleAudioRTC(SingleAudioChatActivity singleVoiceChatActivity,
			PeerConnectionFactory inPeerConnectionFactory,
			MediaStream inMediaStream, String inwo, String inta) {
		singleVidoeChatActivity = singleVoiceChatActivity;
		peerConnectionFactory = inPeerConnectionFactory;
		mediaStream = inMediaStream;
		wo = inwo;
		ta = inta;
		// The same constraints are used for both createOffer and createAnswer, so either side asks
		// to receive both audio and video.
		sdpMediaConstraints = new MediaConstraints();
		sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
				"OfferToReceiveAudio", "true"));
		sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
				"OfferToReceiveVideo", "true"));
		List<PeerConnection.IceServer> iceServerList = new ArrayList<PeerConnection.IceServer>();
		VideoConstantState.addVideoConstant(iceServerList);
		MediaConstraints pcConstraints = new MediaConstraints();
		pcConstraints.optional.add(new MediaConstraints.KeyValuePair(
				"DtlsSrtpKeyAgreement", "true"));
		pcConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
				"VoiceActivityDetection", "false"));
		// The stream is added right after creation, so it is already part of any offer or answer
		// produced later.
		peerConnection = peerConnectionFactory.createPeerConnection(
				iceServerList, pcConstraints, pcObserver);
		peerConnection.addStream(mediaStream);
	}

	public void onHuJiao() {
		mIsCalled = false;
		peerConnection.createOffer(sdpObserver, sdpMediaConstraints);
	}

	public void onYingDa(SessionDescription sdp) {
		peerConnection.setRemoteDescription(sdpObserver, sdp);
	}

	/**
	 * Holding the lock while checking the queue means a candidate can't slip in between the drain
	 * loop and the queue being set to null; in that case it is added outside the lock.
	 */
	public void onCandidate(IceCandidate candidate) {
		synchronized (this) {
			if (queuedRemoteCandidates != null) {
				queuedRemoteCandidates.add(candidate);
				return;
			}
		}
		peerConnection.addIceCandidate(candidate);
	}

	/**
	 * Nulling the field makes a second call a no-op.
	 */
	public void onStop() {
		if (peerConnection != null) {
			peerConnection.removeStream(mediaStream);
			peerConnection.dispose();
			peerConnection = null;
		}
	}

	private class PCObserver implements PeerConnection.Observer {

		@Override
		public void onSignalingChange(
				PeerConnection.SignalingState newState) {
			Log.e("uuu", newState.toString());
		}
		@Override
		public void onIceConnectionChange(
				PeerConnection.IceConnectionState newState) {
			Log.e("uuu", newState.toString());
			try {
				// FAILED shows a toast and closes the activity, DISCONNECTED only shows a toast,
				// and CONNECTED notifies the activity; any exception from the activity is caught
				// here.
				if (newState == PeerConnection.IceConnectionState.FAILED) {
					singleVidoeChatActivity.showToastOnActivity("网络信号不稳定,连接失败");
					singleVidoeChatActivity.finish();
				} else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
					singleVidoeChatActivity.showToastOnActivity("网络信号不稳定");
				} else if (newState == PeerConnection.IceConnectionState.CONNECTED) {
					singleVidoeChatActivity.connectSuccess();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onIceConnectionReceivingChange(boolean receiving) {

		}
		@Override
		public void onIceGatheringChange(
				PeerConnection.IceGatheringState newState) {
			Log.e("uuu", newState.toString());
		}

		// 返回新的candidate告诉对方
		@Override
		public void onIceCandidate(IceCandidate candidate) {
			// Each local candidate is sent as JSON with type, label (m-line index), id (mid) and
			// the candidate line, under code 0303 from wo to ta.
			try {
				JSONObject json = new JSONObject();
				json.put("type", "candidate");
				json.put("label", candidate.sdpMLineIndex);
				json.put("id", candidate.sdpMid);
				json.put("candidate", candidate.sdp);
				PushService.sendAudioChatMessage("0303", String.valueOf(wo),
						String.valueOf(ta), json.toString());
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e1) {
					e1.getMessage();
				}
			}
		}
		// 开始发送或者接收数据
		@Override
		public void onAddStream(MediaStream stream) {
			// Only logs; nothing here attaches the remote stream to any output.
			try {
				if (peerConnection == null) {
					Log.e("onAddStream", "pc == null");
				} else {
					if (stream.videoTracks.size() > 1
							|| stream.audioTracks.size() > 1) {
						Log.e("onAddStream", "size > 1");
					}
				}
			} catch (Exception e) {
				e.getMessage();
			}
		}
		// 远程停止发送或者接收数据
		@Override
		public void onRemoveStream(MediaStream stream) {
			try {
				stream.videoTracks.get(0).dispose();
			} catch (Exception e) {
				e.getMessage();
			}

		}

		@Override
		public void onDataChannel(DataChannel dc) {

		}

		@Override
		public void onRenegotiationNeeded() {

		}

	}

	private class SDPObserver implements SdpObserver {

		@Override
		public void onCreateSuccess(SessionDescription sdp) {
			Log.e("uuu", "onCreateSuccess");
			// The description is sent to the peer first and then applied locally; applying it
			// triggers onSetSuccess again.
			try {
				JSONObject json = new JSONObject();
				json.put("type", sdp.type);
				json.put("sdp", sdp.description);
				PushService.sendAudioChatMessage("0302", String.valueOf(wo),
						String.valueOf(ta), json.toString());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			SessionDescription sessionDescription = new SessionDescription(
					sdp.type, sdp.description);
			peerConnection.setLocalDescription(sdpObserver,
					sessionDescription);
		}

		@Override
		public void onSetSuccess() {
			// Caller trace: after setLocal the remote is still null, so nothing happens; after
			// onYingDa sets the answer, the remote is present and the queue drains. Answerer
			// trace: after onYingDa the local is null, so an answer is created; once it is set
			// locally the local is non-null and the queue drains.
			try {
				if (!mIsCalled) {
					if (peerConnection.getRemoteDescription() != null)
						drainRemoteCandidates();
				} else {
					if (peerConnection.getLocalDescription() == null) {
						Log.e("SDPObserver", "SDPObserver create answer");
						peerConnection.createAnswer(SDPObserver.this,
								sdpMediaConstraints);
					} else {
						// Add queued remote ice candidates.
						drainRemoteCandidates();
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}

		/**
		 * Adds every queued candidate in arrival order and then nulls the queue, so a second call
		 * returns immediately and later candidates take the direct path in onCandidate.
		 */
		private void drainRemoteCandidates() {
			synchronized (SingleAudioRTC.this) {
				if (queuedRemoteCandidates == null) {
					return;
				}
				for (IceCandidate candidate : queuedRemoteCandidates) {
					peerConnection.addIceCandidate(candidate);
				}
				queuedRemoteCandidates = null;
			}
		}

		@Override
		public void onCreateFailure(String error) {
			Log.e("uuu", "onCreateFailure=" + error);
		}

		@Override
		public void onSetFailure(String error) {
			Log.e("uuu", "onSetFailure=" + error);
		}
	}
}
