/*
 * Runs one WebRTC peer connection to a single remote user in a multi-party audio call. The
 * constructor builds the connection with the configured ICE servers, DTLS-SRTP and voice activity
 * detection off, and adds the local stream. onHuJiao creates an offer, while onYingDa sets a
 * remote description, and SDPObserver.onSetSuccess then creates the answer or drains queued
 * candidates. The SDP JSON and each gathered candidate accumulate in strtext. A background thread
 * waits up to 10 seconds for gathering to finish, posts strtext to the server and stores the
 * reply's flag in status. Remote candidates that arrive before the descriptions are set are queued
 * and added once.
 */
package com.ralnozo.rideeasy.customserver.audio;

import android.net.Uri;
import android.util.Log;

import com.ralnozo.rideeasy.bll.BllHttpPost;
import com.ralnozo.rideeasy.bll.NameValuePair;
import com.ralnozo.rideeasy.bll.VideoConstantState;
import com.ralnozo.rideeasy.customserver.audio.view.MultAudioHeadRelativeLayout;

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
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class MultAudioRTC {
	private int allWidth;
    /**
     * Written by the posting thread from the reply's flag; it stays false until a post returns a
     * true flag.
     */
    public Boolean status = false;

	/**
	 * Volatile so the posting thread sees what the observers last wrote. The format is the SDP
	 * JSON, then each candidate JSON after a "|" separator.
	 */
	private volatile String strtext = "";
	private String uuid = "";

    /**
     * Non-null means candidates are still being queued; drainRemoteCandidates sets it to null, and
     * after that onCandidate adds candidates directly.
     */
    private LinkedList<IceCandidate> queuedRemoteCandidates = new LinkedList<>();

    /**
     * Has a count of one and is released only when gathering reports COMPLETE; both posting
     * threads wait on this same latch.
     */
    private final CountDownLatch iceGatheringDone = new CountDownLatch(1);

    PCObserver pcObserver = new PCObserver();
    SDPObserver sdpObserver = new SDPObserver();

    /**
     * True means this side answers; onHuJiao sets it to false, and onSetSuccess uses it to choose
     * between creating an answer and draining candidates.
     */
    public boolean mIsCalled = true;
    private MultAudioChatActivity multAudioChatActivity;
    PeerConnectionFactory peerConnectionFactory;
    MediaStream mediaStream;
    public String wo;
    public String ta;
    MediaConstraints sdpMediaConstraints;
    PeerConnection peerConnection;
	public MultAudioHeadRelativeLayout relativeLayout;

    public MultAudioRTC(MultAudioChatActivity multVidoeChatActivity, PeerConnectionFactory peerConnectionFactory, MediaStream mediaStream, String wo, String ta, String uuid, MultAudioHeadRelativeLayout relativeLayout) {
        this.multAudioChatActivity = multVidoeChatActivity;
        this.peerConnectionFactory = peerConnectionFactory;
        this.mediaStream = mediaStream;
        this.wo = wo;
        this.ta = ta;
		this.uuid = uuid;
		this.relativeLayout = relativeLayout;
		sdpMediaConstraints = new MediaConstraints();
		// Offers and answers made with these constraints ask to receive both audio and video.
		sdpMediaConstraints.mandatory
				.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio",
						"true"));
		sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
				"OfferToReceiveVideo", "true"));
		List<PeerConnection.IceServer> iceServerList = new ArrayList<PeerConnection.IceServer>();

		VideoConstantState.addVideoConstant(iceServerList);

		MediaConstraints constraints = new MediaConstraints();
		constraints.optional.add(new MediaConstraints.KeyValuePair(
				"DtlsSrtpKeyAgreement", "true"));
		// 关闭语音活动检测（VAD）
		constraints.mandatory.add(new MediaConstraints.KeyValuePair(
				"VoiceActivityDetection", "false"));

		// addStream must follow, since the local stream can only be attached to a connection that
		// already exists.
		peerConnection = peerConnectionFactory.createPeerConnection(
				iceServerList, constraints, pcObserver);

		peerConnection.addStream(mediaStream);
    }
    
    public void updatePosition(int id, int count) {
        int width = 0;
        int height = 0;
        int c = count - 1;
        int i = id - 1;
        if (c == 1) {
            width = 50;
            height = 50;
        } else if (c == 2) {
            if (i == 0) {
                width = 50;
                height = 50;
            } else if (i == 1) {
                width = 50;
                height = 50;
            }
        } else if (c == 3) {
            if (i == 0) {
                width = 50;
                height = 50;
            } else if (i == 1) {
                width = 50;
                height = 50;
            } else if (i == 2) {
                width = 50;
                height = 50;
            }
        } else if (c == 4) {
            if (i == 0) {
                width = 33;
                height = 33;
            } else if (i == 1) {
                width = 34;
                height = 33;
            } else if (i == 2) {
                width = 33;
                height = 33;
            } else if (i == 3) {
                width = 33;
                height = 33;
            }
        } else if (c == 5) {
            if (i == 0) {
                width = 33;
                height = 33;
            } else if (i == 1) {
                width = 34;
                height = 33;
            } else if (i == 2) {
                width = 33;
                height = 33;
            } else if (i == 3) {
                width = 33;
                height = 33;
            } else if (i == 4) {
                width = 34;
                height = 33;
            }
        } else if (c == 6) {
            if (i == 0) {
                width = 33;
                height = 33;
            } else if (i == 1) {
                width = 34;
                height = 33;
            } else if (i == 2) {
                width = 33;
                height = 33;
            } else if (i == 3) {
                width = 33;
                height = 33;
            } else if (i == 4) {
                width = 34;
                height = 33;
            } else if (i == 5) {
                width = 33;
                height = 34;
            }
        } else if (c == 7) {
            if (i == 0) {
                width = 33;
                height = 33;
            } else if (i == 1) {
                width = 34;
                height = 33;
            } else if (i == 2) {
                width = 33;
                height = 33;
            } else if (i == 3) {
                width = 33;
                height = 33;
            } else if (i == 4) {
                width = 34;
                height = 33;
            } else if (i == 5) {
                width = 33;
                height = 34;
            } else if (i == 6) {
                width = 33;
                height = 34;
            }
        } else if (c == 8) {
            if (i == 0) {
                width = 33;
                height = 33;
            } else if (i == 1) {
                width = 34;
                height = 33;
            } else if (i == 2) {
                width = 33;
                height = 33;
            } else if (i == 3) {
                width = 33;
                height = 33;
            } else if (i == 4) {
                width = 34;
                height = 33;
            } else if (i == 5) {
                width = 33;
                height = 34;
            } else if (i == 6) {
                width = 33;
                height = 34;
            } else if (i == 7) {
                width = 34;
                height = 34;
            }
        }
    }
    
    /**
     * 当呼出你，你是主叫
     */
	public void onHuJiao() {
		this.mIsCalled = false;
		// The offer arrives in SDPObserver.onCreateSuccess, which fills strtext and sets the local
		// description, and setting the local description starts candidate gathering.
		peerConnection.createOffer(sdpObserver, sdpMediaConstraints); // creates
																		// offer
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Waiting for ICE gathering to complete (at most 10 s) lets the SDP and all
					// candidates collect in strtext before it is posted.
					iceGatheringDone.await(10, TimeUnit.SECONDS);
									// The await result is ignored, so after a timeout whatever
									// strtext holds is posted anyway.
									List<NameValuePair> paras = new ArrayList<NameValuePair>();
									paras.add(new NameValuePair("gid", uuid));
					paras.add(new NameValuePair("userid", wo));
					paras.add(new NameValuePair("fuserid", ta));
					// Type "0" marks the offering side; onYingDa posts "1".
					paras.add(new NameValuePair("type", "0"));
					// Uri.encode()编码转换
					paras.add(new NameValuePair("strtext", Uri
							.encode(strtext)));
					String returnstr = BllHttpPost.sendIMUrl(
							"Home/DoInsertGroupVideoInfo", paras);
					// The reply must be JSON with a boolean "flag"; anything else throws, is
					// caught, and leaves status unchanged.
					JSONObject json = new JSONObject(returnstr);
					status = json.getBoolean("flag");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}).start();	
	}

	
	/**
	 * 当对象呼叫你的时候就是你回答的,你是被叫的
	 * @param sessionDescription
	 */
	public void onYingDa(SessionDescription sessionDescription, boolean isSendUrl) {
		// On the answering side, mIsCalled is still true, so the onSetSuccess that follows creates
		// the answer. On the offering side, this sets the remote answer and onSetSuccess drains
		// the queue.
		peerConnection.setRemoteDescription(sdpObserver, sessionDescription);
		// When isSendUrl is false, the answer is still created and set locally, but nothing is
		// posted.
		if (isSendUrl) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						iceGatheringDone.await(10, TimeUnit.SECONDS);
											List<NameValuePair> paras = new ArrayList<NameValuePair>();
											paras.add(new NameValuePair("gid", uuid));
						paras.add(new NameValuePair("userid", wo));
						paras.add(new NameValuePair("fuserid", ta));
						paras.add(new NameValuePair("type", "1"));
						// Uri.encode()编码转换
						paras.add(new NameValuePair("strtext", Uri
								.encode(strtext)));
						String returnstr = BllHttpPost.sendIMUrl(
								"Home/DoInsertGroupVideoInfo", paras);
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
	 * 当对象信息回传你的时候接收的回调函数
	 * @param iceCandidate
	 */
	public void onCandidate( IceCandidate iceCandidate ) {
		// The lock is shared with drainRemoteCandidates, so a candidate cannot be added to the
		// list while it is being drained and then lost when the list is set to null.
		synchronized (this) {
			if (queuedRemoteCandidates != null) {
				queuedRemoteCandidates.add(iceCandidate);
				return;
			}
		}
		// This runs outside the lock because by now the queue is null and the descriptions are in
		// place.
		peerConnection.addIceCandidate(iceCandidate);
	}
	
	/**
	 * 功能：销毁对当前类有效的所有资源
	 */
	public void onStop() {
		try {
			// The stream is removed before dispose, and the field is set to null so a second
			// onStop does nothing.
			if( peerConnection != null ) {
				peerConnection.removeStream( mediaStream );
				peerConnection.dispose();
				peerConnection = null;
			}
			multAudioChatActivity = null;
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//生成自己的SDP
    private class SDPObserver implements SdpObserver {

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            try {

				JSONObject json = new JSONObject();
				json.put("type",sessionDescription.type);
				json.put("sdp",sessionDescription.description);

				// strtext is replaced here, before setLocalDescription starts gathering, so
				// candidates appended later always follow the SDP.
				strtext = json.toString();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            SessionDescription sdp = new SessionDescription(sessionDescription.type, sessionDescription.description);
            // The same observer is passed, so a successful set comes back to onSetSuccess.
            peerConnection.setLocalDescription(sdpObserver, sdp); // Sets local description according to sdp
        }

        @Override
        public void onSetSuccess() {
            try {
                // Offering side: the first call, after the local offer is set, finds no remote
                // description and does nothing. Once the remote answer is set, the queue is
                // drained.
                if (!mIsCalled) {
                    if (peerConnection.getRemoteDescription() != null) {
                        drainRemoteCandidates();
                    }
                } else {
                    // Answering side: the first call follows the remote offer and creates the
                    // answer. The second call follows setting that answer locally and drains the
                    // queue.
                    if (peerConnection.getLocalDescription() == null) {
                        // We just set the remote offer, time to create our answer.
                        Log.e("SDPObserver", "SDPObserver create answer");
                        peerConnection.createAnswer(SDPObserver.this, sdpMediaConstraints);
                    } else {
                        // Sent our answer and set it as local description; drain candidates.
                        drainRemoteCandidates();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Adds every queued candidate under the shared lock and then sets the queue to null, so
         * any later call returns at once.
         */
        private void drainRemoteCandidates() {
            synchronized (MultAudioRTC.this) {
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
    
    /**
     * 生成自己的PC
     */
    private class PCObserver implements PeerConnection.Observer {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            Log.e("uuuu", iceConnectionState.toString());

            try {
                // FAILED shows a toast and asks the activity to remove this peer by the ta value,
                // DISCONNECTED only shows a toast, CONNECTED notifies the activity, and all other
                // states are ignored.
                if (iceConnectionState==PeerConnection.IceConnectionState.FAILED) {
                    multAudioChatActivity.showToastOnActivity("网络信号不稳定,连接失败");
					multAudioChatActivity.remove(ta);
                } else if (iceConnectionState==PeerConnection.IceConnectionState.DISCONNECTED) {
                    multAudioChatActivity.showToastOnActivity("网络信号不稳定");
                } else if (iceConnectionState==PeerConnection.IceConnectionState.CONNECTED) {
                    multAudioChatActivity.connectSuccess();
                }
			} catch ( Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            // Only COMPLETE releases the latch; if gathering never completes, each posting thread
            // waits the full 10 seconds.
            if (iceGatheringState == PeerConnection.IceGatheringState.COMPLETE) {
                iceGatheringDone.countDown();
            }
        }

        /**
         * 功能：监听系统的ICE事件
         * @param candidate
         */
        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            try {
				// label is the candidate's m-line index and id its mid. After two candidates
				// strtext reads sdpJson|cand1|cand2.
				JSONObject json=new JSONObject();        
				json.put("type","candidate");    
				json.put("label",candidate.sdpMLineIndex);
				json.put("id",candidate.sdpMid);
				json.put("candidate",candidate.sdp);
				// Candidates are appended after the SDP; the post waits for gathering to end.
				strtext+="|"+json.toString();

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch ( Exception ex ) {
                    ex.getMessage();
                }
            }
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            try {
                if (peerConnection == null) {
                    Log.e("onAddStream", "pc == null");
                } else if (mediaStream.videoTracks.size() > 1 || mediaStream.audioTracks.size() > 1) {
                    Log.e("onAddStream", "size > 1");
                } else if (mediaStream.videoTracks.size() == 1) {
                }
            } catch (Exception ex) {
            	ex.getMessage();
            }
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            try {
                // Disposes only the first video track of the removed stream; a stream without
                // video tracks throws here, and the catch ignores it.
                mediaStream.videoTracks.get(0).dispose();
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

		@Override
		public void onIceConnectionReceivingChange(boolean arg0) {
			
		}
    }
}
