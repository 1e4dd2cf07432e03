/*
 * Runs a multi-party video call screen on a Kurento room server. For the caller it rings and sends
 * an invite push; it then connects a websocket and joins the room. It publishes the local camera
 * with an SDP offer, then subscribes to each published participant with receive-only offers, and
 * routes the answers back by request id. Participants come from a static member list fed by room
 * notifications and push messages, and each gets a small renderer in a strip plus a name circle;
 * tapping one routes its stream to a full-screen renderer. Per-user audio, video and allow-audio
 * flags travel as room messages and are mirrored onto those views. A single callState field
 * decides whether offers, answers and ICE candidates belong to the local publish or to a
 * subscription, and onFinishActivity tears everything down.
 */
package com.ralnozo.rideeasy.customserver.allchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.customserver.allchat.bean.MultAllUserState;
import com.ralnozo.rideeasy.customserver.allchat.view.MYSurfaceViewRenderer;
import com.ralnozo.rideeasy.customserver.allchat.view.MyCircleView;
import com.ralnozo.rideeasy.push.PushDataListener;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.push.SocketConn;
import com.ralnozo.rideeasy.util.AudioManagerUtil;

import fi.vtt.nubomedia.kurentoroomclientandroid.KurentoRoomAPI;
import fi.vtt.nubomedia.kurentoroomclientandroid.RoomError;
import fi.vtt.nubomedia.kurentoroomclientandroid.RoomListener;
import fi.vtt.nubomedia.kurentoroomclientandroid.RoomNotification;
import fi.vtt.nubomedia.kurentoroomclientandroid.RoomResponse;
import fi.vtt.nubomedia.utilitiesandroid.LooperExecutor;
import fi.vtt.nubomedia.webrtcpeerandroid.NBMMediaConfiguration;
import fi.vtt.nubomedia.webrtcpeerandroid.NBMPeerConnection;
import fi.vtt.nubomedia.webrtcpeerandroid.NBMWebRTCPeer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

/**
 * Acts both as the room listener for KurentoRoomAPI (websocket replies and notifications) and as
 * the observer of NBMWebRTCPeer (local offers, ICE candidates, remote streams), so both signalling
 * paths arrive on this one object and share the fields below.
 */
public class MultAllVideoChatActivity extends BaseActivity implements RoomListener, NBMWebRTCPeer.Observer {
    /**
     * Request codes for the two screens started for a result; onActivityResult passes only
     * RESULT_OK results to super and has no case of its own for either code.
     */
    private final int DEAL_VIDEO_REQUEST = 1;
    private final int SELECT_MEMBER_REQUEST = 2;

    /**
     * Marker stored in sign_show_people when the full-screen renderer shows the local camera
     * rather than a remote user id; the video button compares against it before toggling the
     * background text.
     */
    private final String BIG_VIDEO_SHOW_SINGLE_MY = "BIG_VIDEO_SHOW_SINGLE_MY";

    /**
     * Static, so one connection object is shared by every instance of this screen; initRoom
     * replaces it and endCall leaves the room and disconnects its websocket.
     */
    private static KurentoRoomAPI kurentoRoomAPI;   //kurento连接服务器对象


    /**
     * Created and started in initRoom, handed to the KurentoRoomAPI constructor, and stopped in
     * endCall.
     */
    private LooperExecutor executor;
    /**
     * Also passed as the request id of the join and leave calls; onRoomResponse recognises the
     * join reply by comparing response.getId() with this value.
     */
    private int roomId = 10010;  //kurento房间号
    private List<SurfaceViewRenderer> listSF;
    SurfaceViewRenderer myBitrenderer;
    /**
     * Maps each subscription request id to the connection id of the remote user it was sent for,
     * so onRoomResponse can hand the SDP answer to the right peer connection; recreated on each
     * initRoom.
     */
    private Map<Integer, String> videoRequestUserMapping;
    /**
     * Counter of outgoing offer request ids, starting at 0 and raised by one before every publish
     * or subscribe request; ICE candidates and chat messages use the current value plus one
     * without raising it.
     */
    private int publishVideoRequestId;
    /**
     * Shared EGL context created in initVideo; every renderer is initialised with it, and
     * releaseRenderers releases it after all renderers.
     */
    private EglBase rootEglBase;
    private NBMWebRTCPeer nbmWebRTCPeer;
    /**
     * Screen width and height in pixels read from DisplayMetrics in initVideo; the small renderers
     * are sized from sWidth.
     */
    private int sWidth;
    private int sHeight;
    private int screenWidth;
    private LinearLayout videoView;
    private MYSurfaceViewRenderer myRenderer;
    private LinearLayout layout_bottom;
    private LinearLayout layout_head;
    private ImageView hands_free;
    private ImageView enable_audio;
    private ImageView enable_video;
    private TextView numMeetingTV;
    private TextView numMeeting_2;
    private LinearLayout numMeetingShow;
    private LinearLayout showPeopleLinear;
    private HorizontalScrollView hScrollView;
    private RelativeLayout layout;
    private TextView time_text;
    private ImageView single_video_close;
    private ImageView single_video_invite;
    private ImageView single_video_change_camare;
    private TextView showName;
    /**
     * One state for the whole call rather than per connection: PUBLISHING and PUBLISHED route
     * offers, answers and ICE candidates to the local stream, WAITING_REMOTE_USER routes them to
     * subscriptions, and endCall sets IDLE.
     */
    private enum CallState {
        IDLE,
        PUBLISHING,
        PUBLISHED,
        WAITING_REMOTE_USER,
        RECEIVING_REMOTE_USER
    }
    private AudioManager audioManager;
    /**
     * Same action string as the system wired-headset broadcast; HeadSetBroadcastReceiver reads its
     * "state" extra.
     */
    private static final String HEADSET_PLUG_ACTION = "android.intent.action.HEADSET_PLUG";
    private HeadSetBroadcastReceiver headSetBroadcastReceiver = new HeadSetBroadcastReceiver();
    /**
     * Camera toggle state for the switch button: 0 means the front camera is selected and 1 the
     * back camera; endCall also puts the peer back on the front camera.
     */
    private int isStatic = 0;
    private TextView backgroung_TV;
    /**
     * True for the user who started the call, read from the "isSendVideo" extra; it decides
     * whether this screen rings and sends the invite, whether name circles react to taps, and
     * whether the allow-audio flag is enforced on the own microphone.
     */
    private boolean isSendVideo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any throw during setup finishes the screen through onFinishActivity instead of leaving a
        // half-built call.
        try {
            super.onCreate(savedInstanceState);
            Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD); // 解锁
            win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 点亮屏幕

            setContentView(R.layout.mult_video_layout);
            // Below API 23 the screen shows a message and finishes at once, so nothing after this
            // branch is set up and no receiver or push listener is registered.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                showToastOnActivity("您的系统版本暂不支持此功能");
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                finish();
            } else {
                // The list is static and may already hold entries; the current user's copy is
                // appended here, and sortMemberList then swaps it to index 0.
                members.add(AccountManager.getLoginUser().cloneLoginUser());
                isSendVideo = getIntent().getBooleanExtra("isSendVideo", false);
                // These static flags are reset per call; onResume reads isAgreeVoice to decide
                // whether to join the room, so a callee joins only once the public static field
                // has been set true.
                isAgreeVoice = false;
                isNeedFinished = false;
                refuseID = "";
                // A callee first gets MultAllDealVideoRequestActivity, started for a result with
                // DEAL_VIDEO_REQUEST.
                if (!isSendVideo) {
                    Intent intent = new Intent(this, MultAllDealVideoRequestActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivityForResult(intent, DEAL_VIDEO_REQUEST);
                }
                sortMemberList();
                // Order matters here: this sets the audioManager field that headPhoneChange and
                // the receiver use, initView must bind layout and the other views before initVideo
                // adds the full-screen renderer to layout, and initVideo creates the EGL context
                // before any renderer.
                resisterHeadSetBroadcast();
                PushService.addPushDataListener(pushDataListener);
                initView();
                initVideo();
                if (isSendVideo) {
                    if (single_video_invite.getVisibility() == View.GONE) {
                        single_video_invite.setVisibility(View.VISIBLE);
                    }
                    // Only the caller gets a MediaPlayer and Vibrator, so only this path can ring;
                    // for a callee both stay null.
                    mediaPlayer = new MediaPlayer();
                    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    ring();
                    // Setting isAgreeVoice here makes the first onResume call agreeVoice and start
                    // the 30-second timer, so the caller joins the room straight away.
                    isAgreeVoice = true;
                    // The "0510" invite push goes out on a worker thread, carrying the own id, the
                    // static memberIDs and Guid.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                PushService.sendVideoMultChatMessage("0510", AccountManager.getLoginUser().getID(), "",
                                        "", "", memberIDs,
                                        Guid, isSendVideo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        } catch (Throwable ex) {
            onFinishActivity();
            ex.printStackTrace();
        }

    }

    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    @Override
    protected void onPause() {
        try {
            stopRing();
            if (mediaPlayer != null) mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }


    /**
     * Starts a repeating vibration and, when the ring stream volume is not zero, loops the default
     * ringtone on the ring stream; at volume zero only the vibration runs.
     */
    private void ring() {
        try {
            // Stopping first keeps a second call from stacking a second vibration or player start
            // on top of the first.
            stopRing();
            // The pattern alternates wait and vibrate times in milliseconds (wait 1000, vibrate
            // 2000, wait 1000, vibrate 2000), and repeat index 0 loops from the start until cancel
            // is called.
            long[] pattern = {1000, 2000, 1000, 2000};
            vibrator.vibrate(pattern, 0);
            Uri alert = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            if (volume != 0) {
                mediaPlayer.reset();//重置为初始状态
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mediaPlayer.setLooping(true);
                // setDataSource is only accepted on an idle player, which is why reset runs first.
                mediaPlayer.setDataSource(this, alert);
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels vibration and stops playback only when a player is playing; for a callee both
     * members are null and nothing happens, and any player-state exception is printed.
     */
    private void stopRing() {
        try {
            if (vibrator != null) {
                vibrator.cancel();
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static member list for the current call, with this user kept at index 0; it drives the
     * participant count and the alone checks, and onDestroy clears it.
     */
    public static List<LoginUser> members = new ArrayList<>();
    /**
     * Comma-separated ids sent with the invite; getMembersID merges them with the ids in members
     * for hang-up pushes.
     */
    public static String memberIDs = "";
    public static String Guid = "";//标识符
    /**
     * onResume removes this id from the call and resets the field to empty.
     */
    public static String refuseID = ""; //成员拒绝语音添加

    /**
     * Read by onResume and by pushDataListener, which ignores every push while it is false.
     */
    public static boolean isAgreeVoice = false;
    /**
     * When true, the next onResume finishes this screen and resets the flag.
     */
    public static boolean isNeedFinished = false;

    /**
     * startTimer raises waitSencond once per second until it passes 30, and timerEnd marks that
     * the wait has been decided; stopTimer ends both early.
     */
    private int waitSencond = 1;
    private boolean timerEnd = false;

    /**
     * Swaps the entry whose id matches the logged-in user into index 0; if no entry matches the
     * list is unchanged. Example: [B, Me, C] becomes [Me, B, C].
     */
    private void sortMemberList() {
        try {
            //把自己的item放到第一个，否则相对自己无法作出判断
            int index = -1;
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getID().equals(AccountManager.getLoginUser().getID())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                Collections.swap(members, 0, index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplies the speaker and audio-mode routing from isHeadphone and isHeadSet on every
        // resume.
        headPhoneChange();
        try {
            // The flag is consumed here: this instance finishes and the flag is cleared so it does
            // not affect a later instance.
            if (isNeedFinished) {
                finish();
                isNeedFinished = false;
            } else {
                // isInit makes the room join and the timer happen once per instance, even though
                // onResume runs again after each pause, such as when returning from the member
                // picker.
                if (isAgreeVoice && !isInit) {
                    agreeVoice();
                    isInit = true;
                    startTimer();
                }

                // Existing Chinese comment covers the removal; clearing refuseID afterwards keeps
                // the next resume from removing the same id again.
                if (!TextUtils.isEmpty(refuseID)) {  //成员拒绝语音添加时，移除拒绝的ID
                    remove(refuseID);
                    refuseID = "";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isInit = false;
    /**
     * Waits about 30 seconds on a worker thread: waitSencond goes from 1 to 31 with one sleep per
     * step, so 30 sleeps. If the wait was not stopped and only this user remains in members, it
     * sends a "0513" push with all ids and finishes; timerEnd then becomes true, which lets remove
     * finish the call when the last peer leaves later.
     */
    private void startTimer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (waitSencond <= 30) {
                        SystemClock.sleep(1000);
                        waitSencond++;
                    }
                    // stopTimer sets timerEnd and pushes waitSencond past 30, so the loop exits
                    // after its current sleep and this block is skipped.
                    if (!timerEnd) {
                        if (members.size() == 1) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    PushService.sendVideoMultChatMessage("0513", AccountManager.getLoginUser().getID(), "",
                                            "", "", getMembersID(),
                                            Guid, isSendVideo);
                                }
                            }).start();
                            onFinishActivity();
                        }
                        timerEnd = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void stopTimer() {
        timerEnd = true;
        waitSencond = 50;
    }


    /**
     * Wraps initRoom so a failure during room setup is printed and does not abort onResume.
     */
    private void agreeVoice() {
        try {
            initRoom();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped, and the RESULT_OK ones go straight to super
        // because the switch has only a default case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * Builds a comma-led id list: every id in members, then ids from memberIDs not already in
     * members. Example: members [Me, B] and memberIDs "B,C" give ",Me,B,C". The leading comma is
     * kept, and empty parts from splitting memberIDs are skipped.
     */
    private String getMembersID() {
        String memberids = "";
        try {
            List<String> roomList = new ArrayList<>();
            for (int i = 0; i < members.size(); i++) {
                memberids += "," + members.get(i).getID();
                roomList.add(members.get(i).getID());
            }

            String[] memberStrings = memberIDs.split(",");
            for (int i = 0; i < memberStrings.length; i++) {
                if (!TextUtils.isEmpty(memberStrings[i])) {
                    if (!roomList.contains(memberStrings[i])) {
                        memberids += "," + memberStrings[i];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memberids;
    }

    /**
     * Sets the initial routing from the current wired-headset state (speaker off with a headset,
     * on without) and registers the plug receiver; onFinishActivity unregisters it.
     */
    private void resisterHeadSetBroadcast() {
        // This field is the AudioManager used by headPhoneChange's else branch and by the
        // receiver, so this method must run before either of them.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isWiredHeadsetOn()) {
            isHeadSet = true;
            audioManager.setSpeakerphoneOn(false);
        } else {
            isHeadSet = false;
            audioManager.setSpeakerphoneOn(true);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HEADSET_PLUG_ACTION);
        registerReceiver(headSetBroadcastReceiver, intentFilter);
    }


    private void initView() {
        backgroung_TV = (TextView) findViewById(R.id.mult_video_un_video_textView);
        layout_bottom = (LinearLayout) findViewById(R.id.single_video_bottom_lanearLayout);
        layout_head = (LinearLayout) findViewById(R.id.mult_video_head);
        hands_free = (ImageView) findViewById(R.id.hands_free);
        // The hands-free button flips isHeadphone and its icon, then headPhoneChange applies it:
        // true turns the speaker off and uses communication mode, false turns it on.
        hands_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHeadphone = !isHeadphone;
                if (isHeadphone) {
                    hands_free.setImageResource(R.drawable.hands_free);
                } else {
                    hands_free.setImageResource(R.drawable.un_hands_free);
                }
                headPhoneChange();
            }
        });

        numMeetingTV = (TextView) findViewById(R.id.numMeeting);
        numMeeting_2 = (TextView) findViewById(R.id.numMeeting_2);
        numMeetingShow = (LinearLayout) findViewById(R.id.numMeetingShow);
        // Tapping the participant count shows or hides the caption next to it.
        numMeetingShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numMeeting_2.getVisibility() == View.GONE) {
                    numMeeting_2.setVisibility(View.VISIBLE);
                } else {
                    numMeeting_2.setVisibility(View.GONE);
                }
            }
        });

        enable_audio = (ImageView) findViewById(R.id.enable_audio);
        enable_audio.setOnClickListener(new View.OnClickListener() {
            // isClick blocks re-entry while a toggle is in progress; it is reset after the state
            // message is sent, or in the catch block on an exception.
            private boolean isClick = false;

            @Override
            public void onClick(View v) {
                try {
                    if (!isClick) {
                        isClick = true;
                        if (nbmWebRTCPeer != null) {
                            // Flips the local audio track, updates the button and the own small
                            // renderer, then changeUserState broadcasts the own audio flag to the
                            // room.
                            if (nbmWebRTCPeer.audioEnabled()) {
                                nbmWebRTCPeer.enableAudio(false);
                                enable_audio.setImageResource(R.drawable.un_enable_audio);
                                myRenderer.setAudioType(false);

                            } else {
                                nbmWebRTCPeer.enableAudio(true);
                                enable_audio.setImageResource(R.drawable.enable_audio);
                                myRenderer.setAudioType(true);
                            }
                            changeUserState(AccountManager.getLoginUser().getID(), true, false, false);
                            isClick = false;
                        }
                    }
                } catch (Exception e) {
                    isClick = false;
                    e.printStackTrace();
                }
            }
        });
        enable_video = (ImageView) findViewById(R.id.enable_video);
        enable_video.setOnClickListener(new View.OnClickListener() {
            private boolean isClick = false;

            @Override
            public void onClick(View v) {
                try {
                    if (!isClick) {
                        isClick = true;
                        if (nbmWebRTCPeer != null) {
                            // Turning video off also shows the background text when the
                            // full-screen view shows the local camera, and turning it on hides it;
                            // changeUserState then broadcasts the own video flag.
                            if (nbmWebRTCPeer.videoEnabled()) {
                                nbmWebRTCPeer.enableVideo(false);
                                enable_video.setImageResource(R.drawable.un_enable_video);
                                if (myRenderer.getType()) {
                                    myRenderer.setType(false);
                                }

                                if (BIG_VIDEO_SHOW_SINGLE_MY.equals(sign_show_people) && backgroung_TV.getVisibility() == View.GONE) {
                                    backgroung_TV.setVisibility(View.VISIBLE);
                                }
                            } else {
                                nbmWebRTCPeer.enableVideo(true);
                                enable_video.setImageResource(R.drawable.enable_video);
                                if (!myRenderer.getType()) {
                                    myRenderer.setType(true);
                                }

                                if (BIG_VIDEO_SHOW_SINGLE_MY.equals(sign_show_people) && backgroung_TV.getVisibility() == View.VISIBLE) {
                                    backgroung_TV.setVisibility(View.GONE);
                                }
                            }
                            changeUserState(AccountManager.getLoginUser().getID(), false, true, false);
                            isClick = false;
                        }
                    }

                } catch (Exception e) {
                    isClick = false;
                    e.printStackTrace();
                }
            }
        });
        showPeopleLinear = (LinearLayout) findViewById(R.id.mult_video_layout_h_scrollview_linear);
        layout = (RelativeLayout) findViewById(R.id.mult_video_layout_relative_layout);
        hScrollView = (HorizontalScrollView) findViewById(R.id.mult_video_layout_h_scrollview);
        time_text = (TextView) findViewById(R.id.time_text);
        showName = (TextView) findViewById(R.id.show_name);
        single_video_close = (ImageView) findViewById(R.id.single_video_close);
        // Sends the "0513" push with every member and invited id on a worker thread and tears the
        // call down without waiting for that push to finish.
        single_video_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PushService.sendVideoMultChatMessage("0513", AccountManager.getLoginUser().getID(), "",
                                    "", "", getMembersID(),
                                    Guid, isSendVideo);
                        }
                    }).start();
                    onFinishActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        single_video_invite = (ImageView) findViewById(R.id.single_video_invite);
        // Opens the member picker with isAudioChat false and isAddFriend true; its result reaches
        // onActivityResult, which has no case for SELECT_MEMBER_REQUEST.
        single_video_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MultAllVideoChatActivity.this, MultAllSelectMemberActivity.class);
                intent.putExtra("isAudioChat", false);
                intent.putExtra("isAddFriend", true);
                startActivityForResult(intent, SELECT_MEMBER_REQUEST);
            }
        });

        single_video_change_camare = (ImageView) findViewById(R.id.single_video_change_camare);
        // Alternates between back and front camera, with isStatic tracking the current one;
        // nothing happens before the peer exists.
        single_video_change_camare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (nbmWebRTCPeer != null) {
						if (isStatic == 0) {
							single_video_change_camare.setImageResource(R.drawable.un_single_video_change_camare_2);
							isStatic = 1;
							nbmWebRTCPeer.selectCameraPosition(NBMMediaConfiguration.NBMCameraPosition.BACK);
						} else {
							single_video_change_camare.setImageResource(R.drawable.single_video_change_camare_2);
							isStatic = 0;
							nbmWebRTCPeer.selectCameraPosition(NBMMediaConfiguration.NBMCameraPosition.FRONT);
						}
					}
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 添加成员及其视图
     */
    private synchronized void addmembers(String id) {
        try {
            if (!TextUtils.isEmpty(id)) {
                String[] ids = id.split(",");
                for (int i = 0; i < ids.length; i++) {
                    if(!isContainMember(ids[i])) {
                        final LoginUser loginUser = PushService.getLoginUserByID(ids[i]);
                        if (loginUser != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (!isContainMember(loginUser.getID())) {
                                            members.add(loginUser);
                                        }

                                        if (!callvackMaps.containsKey(loginUser.getID())) {
                                            MYSurfaceViewRenderer myRenderer = new MYSurfaceViewRenderer(MultAllVideoChatActivity.this);
                                            myRenderer.initRenderer(rootEglBase.getEglBaseContext());
                                            // Each small renderer gets sWidth / 3 and sWidth / 2,
                                            // e.g. 360 and 540 on a 1080-pixel-wide screen, and is
                                            // stored under the user id so onRemoteStreamAdded can
                                            // attach that user's stream to it.
                                            myRenderer.setWidth(sWidth / 3, sWidth / 2);
                                            myRenderer.setText(loginUser.getNickName());
                                            myRenderer.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    MYSurfaceViewRenderer myV = (MYSurfaceViewRenderer) v;
                                                    // getType is false when showUserState has set that
                                                    // user's video off; a tap then shows the background
                                                    // text instead of switching the big view. Either way
                                                    // the name label and sign_show_people follow the
                                                    // tapped user.
                                                    if (!myV.getType()) {
                                                        if (backgroung_TV.getVisibility() == View.GONE) {
                                                            backgroung_TV.setVisibility(View.VISIBLE);
                                                        }
                                                    } else {
                                                        showBigView(loginUser.getID(), myBitrenderer);
                                                    }

                                                    showName.setText(loginUser.getNickName());
                                                    sign_show_people = loginUser.getID() + "";
                                                }
                                            });
                                            videoView.addView(myRenderer);
                                            callvackMaps.put(loginUser.getID(), myRenderer);
                                        }

                                        if (!nameMaps.containsKey(loginUser.getID())) {
                                            // Runs after members.add above, so the displayed count
                                            // already includes the new user.
                                            changeNumMeeting();
                                            MyCircleView circleView = new MyCircleView(MultAllVideoChatActivity.this);
                                            circleView.setCText(loginUser.getNickName());
                                            String name = loginUser.getNickName();
                                            // The circle shows at most the last two characters of
                                            // the nickname; for example, "Alexander" gives "er".
                                            if (loginUser.getNickName().length() > 2) {
                                                name = loginUser.getNickName().substring(loginUser.getNickName().length() - 2, loginUser.getNickName().length());
                                            }
                                            circleView.setCircleViewText(name);
                                            circleView.setCircleViewColor(getResources().getColor(R.color.title_green));
                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            layoutParams.leftMargin = 50;
                                            circleView.setLayoutParams(layoutParams);
                                            showPeopleLinear.addView(circleView);
                                            nameMaps.put(loginUser.getID(), circleView);
                                            circleView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        // Only the caller's circles react: a tap sends an
                                                        // allow-audio change for that user through
                                                        // changeUserState.
                                                        if (isSendVideo) {
                                                            changeUserState(loginUser.getID(), false, false, true);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }
                initLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler mHandler = null;
    private void initVideo() throws Throwable {
        mHandler = new Handler();
        WindowManager wm = getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // screenWidth comes from the display size while sWidth below comes from the display
        // metrics; renderer sizes use sWidth.
        screenWidth = point.x;
        rootEglBase = EglBase.create();
        videoView = (LinearLayout) findViewById(R.id.mGLSurfaceView);

        // The full-screen renderer needs rootEglBase, created just above, and layout, bound in
        // initView.
        addBigView();

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        sWidth = metric.widthPixels;     // 屏幕宽度（像素）
        sHeight = metric.heightPixels;   // 屏幕高度（像素）

        // The own small renderer is the local preview: callbacks below hands its surface to
        // NBMWebRTCPeer in initWebRTC, and a tap shows the local stream full-screen.
        myRenderer = new MYSurfaceViewRenderer(this);
        myRenderer.initRenderer(rootEglBase.getEglBaseContext());
        myRenderer.setWidth(sWidth / 3, sWidth / 2);
        myRenderer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (nbmWebRTCPeer != null) {
                        // Routes the local stream into the full-screen renderer and records the
                        // marker, then shows the background text again if own video is off, i.e.
                        // getType is false.
                        if (backgroung_TV.getVisibility() == View.VISIBLE) {
                            backgroung_TV.setVisibility(View.GONE);
                        }
                        showName.setText("我");
                        sign_show_people = BIG_VIDEO_SHOW_SINGLE_MY;
                        nbmWebRTCPeer.attachRendererToRemoteStream(myBitrenderer, nbmWebRTCPeer.getLocalMediaStream());
                        if (!myRenderer.getType() && backgroung_TV.getVisibility() == View.GONE) {
                            backgroung_TV.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        videoView.addView(myRenderer);

        // The own id goes into callvackMaps but not into nameMaps, so the local user gets a
        // renderer but no name circle.
        callvackMaps.put(AccountManager.getLoginUser().getID(), myRenderer);
        callbacks = myRenderer.getSurfaceViewRenderer();
        changeNumMeeting();
        initLayout();
    }

    private void updateRenderer(SurfaceViewRenderer renderer, int x, int y, int width, int height) {
        if (renderer != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) renderer.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            renderer.setLayoutParams(layoutParams);
        }
    }

    private synchronized void initLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void updatePosition(int position, final int totalCount, SurfaceViewRenderer callbacks) {
        try {
            updateRenderer(callbacks, 0, 0, 200, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onFinishActivity; any Throwable from endCall is printed so that finish still
     * runs afterwards.
     */
    public void onGuanBi() {
        try {
            endCall();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the index of the matching id in members, or -1 when it is absent.
     */
    private int getPosition(String ta) {
        int position = -1;
        try {
            for (int i = 0; i < members.size(); i++) {
                if (TextUtils.equals(members.get(i).getID(), ta)) {
                    position = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    /**
     * Looks in members first and falls back to PushService for ids not in the call, so the push
     * handler can still name a user in its toast; returns null when neither source knows the id.
     */
    private LoginUser getMemberByID(String ta) {
        LoginUser loginUser = null;
        try {
            for (int i = 0; i < members.size(); i++) {
                if (TextUtils.equals(members.get(i).getID(), ta)) {
                    loginUser = members.get(i);
                    break;
                }
            }

            if (loginUser == null) {
                loginUser = PushService.getLoginUserByID(ta);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return loginUser;
    }
    /**
     * Posts the removal to the UI thread; Activity.runOnUiThread runs it at once when already on
     * that thread. For the first matching member it removes the entry, detaches and releases its
     * small renderer, removes its circle, forgets its stream, updates the count and closes its
     * peer connection. If that user was shown full-screen, clicking the own renderer switches the
     * big view back to the local camera.
     */
    private synchronized void removeMemberByID(final String ta) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < members.size(); i++) {
                        if (TextUtils.equals(members.get(i).getID(), ta)) {
                            members.remove(i);
                            videoView.removeView(callvackMaps.get(ta));
                            callvackMaps.get(ta).setTag("0");
                            callvackMaps.get(ta).getSurfaceViewRenderer().release();
                            callvackMaps.remove(ta);

                            showPeopleLinear.removeView(nameMaps.get(ta));
                            nameMaps.get(ta).setTag("0");
                            nameMaps.remove(ta);

                            viewMaps.remove(ta);
                            changeNumMeeting();
                            if (nbmWebRTCPeer != null) {
                                nbmWebRTCPeer.closeConnection(ta);
                            }
                            if (ta.equals(sign_show_people)) {
                                myRenderer.performClick();
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (!isFinished) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushService.sendVideoMultChatMessage("0513", AccountManager.getLoginUser().getID(), "",
                            "", "", getMembersID(),
                            Guid, isSendVideo);
                }
            }).start();
            onFinishActivity();
        }
        members.clear();
        stopTimer();
        releaseRenderers();
        super.onDestroy();
    }

    /**
     * Releases each small renderer still in callvackMaps (removed users were released when
     * removed), then the full-screen renderer, then the shared EGL context they were all built on.
     */
    private void releaseRenderers() {
        try {
            for (MYSurfaceViewRenderer renderer : callvackMaps.values()) {
                renderer.getSurfaceViewRenderer().release();
            }
            if (myBitrenderer != null) {
                myBitrenderer.release();
            }
            if (rootEglBase != null) {
                rootEglBase.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the teardown on the UI thread and sets isFinished first, which tells onDestroy and
     * onInitialize that the call is ending. It clears keep-screen-on, calls AudioManagerUtil.init,
     * unregisters the headset receiver, removes the push listener, ends the call through onGuanBi
     * and finishes. Unregistering a receiver that is not registered throws
     * IllegalArgumentException, which is caught so the remaining steps still run.
     */
    private void onFinishActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    isFinished = true;
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    AudioManagerUtil.init(MultAllVideoChatActivity.this);
                    try {
                        unregisterReceiver(headSetBroadcastReceiver);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    PushService.removePushDataListener(pushDataListener);
                    onGuanBi();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushService.sendVideoMultChatMessage("0513", AccountManager.getLoginUser().getID(), "",
                            "", "", getMembersID(),
                            Guid, isSendVideo);
                }
            }).start();
            onFinishActivity();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * Drops the user's state and member entry, then, if only this user is left and the 30-second
     * wait is over, sends the "0513" push and finishes. removeMemberByID runs synchronously here
     * because this runnable is already on the UI thread, so members.size() reflects the removal.
     * Before the wait ends, startTimer handles the alone case instead.
     */
    public void remove(final String ta) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    removeUserStateByID(ta);
                    removeMemberByID(ta);
                    if (members.size() == 1 && timerEnd) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PushService.sendVideoMultChatMessage("0513", AccountManager.getLoginUser().getID(), "",
                                        "", "", getMembersID(),
                                        Guid, isSendVideo);
                            }
                        }).start();
                        onFinishActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Handles pushes only after the call is accepted. replaceFirst removes the first occurrence of
     * the separator string, split cuts the rest into messages, and each message is dispatched by
     * its four-character prefix.
     */
    private PushDataListener pushDataListener = new PushDataListener() {
        @Override
        public void pushData(String content) {
            try {
                if (isAgreeVoice) {
                    content = content.replaceFirst("ぼ∨", "");
                    String[] msgs = content.split("ぼ∨");
                    for (int i = 0; i < msgs.length; i++) {
                        String stempString = msgs[i];
                        // A "1511" message only stops the ringing in this handler.
                        if (stempString.startsWith("1511")) {
                            stopRing();
                            initLayout();
                        } else if (stempString.startsWith("1512")) { //拒绝
                            // The substring at 24 to 32 is compared with this call's Guid. A
                            // mismatch skips this message, and later messages in the same push
                            // are still handled.
                            String guid = SocketConn.TimeStartsubstring(stempString, 24, 32);
                            if (!TextUtils.equals(guid, Guid)) {
                                continue;
                            }
                            stopRing();
                            // The user id is read from positions 4 to 20 through
                            // SocketConn.TimeStartsubstring. The user is looked up before remove,
                            // so the toast below still has the nickname.
                            String ta = SocketConn.TimeStartsubstring(stempString, 4, 20);
                            LoginUser cloneLoginUser = getMemberByID(ta);
                            remove(ta);
                            if (cloneLoginUser != null) {
                                showToastOnActivity(cloneLoginUser.getNickName() + "拒绝请求");
                            }

                        } else if (stempString.startsWith("1513")) { //挂断
                            // Same layout as the previous branch: the Guid slice is checked, then
                            // the sender is removed and named in a toast; only the toast text
                            // differs.
                            String guid = SocketConn.TimeStartsubstring(stempString, 24, 32);
                            if (!TextUtils.equals(guid, Guid)) {
                                continue;
                            }
                            stopRing();
                            String ta = SocketConn.TimeStartsubstring(stempString, 4, 20);
                            LoginUser cloneLoginUser = getMemberByID(ta);
                            remove(ta);
                            if (cloneLoginUser != null) {
                                showToastOnActivity(cloneLoginUser.getNickName() + "已挂断");
                            }
                        } else if (stempString.startsWith("1514")) {
                            initLayout();
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Linear search of members by id; returns true when any entry matches.
     */
    private boolean isContainMember(String ta) {
        boolean isContain = false;
        try {
            for (int i = 0; i < members.size(); i++) {
                if (TextUtils.equals(members.get(i).getID(), ta)) {
                    isContain = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isContain;
    }

    /**
     * Elapsed call seconds shown in time_text; isCounting keeps the counter thread to one, and
     * finish sets it false to end that thread.
     */
    private int second = 0;
    private boolean isCounting = false;
    private String timeString = "00:00";
    /**
     * Called for each subscription offer; the first call starts the counter thread, and later
     * calls only reapply the audio routing. The counter increments before showing, so the first
     * display is "00:01", and the thread ends on its next loop check after finish clears
     * isCounting.
     */
    public void connectSuccess() {

        headPhoneChange();
        if (!isCounting) {
            isCounting = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (isCounting) {
                            second++;
                            showCountText(second);
                            SystemClock.sleep(1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    /**
     * Formats seconds as mm:ss with zero padding; for example, 125 gives min 2 and second 5, shown
     * as "02:05". Past 99 minutes the minute part just grows, so 6000 gives "100:00".
     */
    private void showCountText(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int min = count / 60;
                    int second = count % 60;
                    String minString = min + "";
                    String secondString = second + "";
                    if (min < 10) {
                        minString = "0" + minString;
                    }
                    if (second < 10) {
                        secondString = "0" + secondString;
                    }

                    timeString = minString + ":" + secondString;
                    time_text.setText(timeString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }




    @Override
    public void finish() {
        try {
            isCounting = false;
            endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.finish();
    }

    /**
     * Null until initWebRTC sets PUBLISHING; while it is null, incoming and outgoing ICE
     * candidates take the per-connection branch.
     */
    private CallState callState;
    private boolean isFinished = false;

    /**
     * Creates the request mapping and the executor, builds the room client for Conn.webRtcRoomUrl,
     * registers the bundled certificate and opens the websocket. The join is not sent here:
     * onRoomConnected calls joinRoom once the socket is up.
     */
    private void initRoom() {
        videoRequestUserMapping = new HashMap<>();

        executor = new LooperExecutor();
        executor.requestStart();

        String wsUri = Conn.webRtcRoomUrl; //服务器连接

        kurentoRoomAPI = new KurentoRoomAPI(executor, wsUri, this);

        try {
            // 加载信任的证书
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Reads assets/client.cer as an X.509 certificate and adds it under the alias "ca"; if
            // reading or parsing fails, the error is printed and the connection is still
            // attempted.
            InputStream caInput = new BufferedInputStream(getAssets().open("client.cer"));
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
            } finally {
                // finally closes the asset stream even when parsing throws.
                caInput.close();
            }
            kurentoRoomAPI.addTrustedCertificate("ca", ca);

        } catch (CertificateException | IOException e) {
            e.printStackTrace();
        }

        kurentoRoomAPI.useSelfSignedCertificate(true);

        if (!kurentoRoomAPI.isWebSocketConnected()) {
            kurentoRoomAPI.connectWebSocket();
        }
    }


    /**
     * Sends the join with the own id, Guid and roomId; onRoomResponse treats the reply whose id
     * equals roomId as the cue to start WebRTC.
     */
    private void joinRoom() {
        if (kurentoRoomAPI.isWebSocketConnected()) {
            kurentoRoomAPI.sendJoinRoom(AccountManager.getLoginUser().getID(), Guid, true, roomId);
        }
    }

    @Override
    public void onRoomError(RoomError error) {

    }

    @Override
    public void onRoomNotification(RoomNotification notification) {

        try {
            Map<String, Object> map = notification.getParams();

            // State messages from other users arrive as comma-separated parts, each split on "_"
            // into user id, audio, video and allow-audio numbers; for example, "u2_1_0_0" stores
            // audio 1, video 0, allow 0 for u2. Own messages are ignored. A part with fewer than
            // four fields or a non-number throws, which abandons the remaining parts.
            if (notification.getMethod().equals("sendMessage")) {
                String user = map.get("user").toString();
                if (!TextUtils.equals(user, AccountManager.getLoginUser().getID())) {
                    String message = map.get("message").toString();
                    String[] users = message.split(",");
                    if (users.length > 0) {
                        for (int i = 0; i < users.length; i++) {
                            String content = users[i];
                            String[] states = content.split("_");
                            if (states.length > 0) {
                                String userid = states[0];
                                int audio = Integer.parseInt(states[1]);
                                int video = Integer.parseInt(states[2]);
                                int allowAudio = Integer.parseInt(states[3]);

                                addUserState(userid, audio, video, allowAudio);
                            }
                        }
                    }

                }
            } else if (notification.getMethod().equals("participantLeft")) { // 有人离开房间
                // A leaving participant goes through remove, which may end the call when only this
                // user is left.
                String user = map.get("name").toString();
                remove(user);
            } else if (notification.getMethod().equals("participantJoined")) { // 有人进入房间
                // A newcomer is added, then every stored user state is broadcast so the newcomer
                // receives the current flags.
                String user = map.get("id").toString();
                addmembers(user);
                noticeAllUserState();
            } else if (notification.getMethod().equals("participantPublished")) {

                final String user = map.get("id").toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is set on the UI thread; offerWhenReady, posted 4 seconds later
                        // below, subscribes to the user and clears the flag.
                        userPublishList.put(user, true);
                    }
                });

                  addmembers(user);
                // Generate offer
                mHandler.postDelayed(offerWhenReady, 4000);
            } else if (notification.getMethod().equals("iceCandidate")) {
                String sdpMid = map.get("sdpMid").toString();
                int sdpMLineIndex = Integer.valueOf(map.get("sdpMLineIndex").toString());
                String sdp = map.get("candidate").toString();
                IceCandidate ic = new IceCandidate(sdpMid, sdpMLineIndex, sdp);

                // While publishing, remote candidates belong to the own connection; once a
                // subscription offer has changed callState, they go to the connection named by
                // endpointName.
                if ((callState == CallState.PUBLISHING) || (callState == CallState.PUBLISHED)) {
                    nbmWebRTCPeer.addRemoteIceCandidate(ic, AccountManager.getLoginUser().getID());
                } else {
                    nbmWebRTCPeer.addRemoteIceCandidate(ic, notification.getParam("endpointName").toString());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * User id to a flag meaning "offer still to be made". The join reply fills it from
     * response.getUsers(), participantPublished sets true, and offerWhenReady sets false after
     * offering. It is static, so it outlives this instance.
     */
    public static Map<String , Boolean> userPublishList =  new HashMap<String, Boolean>();

    /**
     * For each user still flagged true, creates a receive-only offer and clears the flag, so each
     * publish leads to one subscription even when the runnable is posted more than once.
     */
    private Runnable offerWhenReady = new Runnable() {
        @Override
        public void run() {
            for(Map.Entry<String,Boolean> entry : userPublishList.entrySet()){
                if(entry.getValue()) {
                    GenerateOfferForRemote(entry.getKey());
                    entry.setValue(false);
                }
            }
        }
    };

    @Override
    public void onRoomResponse(RoomResponse response) {
        try {
            if (response.getMethod() == KurentoRoomAPI.Method.JOIN_ROOM) {
                // The join reply's user map replaces userPublishList, and its keys become the id
                // list for addmembers; for example, keys u1 and u2 give ",u1,u2" and then "u1,u2"
                // once the first comma is removed. The order follows the HashMap.
                userPublishList = new HashMap<String, Boolean>( response.getUsers());

                String id = "";
                for(Map.Entry<String,Boolean> entry : userPublishList.entrySet()){
                    id += "," + entry.getKey();
                }
                id = id.replaceFirst(",", "");
                addmembers(id);
            }
            int requestId = response.getId();
            // The reply to the join request, whose id equals roomId, starts WebRTC on the UI
            // thread.
            if (response.getId() == roomId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initWebRTC();
                    }
                });
            }

            // Answer to one of our SDP offers
            if (requestId == publishVideoRequestId || videoRequestUserMapping.containsKey(requestId) ) {
                // The first sdpAnswer value becomes the remote ANSWER description for whichever
                // offer this reply belongs to.
                SessionDescription sd = new SessionDescription(SessionDescription.Type.ANSWER, response.getValue("sdpAnswer").get(0));

                // Answer to the local stream being published
                if (callState == CallState.PUBLISHING) {
                    // The publish is answered once: the state moves to PUBLISHED and
                    // offerWhenReady is scheduled 4 seconds later to subscribe to users who are
                    // already publishing.
                    callState = CallState.PUBLISHED;
                    nbmWebRTCPeer.processAnswer(sd, AccountManager.getLoginUser().getID());
                    mHandler.postDelayed(offerWhenReady, 4000);
                }

                // Answer to an offer subscribing to a remote user
                else if (callState == CallState.WAITING_REMOTE_USER) {
                    // Set the remote description
                    String connectionId = videoRequestUserMapping.get(requestId);
                    nbmWebRTCPeer.processAnswer(sd, connectionId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the peer with OPUS audio, VP8 video at 640x480 and the front camera, rendering
     * locally into callbacks, the own small renderer. initialize leads to onInitialize, which
     * makes the publish offer; callState must be PUBLISHING by the time onLocalSdpOfferGenerated
     * runs, so that offer goes out as a publish.
     */
    private void initWebRTC() {
        kurentoRoomAPI.addObserver(this);
        NBMMediaConfiguration.NBMRendererType rendererType = NBMMediaConfiguration.NBMRendererType.OPENGLES;
        NBMMediaConfiguration.NBMAudioCodec audioCodec = NBMMediaConfiguration.NBMAudioCodec.OPUS;
        NBMMediaConfiguration.NBMVideoCodec videoCodec = NBMMediaConfiguration.NBMVideoCodec.VP8;
        NBMMediaConfiguration peerConnectionParameters =
                new NBMMediaConfiguration(rendererType, audioCodec, 0,
                        videoCodec, 0,
                        new NBMMediaConfiguration.NBMVideoFormat(640, 480, PixelFormat.RGB_888, 15), NBMMediaConfiguration.NBMCameraPosition.FRONT);
        nbmWebRTCPeer = new NBMWebRTCPeer(peerConnectionParameters, this, callbacks, this);
        nbmWebRTCPeer.initialize();

        callState = CallState.PUBLISHING;
    }

    /**
     * Makes a receive-only offer for the named user and switches the single callState to
     * WAITING_REMOTE_USER, so from then on offers, answers and ICE candidates are treated as
     * subscriptions.
     */
    private void GenerateOfferForRemote(String remote_name) {
        try {
            nbmWebRTCPeer.generateOffer(remote_name, false);
            callState = CallState.WAITING_REMOTE_USER;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the state, switches the camera back to front and closes the peer, leaves the room
     * with roomId and disconnects when the socket is connected, then stops the executor. All steps
     * share one try block, so a throw at any step skips the steps after it.
     */
    private void endCall() {
        callState = CallState.IDLE;
        try {
            if (nbmWebRTCPeer != null) {
				nbmWebRTCPeer.selectCameraPosition(NBMMediaConfiguration.NBMCameraPosition.FRONT);
                nbmWebRTCPeer.close();
                nbmWebRTCPeer = null;
            }

            if (kurentoRoomAPI.isWebSocketConnected()) {
                kurentoRoomAPI.sendLeaveRoom(roomId);
                kurentoRoomAPI.disconnectWebSocket();
            }
            executor.requestStop();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRoomConnected() {
        if (kurentoRoomAPI.isWebSocketConnected()) {
            joinRoom();
        }
    }

    @Override
    public void onRoomDisconnected() {

    }

    @Override
    public void onBufferedAmountChange(long l, NBMPeerConnection nbmPeerConnection, DataChannel dataChannel) {

    }

    @Override
    public void onDataChannel(DataChannel dataChannel, NBMPeerConnection nbmPeerConnection) {

    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate, NBMPeerConnection nbmPeerConnection) {
        int sendIceCandidateRequestId = publishVideoRequestId + 1;
        if ((callState == CallState.PUBLISHING) || (callState == CallState.PUBLISHED)) {
            kurentoRoomAPI.sendOnIceCandidate(AccountManager.getLoginUser().getID(), iceCandidate.sdp, iceCandidate.sdpMid, Integer.toString(iceCandidate.sdpMLineIndex), sendIceCandidateRequestId);
        } else {
            kurentoRoomAPI.sendOnIceCandidate(nbmPeerConnection.getConnectionId(), iceCandidate.sdp, iceCandidate.sdpMid, Integer.toString(iceCandidate.sdpMLineIndex), sendIceCandidateRequestId);
        }
    }

    @Override
    public void onIceStatusChanged(PeerConnection.IceConnectionState iceConnectionState, NBMPeerConnection nbmPeerConnection) {

    }

    @Override
    public void onInitialize() {
        if (isFinished) {
            endCall();
        } else {
            nbmWebRTCPeer.generateOffer(AccountManager.getLoginUser().getID(), true);
        }
    }

    @Override
    public void onLocalSdpAnswerGenerated(SessionDescription sessionDescription, NBMPeerConnection nbmPeerConnection) {

    }

    @Override
    public void onLocalSdpOfferGenerated(SessionDescription sessionDescription, NBMPeerConnection nbmPeerConnection) {
        try {
            // Publish offer: the counter is raised and used as the publish request id, and the own
            // renderer is clicked so the full-screen view shows the local camera.
            if ((callState == CallState.PUBLISHING) || (callState == CallState.PUBLISHED)) {
                publishVideoRequestId++;
                kurentoRoomAPI.sendPublishVideo(sessionDescription.description, false, publishVideoRequestId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (myRenderer != null) {
                            myRenderer.performClick();
                        }

                    }
                });
            } else {
                // Subscription offer: the raised id is mapped to the remote user's connection id
                // before sending, so onRoomResponse can route the answer; each subscription also
                // stops the ringing and calls connectSuccess, which starts the call timer the
                // first time.
                publishVideoRequestId++;
                String username = nbmPeerConnection.getConnectionId();
                videoRequestUserMapping.put(publishVideoRequestId, username);
                kurentoRoomAPI.sendReceiveVideoFrom(username, "webcam", sessionDescription.description, publishVideoRequestId);
                stopRing();
                connectSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onMessage(DataChannel.Buffer buffer, NBMPeerConnection nbmPeerConnection, DataChannel dataChannel) {

    }

    @Override
    public void onPeerConnectionError(String s) {

    }

    @Override
    public void onRemoteStreamAdded(final MediaStream mediaStream, NBMPeerConnection nbmPeerConnection) {

        try {
            String username = nbmPeerConnection.getConnectionId();

            if (callvackMaps.get(username) != null) {
                nbmWebRTCPeer.attachRendererToRemoteStream(callvackMaps.get(username).getSurfaceViewRenderer(), mediaStream);
            }

            if (!viewMaps.containsKey(username)) {
                viewMaps.put(username, mediaStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Surface of the own small renderer, set in initVideo; initWebRTC passes it to NBMWebRTCPeer
     * as the local renderer.
     */
    private SurfaceViewRenderer callbacks = null;

    /**
     * Shows a user's stored stream full-screen and records the id in bigViewID; if no stream has
     * arrived for that user yet, nothing changes.
     */
    private void showBigView(String username, SurfaceViewRenderer myBitrenderer) {
        if (viewMaps.get(username) != null) {
            if (backgroung_TV.getVisibility() == View.VISIBLE) {
                backgroung_TV.setVisibility(View.GONE);
            }
            bigViewID = username;
            nbmWebRTCPeer.attachRendererToRemoteStream(myBitrenderer, viewMaps.get(username));
        }
    }

    private String bigViewID = "";

    /**
     * The full-screen renderer is added at index 0, so the other children of layout draw over it.
     * Every touch on it feeds a gesture detector.
     */
    private void addBigView() {
        myBitrenderer = new SurfaceViewRenderer(this);
        myBitrenderer.init(rootEglBase.getEglBaseContext(), null);
        myBitrenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        myBitrenderer.setLayoutParams(layoutParams);
        layout.addView(myBitrenderer, 0);
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (flag_double_click) {
                    if (layout_bottom.getVisibility() != View.GONE) {
                        layout_bottom.setVisibility(View.GONE);
                    }
                    if (layout_head.getVisibility() != View.GONE) {
                        layout_head.setVisibility(View.GONE);
                    }

                    if (videoView.getVisibility() != View.GONE) {
                        videoView.setVisibility(View.GONE);
                    }
                    if(single_video_close.getVisibility()!=View.GONE){
                        single_video_close.setVisibility(View.GONE);
                    }
                    flag_double_click = false;
                }else {
                    if (layout_bottom.getVisibility() == View.GONE) {
                        layout_bottom.setVisibility(View.VISIBLE);
                    }
                    if (layout_head.getVisibility() == View.GONE) {
                        layout_head.setVisibility(View.VISIBLE);
                    }

                    if (videoView.getVisibility() == View.GONE) {
                        videoView.setVisibility(View.VISIBLE);
                    }
                    if(single_video_close.getVisibility()==View.GONE){
                        single_video_close.setVisibility(View.VISIBLE);
                    }
                    flag_double_click = true;
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (videoView.getVisibility() == View.GONE) {
                    videoView.setVisibility(View.VISIBLE);
                }

                if (flag_click) {
                    if (layout_bottom.getVisibility() != View.GONE) {
                        layout_bottom.setVisibility(View.GONE);
                    }
                    if (layout_head.getVisibility() != View.GONE) {
                        layout_head.setVisibility(View.GONE);
                    }
                    if(single_video_close.getVisibility()!=View.GONE){
                        single_video_close.setVisibility(View.GONE);
                    }
                    flag_click=false;
                }else{
                    if(layout_bottom.getVisibility()==View.GONE){
                        layout_bottom.setVisibility(View.VISIBLE);
                    }
                    if(layout_head.getVisibility()==View.GONE){
                        layout_head.setVisibility(View.VISIBLE);
                    }
                    if(single_video_close.getVisibility()==View.GONE){
                        single_video_close.setVisibility(View.VISIBLE);
                    }
                    flag_click=true;
                    flag_double_click=true;
                }

                return super.onSingleTapConfirmed(e);
            }
        });
        myBitrenderer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true keeps every touch event for the detector, so it sees whole tap
                // sequences.
                return true;
            }
        });
    }

    @Override
    public void onRemoteStreamRemoved(MediaStream mediaStream, NBMPeerConnection nbmPeerConnection) {

    }

    @Override
    public void onStateChange(NBMPeerConnection nbmPeerConnection, DataChannel dataChannel) {

    }

    /**
     * isHeadSet tracks whether a wired headset is plugged in; isHeadphone is the hands-free
     * toggle, where true means speaker off.
     */
    private boolean isHeadSet = false;
    private boolean isHeadphone = false;

    /**
     * 监听耳机插拔事件
     */
    private class HeadSetBroadcastReceiver extends BroadcastReceiver{
        /**
         * Plug state 1 forces the speaker off; state 0 turns it on unless the hands-free toggle is
         * set; a missing state (-1) or any other value changes nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (TextUtils.equals(intent.getAction(), HEADSET_PLUG_ACTION)) {
                    int state = intent.getIntExtra("state", -1);
                    switch (state) {
                        case 0:
                            isHeadSet = false;
                            audioManager.setSpeakerphoneOn(!isHeadphone);
                            break;
                        case 1:
                            isHeadSet = true;
                            audioManager.setSpeakerphoneOn(false);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With isHeadphone true it turns the speaker off, switches to communication mode and sets the
     * music volume to three times the voice-call volume, e.g. 4 becomes 12. Otherwise it unmutes
     * the microphone, turns the speaker on and uses normal mode. A plugged headset then forces the
     * speaker off. The else branch uses the audioManager field, so resisterHeadSetBroadcast must
     * have run first.
     */
    private void headPhoneChange() {
        try {
            if (isHeadphone) {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,(3*audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)), 4);
            } else {
                audioManager.setMicrophoneMute(false);
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }

            if (isHeadSet) {
                audioManager.setSpeakerphoneOn(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows members.size(), which includes this user, next to the fixed caption.
     */
    private void changeNumMeeting() {
        numMeetingTV.setText(members.size() + "");
        numMeeting_2.setText("人正在视频中");
    }

    /**
     * Sends a room chat message under Guid from the own id, with publishVideoRequestId plus one as
     * the request id and no change to the counter; other clients receive it as a "sendMessage"
     * notification.
     */
    private void sendMessage(String message) {
        try {
            int sendMessageRequestId = publishVideoRequestId + 1;
            kurentoRoomAPI.sendMessage(Guid, AccountManager.getLoginUser().getID(), message, sendMessageRequestId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private List<MultAllUserState> multAllUserStates = new ArrayList<>();
    /**
     * Joins every stored state's getSendMessage with commas (parts a and b give ",a,b", then
     * "a,b") and broadcasts the result; with no states an empty message is sent.
     */
    private void noticeAllUserState() {
        try {

            String message = "";
            for (int i = 0; i < multAllUserStates.size(); i++) {
                message += "," + multAllUserStates.get(i).getSendMessage();
            }
            message = message.replaceFirst(",", "");

            sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores or updates a user's audio and video flags on the UI thread, then refreshes the views.
     * The allow-audio value is stored only for the own id, so only messages about this user change
     * its allow flag.
     */
    private synchronized void addUserState(final String userid, final int audio, final int video, final int allowAudio) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    MultAllUserState stemp = getUserState(userid);
                    if (stemp == null) {
                        MultAllUserState multAllUserState = new MultAllUserState();
                        multAllUserState.setId(userid);
                        multAllUserState.setAudio(audio);
                        multAllUserState.setVideo(video);
                        if (TextUtils.equals(userid, AccountManager.getLoginUser().getID())) {
                            multAllUserState.setAllowAudio(allowAudio);
                        }
                        multAllUserStates.add(multAllUserState);
                    } else {
                        stemp.setAudio(audio);
                        stemp.setVideo(video);
                        if (TextUtils.equals(userid, AccountManager.getLoginUser().getID())) {
                            stemp.setAllowAudio(allowAudio);
                        }
                    }

                    showUserState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the stored state with the given id, or null.
     */
    private MultAllUserState getUserState(String userid) {
        MultAllUserState userState = null;
        try {
            for (int i = 0; i < multAllUserStates.size(); i++) {
                MultAllUserState stemp = multAllUserStates.get(i);
                if (TextUtils.equals(userid, stemp.getId())) {
                    userState = stemp;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userState;
    }

    /**
     * Removes the first stored state with the given id, if any.
     */
    private synchronized void removeUserStateByID(String ta) {
        try {
            for (int i = 0; i < multAllUserStates.size(); i++) {
                if (TextUtils.equals(multAllUserStates.get(i).getId(), ta)) {
                    multAllUserStates.remove(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates one user's stored state for the requested flags, broadcasts it, then sets allowAudio
     * back to 0 locally, so the allow value is carried once in that message. A known user has each
     * requested field rewritten from the state's own enableAudio or enableVideo result; an unknown
     * user gets a new state with 1 in the requested fields. Only allow-audio changes refresh the
     * views here.
     */
    private void changeUserState(String userid, boolean audio_b, boolean video_b, boolean allowAudio_b) {
        MultAllUserState multAllUserState = getUserState(userid);
        if (multAllUserState != null) {
            if (allowAudio_b) {
                if (multAllUserState.enableAudio()) {
                    multAllUserState.setAudio(1);
                    multAllUserState.setAllowAudio(1);
                } else {
                    multAllUserState.setAudio(0);
                }
            }

            if (audio_b) {
                if (multAllUserState.enableAudio()) {
                    multAllUserState.setAudio(1);
                } else {
                    multAllUserState.setAudio(0);
                }
            }

            if (video_b) {
                if (multAllUserState.enableVideo()) {
                    multAllUserState.setVideo(1);
                } else {
                    multAllUserState.setVideo(0);
                }
            }
        } else {
            multAllUserState = new MultAllUserState();
            multAllUserState.setId(userid);
            if (audio_b) {
                multAllUserState.setAudio(1);
            }

            if (video_b) {
                multAllUserState.setVideo(1);
            }

            if (allowAudio_b) {
                multAllUserState.setAudio(1);
                multAllUserState.setAllowAudio(1);
            }
            multAllUserStates.add(multAllUserState);
        }
        sendMessage(multAllUserState.getSendMessage());
        multAllUserState.setAllowAudio(0);
        if (allowAudio_b) {
            showUserState();
        }

    }

    /**
     * Mirrors stored states onto the name circles and small renderers; users without a state are
     * shown with audio and video on. For the user shown full-screen, video off shows the
     * background text and video on hides it.
     */
    private void showUserState() {
        try {
            for (Map.Entry<String, MyCircleView> entry : nameMaps.entrySet()){
                String userid = entry.getKey();
                MyCircleView myCircleView = entry.getValue();
                MultAllUserState multAllUserState = getUserState(userid);

                if (multAllUserState != null) {
                    myCircleView.setVideoType(multAllUserState.enableVideo());
                    myCircleView.setAudioType(multAllUserState.enableAudio());
                } else {
                    myCircleView.setAudioType(true);
                    myCircleView.setVideoType(true);
                }
            }

            for (Map.Entry<String, MYSurfaceViewRenderer> entry : callvackMaps.entrySet()){
                String userid = entry.getKey();
                MYSurfaceViewRenderer mySurfaceViewRenderer = entry.getValue();
                MultAllUserState multAllUserState = getUserState(userid);
                if (multAllUserState != null) {
                    mySurfaceViewRenderer.setAudioType(multAllUserState.enableAudio());
                    mySurfaceViewRenderer.setType(multAllUserState.enableVideo());

                    if (!multAllUserState.enableVideo() && userid.equals(sign_show_people)) {
                        if (backgroung_TV.getVisibility() == View.GONE) {
                            backgroung_TV.setVisibility(View.VISIBLE);
                        }
                    } else if (multAllUserState.enableVideo() && userid.equals(sign_show_people)) {
                        if (backgroung_TV.getVisibility() == View.VISIBLE) {
                            backgroung_TV.setVisibility(View.GONE);
                        }
                    }

                    // On a callee, the own entry controls the microphone: a cleared allow flag
                    // mutes it and shows a notice, and otherwise the audio flag decides.
                    // nbmWebRTCPeer must exist here; if it does not, the exception is printed and
                    // the remaining entries are not refreshed.
                    if (!isSendVideo) {
                        if (TextUtils.equals(multAllUserState.getId(), AccountManager.getLoginUser().getID())) {
                            if (!multAllUserState.enableAllowAudio()) {
                                showToastOnActivity("您已被禁用语音，也可以自己解除");
                                multAllUserState.setAllowAudio(0);
                                mySurfaceViewRenderer.setAudioType(multAllUserState.enableAllowAudio());

                                nbmWebRTCPeer.enableAudio(false);
                                enable_audio.setImageResource(R.drawable.un_enable_audio);
                            } else {
                                if (multAllUserState.enableAudio()) {
                                    nbmWebRTCPeer.enableAudio(true);
                                    enable_audio.setImageResource(R.drawable.enable_audio);
                                } else {
                                    nbmWebRTCPeer.enableAudio(false);
                                    enable_audio.setImageResource(R.drawable.un_enable_audio);
                                }

                            }
                        }
                    }

                } else {
                    mySurfaceViewRenderer.setAudioType(true);
                    mySurfaceViewRenderer.setType(true);
                    if (userid.equals(sign_show_people)) {
                        if (backgroung_TV.getVisibility() == View.VISIBLE) {
                            backgroung_TV.setVisibility(View.GONE);
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(bigViewID)) {
                MultAllUserState multAllUserState = getUserState(bigViewID);
                if (multAllUserState != null) {
                    if (multAllUserState.enableAudio()) {

                    }

                    if (multAllUserState.enableVideo()) {

                    }

                    if (multAllUserState.enableAllowAudio()) {

                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Id of the user shown full-screen, or the local marker; null until the first selection.
     */
    private String sign_show_people = null;
    private boolean flag_click = true;
    private boolean flag_double_click = true;

    String ids = "";
    String strzf = "";

    /**
     * User id to small renderer, including the own id.
     */
    private HashMap<String, MYSurfaceViewRenderer> callvackMaps = new HashMap<>();
    /**
     * User id to name circle, for other users only.
     */
    private HashMap<String, MyCircleView> nameMaps = new HashMap<>();
    /**
     * User id to the first remote stream received, used when that user is shown full-screen.
     */
    private HashMap<String, MediaStream> viewMaps = new HashMap<>();

}
