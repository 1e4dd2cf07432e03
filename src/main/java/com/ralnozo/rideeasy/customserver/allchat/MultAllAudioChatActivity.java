package com.ralnozo.rideeasy.customserver.allchat;

import android.app.Activity;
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
import com.ralnozo.rideeasy.customserver.CustomServiceStatic;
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
 * 多人语音聊天
 */
public class MultAllAudioChatActivity extends BaseActivity implements RoomListener, NBMWebRTCPeer.Observer {
    /**
     * The platform broadcast action for plugging or unplugging a wired headset; the receiver is
     * registered for it and also compares each intent's action against it.
     */
    private static final String HEADSET_PLUG_ACTION = "android.intent.action.HEADSET_PLUG";

    /**
     * Request-ID counter for the room API. It is incremented before each publish or receive-video
     * request, and onRoomResponse compares response IDs against it to recognise the publish
     * answer. ICE and chat-message requests reuse its value plus one without incrementing it.
     */
    private int publishVideoRequestId;
    private Handler mHandler;
    private EglBase rootEglBase;
    private NBMWebRTCPeer nbmWebRTCPeer;
    /**
     * initWebRTC sets PUBLISHING, the publish answer moves it to PUBLISHED, each subscribe offer
     * sets WAITING_REMOTE_USER, and endCall sets IDLE. The value decides which connection ICE
     * candidates are sent for and which connection an SDP answer is applied to.
     */
    private CallState callState;

    private AudioManager audioManager;
    /**
     * Sent with the join and leave requests; a room response whose ID equals this value is the one
     * that starts WebRTC in onRoomResponse.
     */
    private int roomId = 10010;
    private LooperExecutor executor;
    /**
     * Static, so every call to initRoom replaces the instance that later calls to joinRoom,
     * endCall and sendMessage use.
     */
    private static KurentoRoomAPI kurentoRoomAPI;

    /**
     * Full-screen renderer built by addBigView and placed at index 0 of the relative layout, so
     * the controls and the small-renderer strip draw over it; it shows whichever stream was last
     * chosen by a click.
     */
    SurfaceViewRenderer myBitrenderer;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    private LinearLayout videoView;
    private TextView backgroung_TV;
    private LinearLayout layout_bottom;
    private LinearLayout layout_head;
    private ImageView single_video_invite;
    private ImageView single_video_close;
    private ImageView single_video_change_camare;
    private RelativeLayout layout;
    private HorizontalScrollView hScrollView;
    private LinearLayout showPeopleLinear;
    private TextView time_text;
    private ImageView enable_audio;
    private ImageView enable_video;
    private ImageView hands_free;

    private TextView numMeeting_2;

    private LinearLayout numMeetingShow;

    /**
     * Request code for the incoming-request screen opened by the invited side in onCreate.
     */
    private final int DEAL_VIDEO_REQUEST = 1;
    /**
     * Request code for the member picker opened by the invite button.
     */
    private final int SELECT_MEMBER_REQUEST = 2;

    private TextView showName;

    /**
     * Value stored in sign_show_people while the big renderer shows the local stream, kept apart
     * from any user ID so the video toggle can tell that case apart.
     */
    private final String BIG_VIDEO_SHOW_SINGLE_MY = "BIG_VIDEO_SHOW_SINGLE_MY";

    /**
     * Created with the activity, registered in resisterHeadSetBroadcast and unregistered in
     * onFinishActivity.
     */
    private HeadSetBroadcastReceiver headSetBroadcastReceiver = new HeadSetBroadcastReceiver();
    private int sHeight;
    private int sWidth;
    private int screenWidth;
    /**
     * Camera toggle state: 0 while the front camera is selected, 1 after switching to the back
     * camera.
     */
    private int isStatic = 0;

    /**
     * True on the inviting side, read from the intent. It chooses between ringing and sending the
     * invitation or opening the request screen, and in showUserState it stops incoming state
     * records from muting the local microphone.
     */
    private boolean isSendVideo = false;

    // 用来区分单机倍和双击事件
    private boolean flag_double_click = true;
    /**
     * Single-tap toggle for the bars: true means the next confirmed single tap hides them, false
     * means it shows them again.
     */
    private boolean flag_click = true;
    /**
     * ID of the user whose stream is in the big renderer, or BIG_VIDEO_SHOW_SINGLE_MY for the
     * local stream. It controls the background text when that user's video changes and, when that
     * user leaves, makes removeMemberByID switch the big view back to the local stream.
     */
    private String sign_show_people = null;

    /**
     * Static list shared with other screens. After sortMemberList the local user sits at index 0,
     * so a size of 1 means nobody else is left; remove and the wait timer close the screen in that
     * case, and onDestroy clears the list.
     */
    public static List<LoginUser> members = new ArrayList<>();
    /**
     * Static recipient list sent with the invitation in onCreate; it is not filled in by this
     * class.
     */
    public static String memberIDs = "";

    /**
     * Static session ID. It is sent with the invitation, hang-up and room requests, and incoming
     * push parts carrying a different value in their session slice are skipped.
     */
    public static String Guid = "";
    /**
     * Static ID of a user who declined while another screen was in front; onResume removes that
     * user and clears the value.
     */
    public static String refuseID = "";
    /**
     * Static gate: push messages are only parsed, and the room is only started in onResume, once
     * this is true.
     */
    public static boolean isAgreeVoice = false;
    /**
     * Static flag that makes onResume finish the screen and reset the flag.
     */
    public static boolean isNeedFinished = false;

    private String toUserId = "";
    String ids = "";
    /**
     * Makes onResume start the room and the wait timer once per activity, even though onResume
     * runs every time the screen returns to the front.
     */
    private boolean isInit = false;
    /**
     * Seconds counter for startTimer, starting at 1; stopTimer sets it to 50 so the waiting loop
     * ends at its next check.
     */
    private int waitSencond = 1;
    /**
     * Set when the wait timer has made its one decision, or by stopTimer, so the member-count
     * check after the wait happens at most once.
     */
    private boolean timerEnd = false;

    /**
     * Whether a wired headset is plugged in, set by the first check in resisterHeadSetBroadcast
     * and then by the receiver; while true, headPhoneChange keeps the speakerphone off.
     */
    private boolean isHeadSet = false;

    /**
     * User ID to small renderer, including the local user's own renderer under the local ID;
     * removeMemberByID releases and removes the entry.
     */
    private HashMap<String, MYSurfaceViewRenderer> callvackMaps = new HashMap<>();
    /**
     * User ID to name circle in the horizontal strip, filled by addmembers; showUserState walks it
     * to draw each user's audio and video icons.
     */
    private HashMap<String, MyCircleView> nameMaps = new HashMap<>();
    /**
     * Connection ID to the first remote stream received for it; showBigView can only show a user
     * whose stream is stored here.
     */
    private HashMap<String, MediaStream> viewMaps = new HashMap<>();
    /**
     * Inner renderer of the local small view, handed to NBMWebRTCPeer in initWebRTC as the local
     * render target.
     */
    private SurfaceViewRenderer callbacks = null;
    /**
     * Set by onFinishActivity; onDestroy uses it to avoid running the shutdown twice, and
     * onInitialize uses it to tear WebRTC down if it finishes initialising after shutdown began.
     */
    private boolean isFinished = false;
    String strzf = "";
    private MYSurfaceViewRenderer myRenderer;

    private TextView numMeetingTV;

    /**
     * Handles push messages for this chat. The content is split on a fixed separator and each part
     * is dispatched by its first four characters; two of the codes also carry a user ID and a
     * session ID, which are cut out with SocketConn.TimeStartsubstring. Nothing is parsed until
     * isAgreeVoice is true.
     */
    private PushDataListener pushDataListener = new PushDataListener() {
        @Override
        public void pushData(String content) {
            try {
                // The first separator is removed before splitting, so content that begins with a
                // separator does not produce an empty first part.
                if (isAgreeVoice) {
                    // 进行截取解析
                    content = content.replaceFirst("ぼ∨", "");
                    // 进行截取
                    String[] msgs = content.split("ぼ∨");
                    for (int i = 0; i < msgs.length; i++) {
                        String stempString = msgs[i];
                        // Any of these codes stops the local ringing before the layout refresh.
                        if (stempString.startsWith("1551")) {
                            stopRing();
                            initLayout();

                        } else if (stempString.startsWith("1552")) {

                            // The slice between 24 and 32 holds the session ID; parts from a
                            // different session are skipped so that replies about another chat
                            // cannot remove members here.
                            String guid = SocketConn.TimeStartsubstring(stempString, 24, 32);
                            if (!TextUtils.equals(guid, Guid)) {
                                continue;
                            }


                            // 拒绝通话
                            stopRing();
                            // The slice between 4 and 20 holds the user's ID. The nickname is
                            // looked up before remove runs, so the toast can still name the user
                            // after the removal.
                            String ta = SocketConn.TimeStartsubstring(stempString, 4, 20);
                            LoginUser loginUser = getMemberByID(ta);
                            remove(ta);

                            if (loginUser != null) {
                                showToastOnActivity(loginUser.getNickName() + "拒绝请求");
                            }
                        } else if (stempString.startsWith("1553")) {
                            String guid = SocketConn.TimeStartsubstring(stempString, 24, 32);
                            if (!TextUtils.equals(guid, Guid)) {
                                continue;
                            }
                            stopRing();
                            String ta = SocketConn.TimeStartsubstring(stempString, 4, 20);
                            LoginUser loginUser = getMemberByID(ta);
                            remove(ta);
                            if (loginUser != null) {
                                showToastOnActivity(loginUser.getNickName() + "已挂断");
                            }
                        } else if (stempString.startsWith("1554")) {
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
     * Seconds counted since connectSuccess started the clock; finish reports a duration only when
     * this is not zero.
     */
    private int second = 0;// 秒
    /**
     * Guards against starting a second counting thread and stops the running one when finish
     * clears it.
     */
    private boolean isCounting = false;
    /**
     * Last mm:ss text shown on screen, sent by finish as the call duration.
     */
    private String timeString = "00:00";

    /**
     * The window flags let the call screen appear over the lock screen, wake the display and keep
     * it on. If setup throws anything, the catch sends the activity through onFinishActivity so
     * registrations are undone.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.mult_video_layout);

            // Below Android M (API 23) the screen shows a toast, drops keep-screen-on and finishes
            // without setting anything else up.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                showToastOnActivity("您的系统版本暂不支持此功能");
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                finish();
            } else {
                toUserId = getIntent().getStringExtra("toUserId");

                // A clone of the logged-in user is appended to the static list; sortMemberList
                // below then moves that entry to index 0.
                members.add(AccountManager.getLoginUser().cloneLoginUser());

                isSendVideo = getIntent().getBooleanExtra("isSendVideo", false);
                // These static flags are reset before the request screen or push messages can set
                // them again for this session.
                isAgreeVoice = false;
                isNeedFinished = false;
                refuseID = "";
                // The invited side opens the request screen; when this screen resumes, onResume
                // reads the static flags isAgreeVoice, isNeedFinished and refuseID.
                if (!isSendVideo) {
                    Intent intent = new Intent(this, MultAllDealAudioRequestActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivityForResult(intent, DEAL_VIDEO_REQUEST);
                }

                // Order matters here: initView must run before initVideo, because addBigView adds
                // to the layout and its gesture handlers touch the views found by initView.
                sortMemberList();
                resisterHeadSetBroadcast();
                // 注册接收者
                PushService.addPushDataListener(pushDataListener);
                //界面控件
                initView();
                initVideo();

                // Only the inviting side creates the MediaPlayer and Vibrator, so ring can only
                // work on this path; stopRing checks both for null for the invited side.
                if (isSendVideo) {
                    mediaPlayer = new MediaPlayer();
                    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    ring();

                    // 进行群聊邀请
                    isAgreeVoice = true;
                    // 发起方 直接向对方发送请求信息
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The invitation is sent on a background thread so that the
                                // network work stays off the main thread; the recipient list is
                                // the static memberIDs.
                                PushService.sendAudioMultChatMessage("0550", AccountManager.getLoginUser().getID(), "", "", "", memberIDs, Guid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                    CustomServiceStatic.sendMessageResult(10, "0310", AccountManager.getLoginUser().getID(), toUserId, this,
                            false, Guid);
                }
            }
        } catch (Throwable e) {
            // Any Throwable during setup, including errors, shuts the screen down the same way as
            // a normal end.
            onFinishActivity();
            e.printStackTrace();
        }

    }

    /**
     * Ringing stops and the player is released whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        try {
            stopRing();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Starts vibration and, if the ring stream is not muted, loops the default ringtone on the
     * ring stream. stopRing runs first so that a repeated call does not stack up a second
     * vibration or playback.
     */
    private void ring() {
        try {
            stopRing();
            //设置震动时间
            long[] pattern = {1000, 2000, 1000, 2000};
            // In the Vibrator pattern the first value is an initial pause and the rest alternate
            // on and off in milliseconds: wait 1 s, vibrate 2 s, pause 1 s, vibrate 2 s; a repeat
            // index of 0 loops from the start until cancel is called.
            vibrator.vibrate(pattern, 0);
            Uri alert = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
            AudioManager audioManagerr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            //该值在静音时返回0
            if (audioManagerr.getStreamVolume(AudioManager.STREAM_RING) != 0) {
                // reset puts the player back to its idle state so that setDataSource is allowed
                // even if the player was used before.
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mediaPlayer.setLooping(true);
                mediaPlayer.setDataSource(this, alert);
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels vibration and stops playback but keeps the player, so ring can restart it later; the
     * null checks cover the invited side, where neither object is created.
     */
    private void stopRing() {
        try {
            if (vibrator != null) {
                vibrator.cancel();
            }
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the local user to index 0 with a swap, not a rotation: [A, B, Me] becomes [Me, B, A].
     * Other code relies on the local user being in the list so that a size of 1 means nobody else
     * remains.
     */
    private void sortMemberList() {
        int index = -1;
        try {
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
        // The audio route is applied again on every resume, since other screens may have changed
        // it.
        headPhoneChange();

        try {

            // The screen closes without resetting anything else when another screen asked it to.
            if (isNeedFinished) {
                finish();
                isNeedFinished = false;
            } else {
                // On the first resume after agreement the room connection starts and the 30-second
                // wait for other participants begins.
                if (isAgreeVoice && !isInit) {
                    // 同意请求
                    agreeVoice();
                    isInit = true;
                    startTimer();
                }
                // A user who declined while this screen was in the background is removed now, and
                // the value is cleared so it is handled once.
                if (!TextUtils.isEmpty(refuseID)) {
                    remove(refuseID);
                    refuseID = "";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits about 30 seconds on a background thread, in 1-second sleeps, while waitSencond goes
     * from 1 to 31. If nobody else is in members by then, the screen closes; stopTimer cuts the
     * wait short and prevents the check.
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
                    // timerEnd is also set by stopTimer, in which case the member check is skipped
                    // even if the loop has just ended.
                    if (!timerEnd) {
                        if (members.size() == 1) {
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

    /**
     * Both writes are needed: the counter ends the loop at its next check and timerEnd skips the
     * final member check.
     */
    private void stopTimer() {
        timerEnd = true;
        waitSencond = 50;
    }

    /**
     * 同意群聊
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
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * Builds the recipient list for hang-up messages with a comma before every ID, the local user
     * included: members [Me, B] give ",Me,B".
     */
    private String getMembersID() {
        String memberids = "";
        try {
            for (int i = 0; i < members.size(); i++) {
                memberids = memberids + "," + members.get(i).getID();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memberids;
    }

    /**
     * 注册广播监听耳机事件
     */
    private void resisterHeadSetBroadcast() {
        // 判断耳机
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Sets the first audio route: speaker off when a wired headset is already in, on
        // otherwise. Later changes come from the receiver registered below.
        if (audioManager.isWiredHeadsetOn()) {
            isHeadSet = true;
            audioManager.setSpeakerphoneOn(false);
        } else {
            isHeadSet = false;
            audioManager.setSpeakerphoneOn(true);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HEADSET_PLUG_ACTION);
        // The registration must come before onFinishActivity, whose unregister call catches
        // IllegalArgumentException in case the receiver was never registered.
        registerReceiver(headSetBroadcastReceiver, intentFilter);
    }

    /**
     * Hands-free toggle: true selects speaker-off communication mode in headPhoneChange, false
     * selects the speaker in normal mode.
     */
    private boolean isHeadphone = false;

    private void initView() {
        backgroung_TV = (TextView) findViewById(R.id.mult_video_un_video_textView);
        layout_bottom = (LinearLayout) findViewById(R.id.single_video_bottom_lanearLayout);
        layout_head = (LinearLayout) findViewById(R.id.mult_video_head);

        //免提
        hands_free = (ImageView) findViewById(R.id.hands_free);
        // Each tap flips the mode, swaps the icon and applies the new route at once through
        // headPhoneChange.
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

        // 人数
        numMeetingTV = (TextView) findViewById(R.id.numMeeting);
        numMeeting_2 =  (TextView)findViewById(R.id.numMeeting_2);
        numMeetingShow = (LinearLayout)findViewById(R.id.numMeetingShow);
        // Tapping the count area shows or hides the caption next to the participant count.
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
        // Toggles the local audio track, the button icon and the local renderer's audio indicator,
        // then sends the local user's state record to the room through changeUserState with only
        // the audio flag. isClick blocks re-entry while a toggle is running and is cleared when it
        // ends or throws.
        enable_audio.setOnClickListener(new View.OnClickListener() {
            private boolean isClick = false;

            @Override
            public void onClick(View v) {
                try {
                    if (!isClick) {
                        isClick = true;
                        if (nbmWebRTCPeer != null) {
                            // The current track state decides the direction, so the button icon
                            // follows the actual media state and not a separate flag.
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
        // Toggles the local video track and the local renderer's video state in the same way as
        // the audio button, then sends the state record with only the video flag.
        enable_video.setOnClickListener(new View.OnClickListener() {
            private boolean isClick = false;

            @Override
            public void onClick(View v) {
                try {
                    if (!isClick) {
                        isClick = true;
                        if (nbmWebRTCPeer != null) {
                            if (nbmWebRTCPeer.videoEnabled()) {
                                nbmWebRTCPeer.enableVideo(false);
                                enable_video.setImageResource(R.drawable.un_enable_video);

                                if (myRenderer.getType()) {
                                    myRenderer.setType(false);
                                }
                                // When the big renderer shows the local stream, the background
                                // text covers it while video is off and is hidden when video is
                                // on.
                                if (BIG_VIDEO_SHOW_SINGLE_MY.equals(sign_show_people)) {
                                    if (backgroung_TV.getVisibility() == View.GONE) {
                                        backgroung_TV.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                nbmWebRTCPeer.enableVideo(true);
                                enable_video.setImageResource(R.drawable.enable_video);
                                if (!myRenderer.getType()) {
                                    myRenderer.setType(true);
                                }
                                if (BIG_VIDEO_SHOW_SINGLE_MY.equals(sign_show_people)) {
                                    if (backgroung_TV.getVisibility() == View.VISIBLE) {
                                        backgroung_TV.setVisibility(View.GONE);
                                    }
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
        // Hang-up: sends code 0553 to every member ID on a background thread and sends a result
        // message through CustomServiceStatic; the Back key sends the same pair.
        single_video_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PushService.sendAudioMultChatMessage("0553", AccountManager.getLoginUser().getID(), "", "", "", getMembersID(), Guid);
                        }
                    }).start();

                    CustomServiceStatic.sendMessageResult(10, "0313", AccountManager.getLoginUser().getID(), toUserId, MultAllAudioChatActivity.this,
                            true, Guid);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        single_video_invite = (ImageView) findViewById(R.id.single_video_invite);
        // Opens the member picker flagged for audio chat and for adding people.
        single_video_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MultAllAudioChatActivity.this, MultAllSelectMemberActivity.class);
                intent.putExtra("isAudioChat", true);
                intent.putExtra("isAddFriend", true);
                startActivityForResult(intent, SELECT_MEMBER_REQUEST);
            }
        });

        single_video_change_camare = (ImageView) findViewById(R.id.single_video_change_camare);
        single_video_change_camare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (nbmWebRTCPeer != null) {
                        // isStatic records which camera is selected; each tap swaps the camera
                        // through the peer and swaps the icon to match.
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
     * 语音聊天组件添加
     */
    private synchronized void addmembers(String id) {
        // Adds participants from a comma-separated ID list. Lookups run on the calling thread, and
        // the view work for each found user is posted to the UI thread, where membership is
        // checked again because several posts for the same ID can be queued before the first one
        // runs. For "A,B" with A already a member, only B is looked up and added.
        try {
            if (!TextUtils.isEmpty(id)) {
                String[] ids = id.split(",");
                for (int i = 0; i < ids.length; i++) {
                    if (!isContainMember(ids[i])) {
                        // 获取本地用户信息
                        final LoginUser loginUser = PushService.getLoginUserByID(ids[i]);
                        // IDs that PushService cannot resolve to a user are skipped, so they get
                        // no renderer, circle or member entry.
                        if (loginUser != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (!isContainMember(loginUser.getID())) {
                                            members.add(loginUser);
                                        }

                                        // The map checks make a repeated post for the same user
                                        // harmless: renderer and circle are created once per ID.
                                        if (!callvackMaps.containsKey(loginUser.getID())) {
                                            // 创建视频
                                            MYSurfaceViewRenderer myRenderer = new MYSurfaceViewRenderer(MultAllAudioChatActivity.this);
                                            myRenderer.initRenderer(rootEglBase.getEglBaseContext());
                                            // Each small renderer gets a third and a half of the
                                            // screen width (sWidth / 3 and sWidth / 2), the same
                                            // values as the local renderer in initVideo.
                                            myRenderer.setWidth(sWidth / 3, sWidth / 2);
                                            myRenderer.setText(loginUser.getNickName());
                                            myRenderer.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    MYSurfaceViewRenderer myV = (MYSurfaceViewRenderer) v;
                                                    // If the clicked user's renderer is marked
                                                    // video-off, only the background text is shown;
                                                    // otherwise that user's stored stream goes to the
                                                    // big renderer. In both cases the title and
                                                    // sign_show_people switch to this user.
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

                                        // changeNumMeeting runs after the user was added to
                                        // members earlier in this same Runnable, so the count
                                        // already includes the new participant.
                                        if (!nameMaps.containsKey(loginUser.getID())) {
                                            changeNumMeeting();
                                            // 创建View
                                            MyCircleView circleView = new MyCircleView(MultAllAudioChatActivity.this);
                                            circleView.setCText(loginUser.getNickName());
                                            String name = loginUser.getNickName();
                                            // The circle shows the last two characters of the
                                            // nickname: "Alexander" gives "er", while names of two
                                            // characters or fewer are shown whole.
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

    /**
     * 初始化自己的视频界面
     *
     * @throws Throwable
     */
    private void initVideo() throws Throwable {
        // Creates the shared EglBase used by every renderer, then the big renderer, then the local
        // small renderer, which is registered in callvackMaps under the local ID so that state
        // updates treat the local user like any other.
        mHandler = new Handler();
        WindowManager wm = getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        screenWidth = point.x;
        rootEglBase = EglBase.create();
        videoView = (LinearLayout) findViewById(R.id.mGLSurfaceView);

        addBigView();

        // 获取手机分辩率
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        sWidth = metric.widthPixels;
        sHeight = metric.heightPixels;

        myRenderer = new MYSurfaceViewRenderer(this);
        myRenderer.initRenderer(rootEglBase.getEglBaseContext());
        myRenderer.setWidth(sWidth / 3, sWidth / 2);

        // 点击自己的小窗口时在大窗口显示本地画面
        myRenderer.setOnClickListener(new View.OnClickListener() {
            // Clicking the local small renderer puts the local stream in the big renderer and
            // records BIG_VIDEO_SHOW_SINGLE_MY; if local video is off, the background text is
            // shown again after being hidden.
            @Override
            public void onClick(View v) {
                try {
                    if (nbmWebRTCPeer != null) {
                        if (backgroung_TV.getVisibility() == View.VISIBLE) {
                            backgroung_TV.setVisibility(View.GONE);
                        }
                        showName.setText("我");

                        sign_show_people = BIG_VIDEO_SHOW_SINGLE_MY;
                        nbmWebRTCPeer.attachRendererToRemoteStream(myBitrenderer, nbmWebRTCPeer.getLocalMediaStream());
                        if (!myRenderer.getType()) {
                            if (backgroung_TV.getVisibility() == View.GONE) {
                                backgroung_TV.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        videoView.addView(myRenderer);
        // Registering the local renderer in the map is also what later lets releaseRenderers
        // release it with the others.
        callvackMaps.put(AccountManager.getLoginUser().getID(), myRenderer);
        // The inner renderer is kept so initWebRTC can pass it to NBMWebRTCPeer as the local
        // render target.
        callbacks = myRenderer.getSurfaceViewRenderer();

        changeNumMeeting();

        initLayout();
    }

    /**
     * 调整布局
     */
    private void updateRenderer(SurfaceViewRenderer renderer, int x, int y, int width, int height) {
        if (renderer != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) renderer.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            renderer.setLayoutParams(layoutParams);
        }
    }

    private List<SurfaceViewRenderer> listSF;

    private synchronized void initLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * 更新界面
     *
     * @param position      第几个参与者
     * @param totalCount    参与者总数
     * @param callbacks2     参与者用来展示画面的SurfaceView
     */
    public void updatePosition(final int position, final int totalCount, final SurfaceViewRenderer callbacks2) {
        try {
            updateRenderer(callbacks2, 0, 0, 200, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 关闭
    public void onGuanBi() {
        // Ends the WebRTC side with endCall, logging anything it throws so that onFinishActivity
        // can carry on to finish.
        try {

            endCall();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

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
     * Searches members first and falls back to PushService.getLoginUserByID for an ID that is not
     * in the list; returns null if neither finds the user.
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
     * Removes one participant everywhere: member entry, small renderer (released), name circle,
     * stored stream and peer connection. When remove calls this from the UI thread, runOnUiThread
     * runs the body at once, so the size check in remove already sees the smaller list. An ID that
     * is not in members changes nothing.
     */
    private synchronized void removeMemberByID(final String ta) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < members.size(); i++) {
                        if (TextUtils.equals(members.get(i).getID(), ta)) {
                            members.remove(i);
                            // Views are detached before their renderer is released, and the tags
                            // are set to "0" on the removed views.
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

                            // If the big renderer was showing the user who left, clicking the
                            // local renderer switches it back to the local stream.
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
            onFinishActivity();
        }
        // The static list is cleared so the next chat screen starts from an empty members list.
        members.clear();
        stopTimer();
        // Renderers are released before the EglBase whose context they were initialised with.
        releaseRenderers();
        super.onDestroy();
    }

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
     * Shutdown on the UI thread: sets isFinished, drops keep-screen-on, calls
     * AudioManagerUtil.init, unregisters the headset receiver, removes the push listener, ends the
     * call and finishes. finish calls endCall again; by then nbmWebRTCPeer is null, so that step
     * is skipped.
     */
    public void onFinishActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    isFinished = true;
                    MultAllAudioChatActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    AudioManagerUtil.init(MultAllAudioChatActivity.this);
                    // The catch covers a receiver that was already unregistered, so repeated calls
                    // do not stop the rest of the shutdown.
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
        // Back is consumed and sends the same hang-up pair as the close button instead of leaving
        // the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushService.sendAudioMultChatMessage("0553", AccountManager.getLoginUser().getID(), "", "", "", getMembersID(), Guid);
                }
            }).start();

            CustomServiceStatic.sendMessageResult(10, "0313", AccountManager.getLoginUser().getID(), toUserId, MultAllAudioChatActivity.this,
                    true, Guid);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 用户退出群聊
    public void remove(final String ta) {
        // Drops the user's state record and then the member; if only the local user remains, the
        // whole screen closes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    removeUserStateByID(ta);
                    removeMemberByID(ta);
                    if (members.size() == 1) {
                        onFinishActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Linear search of members by ID; TextUtils.equals also treats two null IDs as equal.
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
     * Called when the first subscribe offer is produced. It re-applies the audio route and starts
     * one counting thread, which adds a second, redraws the time and sleeps 1 s until finish
     * clears isCounting.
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

    private void showCountText(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Formats seconds as mm:ss with zero padding: 75 gives "01:15" and 9 gives
                    // "00:09"; minutes are not capped, so 6000 gives "100:00".
                    int min = count / 60;
                    int second = count % 60;
                    String minString = min + "";
                    String secondString = second + "";
                    if (min < 10) {
                        minString = 0 + minString;
                    }
                    if (second < 10) {
                        secondString = 0 + secondString;
                    }
                    timeString = minString + ":" + secondString;
                    time_text.setText(timeString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Stops the clock, reports the duration with code 0105 only if at least one second was
     * counted, ends the call and then lets the activity finish.
     */
    @Override
    public void finish() {
        try {

            isCounting = false;
            if (second != 0) {
                CustomServiceStatic.sendCommunicationTime(10, "0105", AccountManager.getLoginUser().getID(), toUserId, false,
                        timeString);
            }
            endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    // WebRtc

    private void initRoom() {
        // The request map and the executor are created here, so the room callbacks that read them
        // can only run after initRoom.
        videoRequestUserMapping = new HashMap<>();
        executor = new LooperExecutor();
        executor.requestStart();

        String wsUri = Conn.webRtcRoomUrl;
        kurentoRoomAPI = new KurentoRoomAPI(executor, wsUri, this);

        // 添加证书
        try {
            // Loads client.cer from the assets as an X.509 certificate and hands it to
            // addTrustedCertificate under alias "ca"; a load failure is only logged and the
            // connection attempt goes on.
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = new BufferedInputStream(getAssets().open("client.cer"));
            try {
                Certificate ca = cf.generateCertificate(caInput);
                kurentoRoomAPI.addTrustedCertificate("ca", ca);
            } finally {
                caInput.close();
            }
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 使用自签名证书
        kurentoRoomAPI.useSelfSignedCertificate(true);

        // The websocket is only opened if it is not already connected; onRoomConnected then
        // continues with joinRoom.
        if (!kurentoRoomAPI.isWebSocketConnected()) {
            kurentoRoomAPI.connectWebSocket();
        }
    }

    /**
     * Sends the join request with the local ID, Guid and roomId, but only while the socket is
     * connected.
     */
    private void joinRoom() {
        if (kurentoRoomAPI.isWebSocketConnected()) {
            kurentoRoomAPI.sendJoinRoom(AccountManager.getLoginUser().getID(), Guid, true, roomId);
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
    public void onRoomError(RoomError roomError) {

    }

    /**
     * 接收人员通知
     */
    @Override
    public void onRoomNotification(RoomNotification roomNotification) {
        // Dispatches room events by method name: state messages, participants leaving, joining and
        // publishing, and ICE candidates.
        try {
            Map<String, Object> map = roomNotification.getParams();
            if (roomNotification.getMethod().equals("sendMessage")) {
                String user = map.get("user").toString();
                // The local user's own state messages are ignored. Each other entry has the form
                // userid_audio_video_allowAudio, so "u7_1_0_1" records user u7 with audio 1, video
                // 0 and allowAudio 1.
                if (!TextUtils.equals(user, AccountManager.getLoginUser().getID())) {
                    String message = map.get("message").toString();
                    // 解析
                    String[] users = message.split(",");
                    if (users.length > 0) {
                        for (int i = 0; i < users.length; i++) {
                            String content = users[i];
                            // userid /_ audio /_ video /_ allowAudio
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

            } else if (roomNotification.getMethod().equals("participantLeft")) {
                // A participant who left is removed by the "name" parameter, which also closes the
                // screen if nobody else remains.
                String user = map.get("name").toString();
                remove(user);
            } else if (roomNotification.getMethod().equals("participantJoined")) {
                // 添加组件
                String user = map.get("id").toString();
                addmembers(user);

                // After a new participant is added, the full list of known states is broadcast so
                // the newcomer learns everyone's mute and camera state.
                noticeAllUserState();

            } else if (roomNotification.getMethod().equals("participantPublished")) {
                // The publish flag is set on the UI thread and the subscribe runs 4 s later
                // through offerWhenReady on mHandler, which initVideo created on the main thread.
                final String user = map.get("id").toString();
                // 监听到participantPublished再去订阅对方的video stream
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        userPublishList.put(user, true);
                    }
                });
                addmembers(user);
                mHandler.postDelayed(offerWhenReady,4000);
            } else if (roomNotification.getMethod().equals("iceCandidate")) {
                String sdpMid = map.get("sdpMid").toString();
                int sdpMLineIndex = Integer.valueOf(map.get("sdpMLineIndex").toString());
                String sdp = map.get("candidate").toString();
                IceCandidate ic = new IceCandidate(sdpMid, sdpMLineIndex, sdp);
                // While the local stream is being published or is published, remote candidates
                // belong to the local connection; otherwise they go to the connection named by
                // endpointName.
                if (callState == CallState.PUBLISHING || callState == CallState.PUBLISHED) {
                    nbmWebRTCPeer.addRemoteIceCandidate(ic, AccountManager.getLoginUser().getID());
                } else {
                    nbmWebRTCPeer.addRemoteIceCandidate(ic, roomNotification.getParam("endpointName").toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces a subscribe offer for every user whose flag is true and then sets the flag to
     * false, so each publish event leads to one subscribe. It runs on mHandler after the publish
     * answer and after each participantPublished event.
     */
    private Runnable offerWhenReady = new Runnable() {
        @Override
        public void run() {
            for (Map.Entry<String, Boolean> entry : userPublishList.entrySet()) {
                if (entry.getValue()) {
                    GenerateOfferForRemote(entry.getKey());
                    entry.setValue(false);
                }
            }
        }
    };

    /**
     * Request ID to remote connection ID for receive-video requests, so an answer can be routed to
     * its connection. userPublishList below maps user ID to a pending-subscribe flag and is
     * replaced by the user map from the join response.
     */
    private Map<Integer, String> videoRequestUserMapping;
    // Map来记录那些用户发布了视频
    public static Map<String, Boolean> userPublishList = new HashMap<>();

    @Override
    public void onRoomResponse(RoomResponse roomResponse) {
        try {
            if (roomResponse.getMethod() == KurentoRoomAPI.Method.JOIN_ROOM) {
                // The join response brings the users already in the room; their keys become an ID
                // list for addmembers: keys A and B build ",A,B", and replaceFirst turns it into
                // "A,B".
                userPublishList = new HashMap<>(roomResponse.getUsers());
                String id = "";
                for (Map.Entry<String, Boolean> entry : userPublishList.entrySet()) {
                    id = id + "," + entry.getKey();
                }
                id = id.replaceFirst(",", "");
                addmembers(id);
            }

            int requestId = roomResponse.getId();
            // The response with the join request's ID starts WebRTC on the UI thread, because the
            // renderers and the peer are tied to views.
            if (roomResponse.getId() == roomId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initWebRTC();
                    }
                });
            }

            // A response to the publish request or to a recorded receive request carries an SDP
            // answer, and callState decides where it is applied.
            if (requestId == publishVideoRequestId || videoRequestUserMapping.containsKey(requestId)) {

                SessionDescription sd = new SessionDescription(SessionDescription.Type.ANSWER, roomResponse.getValue("sdpAnswer").get(0));
                // The first publish answer moves the state to PUBLISHED, is applied to the local
                // connection and schedules subscribes for users who were already publishing.
                if (callState == CallState.PUBLISHING) {
                    callState = CallState.PUBLISHED;
                    nbmWebRTCPeer.processAnswer(sd, AccountManager.getLoginUser().getID());
                    mHandler.postDelayed(offerWhenReady,4000);
                } else if (callState == CallState.WAITING_REMOTE_USER) {
                    // The mapping turns the response ID back into the remote connection that sent
                    // the offer.
                    String connectionId = videoRequestUserMapping.get(requestId);
                    nbmWebRTCPeer.processAnswer(sd, connectionId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers this activity as a room observer and builds the peer with OPUS audio, VP8 video,
     * 640x480 at 15 fps and the front camera, rendering local video into callbacks. initialize
     * leads to onInitialize, which generates the publish offer.
     */
    private void initWebRTC() {
        kurentoRoomAPI.addObserver(this);

        NBMMediaConfiguration.NBMRendererType rendererType = NBMMediaConfiguration.NBMRendererType.OPENGLES;

        NBMMediaConfiguration peerConnectionParameters = new NBMMediaConfiguration(rendererType,
                NBMMediaConfiguration.NBMAudioCodec.OPUS,
                0, NBMMediaConfiguration.NBMVideoCodec.VP8, 0,
                new NBMMediaConfiguration.NBMVideoFormat(640, 480, PixelFormat.RGB_888, 15.0),
                NBMMediaConfiguration.NBMCameraPosition.FRONT);
        nbmWebRTCPeer = new NBMWebRTCPeer(peerConnectionParameters, this, callbacks, this);
        nbmWebRTCPeer.initialize();
        callState = CallState.PUBLISHING;
    }

    /**
     * generateOffer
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
     * Sets IDLE, resets the camera to the front, closes the peer and sets it to null so that later
     * calls skip that step; it leaves the room and disconnects only while the socket is connected,
     * then stops the executor.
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

    /**
     * Signalling states read by the room callbacks to route SDP answers and ICE candidates.
     */
    private enum CallState {
        IDLE, PUBLISHING, PUBLISHED, WAITING_REMOTE_USER, RECEIVING_REMOTE_USER
    }

    @Override
    public void onBufferedAmountChange(long l, NBMPeerConnection nbmPeerConnection, DataChannel dataChannel) {

    }

    @Override
    public void onDataChannel(DataChannel dataChannel, NBMPeerConnection nbmPeerConnection) {

    }

    /**
     * 产生ice事件
     */
    @Override
    public void onIceCandidate(IceCandidate ice, NBMPeerConnection source) {
        // Candidates from the local publishing connection are sent under the local ID, candidates
        // from subscribe connections under the source's connection ID; the request ID is the
        // counter plus one and is not stored.
        int sendIceCandidateRequestId = publishVideoRequestId + 1;
        if (callState == CallState.PUBLISHING || callState == CallState.PUBLISHED) {
            kurentoRoomAPI.sendOnIceCandidate(AccountManager.getLoginUser().getID(), ice.sdp, ice.sdpMid, Integer.toString(ice.sdpMLineIndex), sendIceCandidateRequestId);
        } else {
            kurentoRoomAPI.sendOnIceCandidate(source.getConnectionId(), ice.sdp, ice.sdpMid, Integer.toString(ice.sdpMLineIndex), sendIceCandidateRequestId);
        }
    }

    @Override
    public void onIceStatusChanged(PeerConnection.IceConnectionState iceConnectionState, NBMPeerConnection nbmPeerConnection) {

    }

    /**
     * init方法会调用此方法
     */
    @Override
    public void onInitialize() {
        // If shutdown began while the peer was initialising, the call is torn down; otherwise a
        // publish offer is generated for the local connection.
        if (isFinished) {
            endCall();
        } else {

            nbmWebRTCPeer.generateOffer(AccountManager.getLoginUser().getID(), true);
        }
    }

    @Override
    public void onLocalSdpAnswerGenerated(SessionDescription sessionDescription, NBMPeerConnection nbmPeerConnection) {

    }

    /**
     * offer 生成
     */
    @Override
    public void onLocalSdpOfferGenerated(SessionDescription sd, NBMPeerConnection source) {
        try {
            // While publishing, the offer is sent as a publish request with a new ID and the local
            // stream is put in the big view; otherwise it is a subscribe offer for the source
            // connection.
            if (callState == CallState.PUBLISHING || callState == CallState.PUBLISHED) {
                // publishing my video
                publishVideoRequestId++;
                // The incremented counter is the ID that onRoomResponse compares with to recognise
                // the publish answer.
                kurentoRoomAPI.sendPublishVideo(sd.description, false, publishVideoRequestId);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (myRenderer != null) {
                            myRenderer.performClick();
                        }
                    }
                });
            } else {
                // attempt to subscribe other endpoints video
                publishVideoRequestId++;
                String username = source.getConnectionId();
                // Example: with the counter at 3, it becomes 4 and 4 maps to "B", so the answer
                // with ID 4 is applied to B's connection.
                videoRequestUserMapping.put(publishVideoRequestId, username);
                kurentoRoomAPI.sendReceiveVideoFrom(username, "webcam", sd.description, publishVideoRequestId);
                // 如果第一次能够收到视频 状态则是已连接
                stopRing();
                // The first subscribe offer counts as connected: ringing stops and the call clock
                // starts; later calls leave the running clock alone.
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

    /**
     * 接收流
     */
    @Override
    public void onRemoteStreamAdded(MediaStream mediaStream, NBMPeerConnection source) {
        // The remote stream is shown in that user's small renderer if one exists, and the first
        // stream per connection is stored for showBigView.
        try {
            String username = source.getConnectionId();
            if (callvackMaps.get(username) != null) {
                nbmWebRTCPeer.attachRendererToRemoteStream(callvackMaps.get(username).getSurfaceViewRenderer(), mediaStream);
            }

            // 添加
            if (!viewMaps.containsKey(username)) {
                viewMaps.put(username, mediaStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last remote user put in the big renderer by showBigView; showUserState reads it.
     */
    private String bigViewID = "";

    /**
     * Does nothing until a stream for the user has arrived in viewMaps; otherwise it hides the
     * background text and attaches that stream to the given renderer.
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

    /**
     * Creates the full-screen renderer with aspect-fill scaling and installs tap gestures. Double
     * tap hides or shows the bars, the small-renderer strip and the close button; a confirmed
     * single tap, which does not fire for a double tap, always shows the strip and toggles only
     * the bars.
     */
    private void addBigView() {
        myBitrenderer = new SurfaceViewRenderer(this);
        myBitrenderer.init(rootEglBase.getEglBaseContext(), null);
        myBitrenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,

                RelativeLayout.LayoutParams.MATCH_PARENT);
        myBitrenderer.setLayoutParams(layoutParams);
        // Index 0 puts the big renderer behind every other child of the layout.
        layout.addView(myBitrenderer, 0);

        GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // flag_double_click alternates between hiding and showing; a single tap that shows
                // the bars also resets it, so the next double tap hides again.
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
                    if (single_video_close.getVisibility() != View.GONE) {
                        single_video_close.setVisibility(View.GONE);
                    }

                    flag_double_click = false;
                } else {
                    if (layout_bottom.getVisibility() == View.GONE) {
                        layout_bottom.setVisibility(View.VISIBLE);
                    }
                    if (layout_head.getVisibility() == View.GONE) {
                        layout_head.setVisibility(View.VISIBLE);
                    }
                    if (videoView.getVisibility() == View.GONE) {
                        videoView.setVisibility(View.VISIBLE);
                    }
                    if (single_video_close.getVisibility() == View.GONE) {
                        single_video_close.setVisibility(View.VISIBLE);
                    }

                    flag_double_click = true;
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                // A single tap always brings the small-renderer strip back, even when a double tap
                // hid it.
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
                    if (single_video_close.getVisibility() != View.GONE) {
                        single_video_close.setVisibility(View.GONE);
                    }

                    flag_click = false;
                } else {
                    if (layout_bottom.getVisibility() == View.GONE) {
                        layout_bottom.setVisibility(View.VISIBLE);
                    }
                    if (layout_head.getVisibility() == View.GONE) {
                        layout_head.setVisibility(View.VISIBLE);
                    }
                    if (single_video_close.getVisibility() == View.GONE) {
                        single_video_close.setVisibility(View.VISIBLE);
                    }
                    flag_click = true;
                    flag_double_click = true;
                }
                return super.onSingleTapConfirmed(e);
            }
        });
        myBitrenderer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true keeps this view receiving the rest of the touch sequence, which
                // GestureDetector needs to tell single taps from double taps.
                return true;
            }
        });
    }

    @Override
    public void onRemoteStreamRemoved(MediaStream mediaStream, NBMPeerConnection nbmPeerConnection) {

    }

    @Override
    public void onStateChange(NBMPeerConnection sourse, DataChannel channel) {

    }

    /**
     * 耳机切换
     */

    private void headPhoneChange() {
        // Applies the route chosen by isHeadphone, then forces the speaker off whenever a wired
        // headset is plugged in. The else branch uses the field audioManager, which
        // resisterHeadSetBroadcast sets in onCreate before the first onResume.
        try {
            if (isHeadphone) {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                audioManager.setSpeakerphoneOn(false);//设置外音
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);//设置角色
                // The music stream is set to three times the voice-call volume: a voice-call
                // volume of 3 gives 9.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) * 3, 4);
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
     * State 0 means unplugged and 1 means plugged; -1 is the default when the extra is missing,
     * and that or any other value changes nothing.
     */
    private class HeadSetBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                if (TextUtils.equals(intent.getAction(), HEADSET_PLUG_ACTION)) {
                    int state = intent.getIntExtra("state", -1);
                    switch (state) {
                        case 0:
                            // 拔出
                            isHeadSet = false;
                            // When the headset is pulled out, the speaker follows the hands-free
                            // toggle: on unless earpiece mode is selected.
                            audioManager.setSpeakerphoneOn(!isHeadphone);
                            break;
                        case 1:
                            // 插入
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
     * The count includes the local user, because the local entry stays in members.
     */
    private void changeNumMeeting() {
        numMeetingTV.setText(members.size() + "");
        numMeeting_2.setText("人正在视频中");
    }

    /**
     * Sends a room chat message addressed with Guid and the local ID; the request ID is the
     * counter plus one and the counter is not incremented.
     */
    private void sendMessage(String message) {
        try {
            int sendMessageRequestId = publishVideoRequestId + 1;
            kurentoRoomAPI.sendMessage(Guid, AccountManager.getLoginUser().getID(), message, sendMessageRequestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知所有用户状态
     */
    private void noticeAllUserState() {
        // Joins the getSendMessage strings of all state records with commas: two records give
        // "r1,r2", and an empty list sends an empty message because replaceFirst leaves ""
        // unchanged.
        try {
            String message = "";
            for (int i = 0; i < multAllUserStates.size(); i++) {
                message = message + "," + multAllUserStates.get(i).getSendMessage();
            }
            message = message.replaceFirst(",", "");
            sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // user state

    private List<MultAllUserState> multAllUserStates = new ArrayList<>();

    /**
     * Merges one received state record on the UI thread and then redraws all indicators.
     * allowAudio is stored only for the local user's own record, so it can only affect this
     * device's microphone.
     */
    private synchronized void addUserState(final String userid, final int audio, final int video, final int allowAudio) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A known user's record is updated in place; an unknown user gets a new record
                    // appended.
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
     * Returns the first record with this ID, or null; callers use null to mean "show as enabled".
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
     * Removes the first record with this ID, if there is one.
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
     * Rewrites the fields named by the flags in the user's record from that record's enable
     * checks, or creates a record with those fields set to 1, then sends it to the room. Example:
     * a new record with only isChangeVideo gets video 1 and is sent, with allowAudio left at 0.
     */
    private void changeUserState(String userid, boolean isChangeAudio, boolean isChangeVideo, boolean isChangeAllowAudio) {
        MultAllUserState multAllUserState = getUserState(userid);
        if (multAllUserState != null) {
            // 改变状态
            if (isChangeAllowAudio) {
                if (multAllUserState.enableAudio()) {
                    multAllUserState.setAudio(1);
                    multAllUserState.setAllowAudio(1);
                } else {
                    multAllUserState.setAudio(0);
                }
            }

            if (isChangeAudio) {
                if (multAllUserState.enableAudio()) {
                    multAllUserState.setAudio(1);
                } else {
                    multAllUserState.setAudio(0);
                }
            }
            if (isChangeVideo) {
                if (multAllUserState.enableVideo()) {
                    multAllUserState.setVideo(1);
                } else {
                    multAllUserState.setVideo(0);
                }
            }
        } else {
            multAllUserState = new MultAllUserState();
            multAllUserState.setId(userid);
            if (isChangeAudio) {
                multAllUserState.setAudio(1);
            }
            if (isChangeVideo) {
                multAllUserState.setVideo(1);
            }
            if (isChangeAllowAudio) {
                multAllUserState.setAudio(1);
                multAllUserState.setAllowAudio(1);
            }
            multAllUserStates.add(multAllUserState);
        }
        // 发送消息
        sendMessage(multAllUserState.getSendMessage());
        // allowAudio is cleared once the message is sent, so an allow value goes out in only one
        // message.
        multAllUserState.setAllowAudio(0);
        if (isChangeAllowAudio) {
            showUserState();
        }
    }

    /**
     * Redraws every circle and small renderer from the state records and applies the local user's
     * allow setting to the microphone. Users without a record are shown with audio and video
     * enabled.
     */
    private void showUserState() {
        try {
            for (Map.Entry<String, MyCircleView> entry : nameMaps.entrySet()) {

                String userid = entry.getKey();
                MyCircleView myCircleView = entry.getValue();
                // 根据userid 获取Circle背景
                MultAllUserState multAllUserState = getUserState(userid);
                // Circle icons follow the record's audio and video values.
                if (multAllUserState != null) {
                    myCircleView.setVideoType(multAllUserState.enableVideo());
                    myCircleView.setAudioType(multAllUserState.enableAudio());

                } else {
                    myCircleView.setAudioType(true);
                    myCircleView.setVideoType(true);
                }
            }

            for (Map.Entry<String, MYSurfaceViewRenderer> entry : callvackMaps.entrySet()) {
                String userid = entry.getKey();
                MYSurfaceViewRenderer mySurfaceViewRenderer = entry.getValue();
                // 根据userid 获取Circle背景
                MultAllUserState multAllUserState = getUserState(userid);
                // The renderer's audio and video marks follow the record, and if this user is in
                // the big view, the background text follows their video state.
                if (multAllUserState != null) {
                    mySurfaceViewRenderer.setAudioType(multAllUserState.enableAudio());

                    mySurfaceViewRenderer.setType(multAllUserState.enableVideo());
                    // 如果禁用视频
                    if (!multAllUserState.enableVideo() && userid.equals(sign_show_people)) {
                        // userid == sign_show
                        if (backgroung_TV.getVisibility() == View.GONE) {
                            backgroung_TV.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (multAllUserState.enableVideo() && userid.equals(sign_show_people)) {
                            if (backgroung_TV.getVisibility() == View.VISIBLE) {
                                backgroung_TV.setVisibility(View.GONE);
                            }
                        }
                    }
                    // On the inviting side, received records never change the local microphone; on
                    // the invited side, only the local user's own record does.
                    if (isSendVideo) {
                        // 如果是发起方
                    }else if(TextUtils.equals(multAllUserState.getId(),AccountManager.getLoginUser().getID())) {
                        // 如果是接收方  根据getAudio允许是否打开
                        if (!multAllUserState.enableAllowAudio()) {
                            // A disallowed record mutes the local microphone, shows a toast and
                            // swaps the icon, and its allow value is set to 0.
                            showToastOnActivity("您已被禁用语音，也可以自己解除");
                            multAllUserState.setAllowAudio(0);
                            mySurfaceViewRenderer.setAudioType(multAllUserState.enableAllowAudio());
                            nbmWebRTCPeer.enableAudio(false);
                            enable_audio.setImageResource(R.drawable.un_enable_audio);
                        }else {
                            // 如果可以打开
                            if(multAllUserState.enableAudio()) {
                                // When allowed, the microphone follows the record's own audio
                                // value.
                                nbmWebRTCPeer.enableAudio(true);

                                enable_audio.setImageResource(R.drawable.enable_audio);
                            }else {
                                nbmWebRTCPeer.enableAudio(false);
                                enable_audio.setImageResource(R.drawable.un_enable_audio);
                            }
                        }
                    }

                } else {
                    // With no record, the renderer shows audio and video as on, and the background
                    // text is hidden if this user is in the big view.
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
                    if(multAllUserState.enableAllowAudio()) {

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
