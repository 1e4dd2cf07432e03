/*
 * Wraps one WebRTC peer connection for a one-to-one call between the local id wo and the remote id
 * ta. The constructor builds the connection from the ICE server list and adds the local stream.
 * The calling side then calls onHuJiao to create an offer, and the other side passes the received
 * description to onYingDa. SDPObserver sends each created description through PushService with
 * code "0300", then sets it as the local description. PCObserver sends each local ICE candidate
 * with code "0301" and reports connection state to the activity. Remote candidates wait in a queue
 * until both descriptions are set.
 */
package com.ralnozo.rideeasy.customserver.video;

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
import org.webrtc.VideoRenderer;
import org.webrtc.VideoTrack;

public class SingleRTC {

    VideoRenderer remoteVideoRenderer;
    /**
     * Remote candidates that arrive before negotiation ends wait here. It is set to null once
     * drained, which makes onCandidate add later candidates directly, and it is guarded by the
     * lock on this SingleRTC.
     */
    private LinkedList<IceCandidate> queuedRemoteCandidates = new LinkedList<IceCandidate>();
    PeerConnection peerConnection;
    PCObserver pcObserver = new PCObserver();
    SDPObserver sdpObserver = new SDPObserver();
    PeerConnectionFactory peerConnectionFactory;
    public String wo, ta;
    MediaStream mediaStream;
    /**
     * 接收与否，默认接收双方数据
     */
    MediaConstraints sdpMediaConstraints;
    /**
     * True means the answering side; onHuJiao sets it to false, and onSetSuccess uses it to choose
     * between creating an answer and draining candidates.
     */
    public boolean mIsCalled = true;
    private SingleVidoeChatActivity singleVidoeChatActivity;

    public SingleRTC(SingleVidoeChatActivity singleVidoeChatActivity, PeerConnectionFactory peerConnectionFactory, MediaStream mediaStream, String wo, String ta) {
        this.singleVidoeChatActivity = singleVidoeChatActivity;
        this.peerConnectionFactory = peerConnectionFactory;
        this.mediaStream = mediaStream;
        this.wo = wo;
        this.ta = ta;
        // These constraints are used for both createOffer and createAnswer, so each side asks to
        // receive both audio and video.
        sdpMediaConstraints = new MediaConstraints();
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        try {
            remoteVideoRenderer = singleVidoeChatActivity.remoteVideoRenderer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<PeerConnection.IceServer> iceservers = new ArrayList<PeerConnection.IceServer>();
        // The list is passed to VideoConstantState to be filled before the connection is created
        // from it.
        VideoConstantState.addVideoConstant(iceservers);
        // create peerConnection
        MediaConstraints pcConstraints = new MediaConstraints();
        pcConstraints.optional
                .add(new MediaConstraints.KeyValuePair(
                        "DtlsSrtpKeyAgreement", "true"));
        pcConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "VoiceActivityDetection", "false")); // 声音检测
        peerConnection = peerConnectionFactory.createPeerConnection(iceservers,
                pcConstraints, pcObserver);

        // The local stream is added before any offer or answer is created, so its tracks go into
        // the generated description.
        peerConnection.addStream(mediaStream);
    }

    /**
     * Marks this side as the caller, so the onSetSuccess that follows the local offer does not
     * create an answer; the offer itself arrives in SDPObserver.onCreateSuccess.
     */
    public void onHuJiao() {
        mIsCalled = false;
        peerConnection.createOffer(sdpObserver, sdpMediaConstraints);
    }

    /**
     * On the caller this sets the received answer, and its onSetSuccess drains the queue; on the
     * answering side no local description exists yet, so its onSetSuccess creates the answer.
     */
    public void onYingDa(SessionDescription sdp) {
        peerConnection.setRemoteDescription(sdpObserver, sdp);
    }


    /**
     * The null check runs under the same lock as drainRemoteCandidates, so a candidate is either
     * queued before the drain or added directly after it.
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

    public void onStop() {
        if (peerConnection != null) {
            peerConnection.removeStream(mediaStream);
            // The field is nulled after dispose so repeated calls do nothing, and so onAddStream
            // sees that the call has ended.
            peerConnection.dispose();
            peerConnection = null;
        }
    }

    private class PCObserver implements PeerConnection.Observer {

        @Override
        public void onSignalingChange(PeerConnection.SignalingState arg0) {
            Log.e("uuu", arg0.toString());
        }

        @Override
        public void onIceConnectionChange(
                PeerConnection.IceConnectionState arg0) {
            Log.e("uuu", arg0.toString());
            try {
                // FAILED shows a toast and closes the activity, DISCONNECTED only shows a toast,
                // and CONNECTED tells the activity the call is up.
                if (arg0 == PeerConnection.IceConnectionState.FAILED) {
                    singleVidoeChatActivity.showToastOnActivity("网络信号不稳定,连接失败");
                    singleVidoeChatActivity.finish();
                } else if (arg0 == PeerConnection.IceConnectionState.DISCONNECTED) {
                    singleVidoeChatActivity.showToastOnActivity("网络信号不稳定");
                } else if (arg0 == PeerConnection.IceConnectionState.CONNECTED) {
                    singleVidoeChatActivity.connectSuccess();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean arg0) {
        }

        @Override
        public void onIceGatheringChange(
                PeerConnection.IceGatheringState arg0) {
            Log.e("uuu", arg0.toString());
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            // Each local candidate becomes JSON with label set to sdpMLineIndex, id to sdpMid and
            // candidate to the SDP line; the peer needs all three to rebuild the IceCandidate.
            JSONObject json = new JSONObject();
            try {
                json.put("type", "candidate");
                json.put("label", candidate.sdpMLineIndex);
                json.put("id", candidate.sdpMid);
                json.put("candidate", candidate.sdp);

                PushService.sendVideoChatMessage("0301", String.valueOf(wo), String.valueOf(ta), json.toString());

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.getMessage();
                }
            }

        }

        @Override
        public void onAddStream(MediaStream arg0) {
            try {
                if (peerConnection == null) {
                    Log.e("onAddStream", "pc == null");
                    return;
                }
                // A remote stream with more than one video or audio track is ignored, and a stream
                // with no video track gets no renderer.
                if (arg0.videoTracks.size() > 1 || arg0.audioTracks.size() > 1) {
                    Log.e("onAddStream", "size > 1");
                    return;
                }
                if (arg0.videoTracks.size() == 1) {
                    VideoTrack mVideoTrack = arg0.videoTracks.get(0);
                    mVideoTrack.addRenderer(remoteVideoRenderer);
                    // The renderer is attached on the callback thread, but the view click must run
                    // on the UI thread, so it is posted there.
                    singleVidoeChatActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The static flag makes the click on single_video_to_voice happen
                                // once, then it is cleared.
                                if (SingleVidoeChatActivity.isNeedRemove) {
                                    singleVidoeChatActivity.single_video_to_voice.performClick();
                                    SingleVidoeChatActivity.isNeedRemove = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }

        @Override
        public void onDataChannel(DataChannel arg0) {
        }

        @Override
        public void onRemoveStream(MediaStream arg0) {
            try {
                // Only the first video track is disposed; a stream without video throws
                // IndexOutOfBoundsException here, and the catch ignores it.
                VideoTrack mVideoTrack = arg0.videoTracks.get(0);
                mVideoTrack.dispose();
            } catch (Exception e) {
                e.getMessage();
            }
        }

        @Override
        public void onRenegotiationNeeded() {
        }

    }

    private class SDPObserver implements SdpObserver {

        @Override
        public void onCreateSuccess(SessionDescription arg0) {
            Log.e("uuu", "onCreateSuccess");
            JSONObject json = new JSONObject();
            try {
                json.put("type", arg0.type);
                json.put("sdp", arg0.description);

                PushService.sendVideoChatMessage("0300", String.valueOf(wo), String.valueOf(ta), json.toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            SessionDescription sdp = new SessionDescription(arg0.type, arg0.description);
            peerConnection.setLocalDescription(sdpObserver, sdp);
        }

        @Override
        public void onSetSuccess() {
            try {
                if (!mIsCalled) {//呼叫
                    if (peerConnection.getRemoteDescription() != null) {
                        drainRemoteCandidates();
                    }
                } else {//应答
                    if (peerConnection.getLocalDescription() == null) {
                        Log.e("SDPObserver", "SDPObserver create answer");
                        peerConnection.createAnswer(SDPObserver.this,
                                sdpMediaConstraints);
                    } else {
                        drainRemoteCandidates();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        private void drainRemoteCandidates() {
            // Takes the lock that onCandidate uses, so no candidate slips into the list during or
            // after the loop; the null it leaves makes a second call return at once.
            synchronized (SingleRTC.this) {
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
        public void onCreateFailure(String arg0) {
            Log.e("uuu", "onCreateFailure=" + arg0);
        }


        @Override
        public void onSetFailure(String arg0) {
            Log.e("uuu", "onSetFailure=" + arg0);
        }
    }

}
