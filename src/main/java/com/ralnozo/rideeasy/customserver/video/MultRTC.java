/*
 * Sets up and drives one WebRTC peer connection to a single remote participant in a group video
 * chat, with signalling sent through an HTTP endpoint. The constructor builds the connection from
 * the given factory and local stream. The calling side then calls onHuJiao to create an offer.
 * onYingDa applies a remote description: the offer on the answering side, or the answer on the
 * calling side. SDPObserver chains the create and set callbacks from there. Local SDP and gathered
 * candidates are joined into strtext, which a background thread posts once ICE gathering completes
 * or ten seconds pass; remote candidates arriving through onCandidate are queued until both
 * descriptions are set, updatePosition places the remote tile, and onStop tears the connection
 * down.
 */
package com.ralnozo.rideeasy.customserver.video;

import android.net.Uri;
import android.util.Log;

import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.NameValuePair;
import com.ralnozo.rideeasy.bll.VideoConstantState;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;
import org.webrtc.VideoTrack;

public class MultRTC {

    PeerConnectionFactory peerConnectionFactory;
    MediaStream mediaStream;
    MediaConstraints sdpMediaConstraints;
    public String wo;
    public String ta;
    /**
     * Holds the text that is posted to the server. onCreateSuccess resets it to the local SDP as
     * JSON, and onIceCandidate appends each candidate as "|" followed by its JSON, giving
     * sdp|cand1|cand2. WebRTC callback threads write it and the posting thread reads it, so it is
     * volatile.
     */
    private volatile String strtext = "";
    /**
     * Set from the "flag" field of the server's reply to the last post; it keeps its previous
     * value when the post or the JSON parse throws.
     */
    public Boolean status = false;
    private String uuid = "";
    private boolean isSender;
    private MultVidoeChatActivity multVidoeChatActivity;

    /**
     * Remote candidates received before both descriptions are set. drainRemoteCandidates applies
     * them and then sets this to null, which tells onCandidate to apply later candidates directly.
     * Guarded by the MultRTC monitor.
     */
    private LinkedList<IceCandidate> queuedRemoteCandidates = new LinkedList<IceCandidate>();

    /**
     * Counted down when local ICE gathering reaches COMPLETE. The posting threads in onHuJiao and
     * onYingDa wait on it so that strtext already holds the candidates when it is sent.
     */
    private final CountDownLatch iceGatheringDone = new CountDownLatch(1);

    /**
     * One instance of each observer serves the whole connection. onCreateSuccess passes
     * sdpObserver back in, so the results of setting a description also arrive in
     * SDPObserver.onSetSuccess.
     */
    PCObserver pcObserver = new PCObserver();
    SDPObserver sdpObserver = new SDPObserver();

    private VideoRenderer.Callbacks callbacks = null;
    PeerConnection peerConnection;

    private VideoRenderer remoteVideoRenderer;
    /**
     * Creates the peer connection immediately, so the factory and local stream must be ready
     * before construction. If creating the remote renderer throws, the error is printed and
     * remoteVideoRenderer stays null.
     */
    public MultRTC(MultVidoeChatActivity multVidoeChatActivity, PeerConnectionFactory peerConnectionFactory, MediaStream mediaStream, String wo, String ta, String uuid, VideoRenderer.Callbacks callbacks, boolean isSender) {
        this.multVidoeChatActivity = multVidoeChatActivity;
        this.peerConnectionFactory = peerConnectionFactory;
        this.mediaStream = mediaStream;
        this.wo = wo;
        this.ta = ta;
        this.uuid = uuid;
        this.isSender = isSender;
        sdpMediaConstraints = new MediaConstraints();
        sdpMediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpMediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        try {
            this.callbacks = callbacks;
            remoteVideoRenderer = new VideoRenderer(this.callbacks);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<PeerConnection.IceServer> iceServerList = new ArrayList<PeerConnection.IceServer>();
        // VideoConstantState fills the ICE server list before the connection is created from it.
        VideoConstantState.addVideoConstant(iceServerList);

        MediaConstraints pcConstraints = new MediaConstraints();
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        pcConstraints.mandatory.add(new MediaConstraints.KeyValuePair("VoiceActivityDetection", "false"));
        peerConnection = peerConnectionFactory.createPeerConnection(iceServerList, pcConstraints, pcObserver);
        // The local stream is added here, before onHuJiao or onYingDa runs, so its tracks are
        // included in the offer or answer.
        peerConnection.addStream(this.mediaStream);
    }

    /**
     * Computes this peer's tile in percent of the render surface (0 to 100) from its 1-based
     * position pos and the participant count size. totalcount = size - 1 is the number of tiles
     * placed here, and pre = pos - 1 is this tile's index. One to three tiles use a 2x2 grid of
     * 50% cells; four to eight tiles use a 3x3 grid of 33% cells.
     */
    public void updatePosition(int pos, int size) {

        int left = 0;
        int up = 0;
        int width = 0;
        int height = 0;

        // Example: size 5 and pos 3 give totalcount 4 and pre 2, which selects left 0, up 33,
        // width 33, height 33, the first cell of the middle row.
        int totalcount = size - 1;
        int pre = pos - 1;
        if (totalcount == 1) {
            // In the 2x2 layouts the top-left cell is never assigned here; a single tile goes
            // top-right.
            left = 50;
            up = 0;
            width = 50;
            height = 50;
        } else if (totalcount == 2) {
            if (pre == 0) {
                left = 50;
                up = 0;
                width = 50;
                height = 50;
            } else if (pre == 1) {
                // With two tiles, the second is centred in the bottom row: left 25 plus width 50
                // leaves 25 on each side.
                left = 25;
                up = 50;
                width = 50;
                height = 50;
            }
        } else if (totalcount == 3) {
            if (pre == 0) {
                left = 50;
                up = 0;
                width = 50;
                height = 50;
            } else if (pre == 1) {
                left = 0;
                up = 50;
                width = 50;
                height = 50;
            } else if (pre == 2) {
                left = 50;
                up = 50;
                width = 50;
                height = 50;
            }
        } else if (totalcount == 4) {
            if (pre == 0) {
                // In the 3x3 layouts the top-left cell is likewise never assigned. Right-column
                // cells are 34 wide and bottom-row cells 34 tall, so 66 + 34 reaches exactly 100.
                left = 33;
                up = 0;
                width = 33;
                height = 33;
            } else if (pre == 1) {
                left = 66;
                up = 0;
                width = 34;
                height = 33;
            } else if (pre == 2) {
                left = 0;
                up = 33;
                width = 33;
                height = 33;
            } else if (pre == 3) {
                left = 33;
                up = 33;
                width = 33;
                height = 33;
            }
        } else if (totalcount == 5) {
            if (pre == 0) {
                left = 33;
                up = 0;
                width = 33;
                height = 33;
            } else if (pre == 1) {
                left = 66;
                up = 0;
                width = 34;
                height = 33;
            } else if (pre == 2) {
                left = 0;
                up = 33;
                width = 33;
                height = 33;
            } else if (pre == 3) {
                left = 33;
                up = 33;
                width = 33;
                height = 33;
            } else if (pre == 4) {
                left = 66;
                up = 33;
                width = 34;
                height = 33;
            }
        } else if (totalcount == 6) {
            if (pre == 0) {
                left = 33;
                up = 0;
                width = 33;
                height = 33;
            } else if (pre == 1) {
                left = 66;
                up = 0;
                width = 34;
                height = 33;
            } else if (pre == 2) {
                left = 0;
                up = 33;
                width = 33;
                height = 33;
            } else if (pre == 3) {
                left = 33;
                up = 33;
                width = 33;
                height = 33;
            } else if (pre == 4) {
                left = 66;
                up = 33;
                width = 34;
                height = 33;
            } else if (pre == 5) {
                left = 0;
                up = 66;
                width = 33;
                height = 34;
            }
        } else if (totalcount == 7) {
            if (pre == 0) {
                left = 33;
                up = 0;
                width = 33;
                height = 33;
            } else if (pre == 1) {
                left = 66;
                up = 0;
                width = 34;
                height = 33;
            } else if (pre == 2) {
                left = 0;
                up = 33;
                width = 33;
                height = 33;
            } else if (pre == 3) {
                left = 33;
                up = 33;
                width = 33;
                height = 33;
            } else if (pre == 4) {
                left = 66;
                up = 33;
                width = 34;
                height = 33;
            } else if (pre == 5) {
                left = 0;
                up = 66;
                width = 33;
                height = 34;
            } else if (pre == 6) {
                left = 33;
                up = 66;
                width = 33;
                height = 34;
            }
        } else if (totalcount == 8) {
            if (pre == 0) {
                left = 33;
                up = 0;
                width = 33;
                height = 33;
            } else if (pre == 1) {
                left = 66;
                up = 0;
                width = 34;
                height = 33;
            } else if (pre == 2) {
                left = 0;
                up = 33;
                width = 33;
                height = 33;
            } else if (pre == 3) {
                left = 33;
                up = 33;
                width = 33;
                height = 33;
            } else if (pre == 4) {
                left = 66;
                up = 33;
                width = 34;
                height = 33;
            } else if (pre == 5) {
                left = 0;
                up = 66;
                width = 33;
                height = 34;
            } else if (pre == 6) {
                left = 33;
                up = 66;
                width = 33;
                height = 34;
            } else if (pre == 7) {
                left = 66;
                up = 66;
                width = 34;
                height = 34;
            }
        }
        // Sizes stay 0 when totalcount is outside 1 to 8, or when pre is outside the range for
        // that count; the renderer is then left where it was.
        if (width != 0 && height != 0) {
            try {
                VideoRendererGui.update(this.callbacks, left, up, width, height, scalingType, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Aspect-fill scaling fills the whole tile and crops the video rather than letterboxing it.
     */
    private RendererCommon.ScalingType scalingType =
            RendererCommon.ScalingType.SCALE_ASPECT_FILL;

    /**
     * True until onHuJiao runs. SDPObserver.onSetSuccess reads it to tell the calling side (false)
     * from the answering side (true).
     */
    public boolean mIsCalled = true;

    public void onHuJiao() {
        // Cleared before createOffer, because the offer's success callbacks read it.
        mIsCalled = false;
        peerConnection.createOffer(sdpObserver, sdpMediaConstraints);
        // The post runs on a new thread because it blocks on the latch and on the network. Type 0
        // marks it as the offer.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waiting for ICE gathering to complete (at most 10 s) lets the SDP and all
                    // candidates collect in strtext before it is posted.
                    iceGatheringDone.await(10, TimeUnit.SECONDS);
                    // await returns after ten seconds even if gathering has not finished, so the
                    // post then carries whatever candidates strtext holds at that moment.
                    List<NameValuePair> param = new ArrayList<NameValuePair>();
                    param.add(new NameValuePair("gid", uuid));
                    param.add(new NameValuePair("userid", wo));
                    param.add(new NameValuePair("fuserid", ta));
                    param.add(new NameValuePair("type", "0"));
                    // Uri.encode percent-encodes the JSON's quotes and braces and the SDP's line
                    // breaks before the text is sent as a parameter.
                    param.add(new NameValuePair("strtext", Uri.encode(strtext)));
                    String returnstr = BllHttpPost.sendIMUrl("Home/DoInsertGroupVideoInfo", param);
                    JSONObject json = new JSONObject(returnstr);
                    status = json.getBoolean("flag");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * On the answering side, the onSetSuccess for this remote offer creates the answer. On the
     * calling side, the onSetSuccess for the remote answer drains the queued candidates. Only when
     * isSendUrl is true is the local text posted, with type 1, after the same gathering wait.
     */
    public void onYingDa(SessionDescription sdp, boolean isSendUrl) {
        peerConnection.setRemoteDescription(sdpObserver, sdp);
        if (isSendUrl) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        iceGatheringDone.await(10, TimeUnit.SECONDS);
                        List<NameValuePair> param = new ArrayList<NameValuePair>();
                        param.add(new NameValuePair("gid", uuid));
                        param.add(new NameValuePair("userid", wo));
                        param.add(new NameValuePair("fuserid", ta));
                        param.add(new NameValuePair("type", "1"));
                        param.add(new NameValuePair("strtext", Uri.encode(strtext)));
                        String returnstr = BllHttpPost.sendIMUrl("Home/DoInsertGroupVideoInfo", param);
                        JSONObject json = new JSONObject(returnstr);
                        status = json.getBoolean("flag");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Remote candidates are held until both descriptions exist. The lock is the same monitor
     * drainRemoteCandidates takes, so each candidate is either queued before draining or applied
     * directly afterwards.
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
     * Detaches the remote renderer, removes the passed-in local stream and disposes the
     * connection. The null check makes a second call skip the connection steps. Clearing the
     * activity reference means a later ICE state callback throws inside its try and is only
     * printed.
     */
    public void onStop() {
        try {
            VideoRendererGui.remove(callbacks);
            if (peerConnection != null) {
                peerConnection.removeStream(mediaStream);
                peerConnection.dispose();
                peerConnection = null;
            }
            multVidoeChatActivity = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class PCObserver implements PeerConnection.Observer {

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {

        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            Log.e("uuuu", iceConnectionState.toString());
            try {
                if (iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
                    multVidoeChatActivity.showToastOnActivity("网络信号不稳定,连接失败");
                    multVidoeChatActivity.remove(ta);
                } else if (iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {
                    multVidoeChatActivity.showToastOnActivity("网络信号不稳定");
                } else if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
                    multVidoeChatActivity.connectSuccess();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            // COMPLETE brings the latch from one to zero, which releases any posting thread
            // waiting on it. Later COMPLETE events leave it at zero.
            if (iceGatheringState == PeerConnection.IceGatheringState.COMPLETE) {
                iceGatheringDone.countDown();
            }
        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            try {
                JSONObject json = new JSONObject();
                json.put("type", "candidate");
                json.put("label", iceCandidate.sdpMLineIndex);
                json.put("id", iceCandidate.sdpMid);
                json.put("candidate", iceCandidate.sdp);
                strtext = strtext += "|" + json.toString();
            } catch (Exception e1) {
                try {
                    e1.printStackTrace();
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {

        }

        @Override
        public void onAddStream(final MediaStream mediaStream) {
            try {
                if (peerConnection == null) {
                    Log.e("onAddStream", "pc == null");
                    return;
                }
                if (mediaStream.videoTracks.size() > 1 || mediaStream.audioTracks.size() > 1) {
                    Log.e("onAddStream", "size > 1");
                } else if (mediaStream.videoTracks.size() == 1) {
                    VideoTrack videoTrack = mediaStream.videoTracks.get(0);
                    videoTrack.addRenderer(remoteVideoRenderer);
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            try {
                VideoTrack videoTrack = mediaStream.videoTracks.get(0);
                videoTrack.dispose();
            } catch (Exception ex) {
                ex.getMessage();
            }
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {

        }

        @Override
        public void onRenegotiationNeeded() {

        }
    }

    //接受offer和提供answer中调用。
    private class SDPObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            try {
                JSONObject json = new JSONObject();
                json.put("type", sessionDescription.type);
                json.put("sdp", sessionDescription.description);
                strtext = json.toString();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            SessionDescription sdp = new SessionDescription(sessionDescription.type, sessionDescription.description);
            peerConnection.setLocalDescription(sdpObserver, sdp);
        }

        @Override
        public void onSetSuccess() {
            try {
                //主叫方在设置远端描述后添加候选；被叫方先创建应答，本地描述设置后再添加候选
                if (!mIsCalled) {
                    // On the calling side this runs after the local offer is set; no remote
                    // description exists yet, so nothing is drained. It runs again after onYingDa
                    // sets the answer, and that call drains.
                    if (peerConnection.getRemoteDescription() != null) {
                        drainRemoteCandidates();
                    }
                } else {
                    // On the answering side the first success is for the remote offer, and no
                    // local description exists yet, so an answer is created. The second success
                    // follows setting that answer locally and drains.
                    if (peerConnection.getLocalDescription() == null) {
                        Log.e("SDPObserver", "SDPObserver create answer");
                        peerConnection.createAnswer(SDPObserver.this, sdpMediaConstraints);
                    } else {
                        drainRemoteCandidates();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Applies the queued candidates in arrival order, then nulls the queue under the monitor
         * that onCandidate uses. Later calls return at once, and new candidates bypass the queue.
         */
        private void drainRemoteCandidates() {
            synchronized (MultRTC.this) {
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
        public void onCreateFailure(String s) {
            Log.e("uuu", "onCreateFailure=" + s);
        }

        @Override
        public void onSetFailure(String s) {
            Log.e("uuu", "onSetFailure=" + s);
        }
    }
}
