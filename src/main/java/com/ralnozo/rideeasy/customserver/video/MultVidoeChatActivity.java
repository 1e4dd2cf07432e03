/*
 * Runs a multi-party group video call. The caller rings and sends a push invite, while a callee
 * first passes through MultDealVideoRequestActivity. Once isAgreeVoice is true, onResume connects
 * to a Kurento room over WebSocket, and the join response triggers initWebRTC to publish the local
 * camera. After the publish answer, offerWhenReady subscribes to each flagged publisher, and
 * onRemoteStreamAdded binds their streams to thumbnails. Mute and video flags travel as room
 * messages into multAllUserStates, which showUserState draws. The static members list,
 * callvackMaps, nameMaps and callState are shared by the UI, push, room and timer threads.
 */
package com.ralnozo.rideeasy.customserver.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.ViewGroup;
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
import com.ralnozo.rideeasy.customserver.allchat.view.MYSurfaceViewRenderer;
import com.ralnozo.rideeasy.customserver.allchat.view.MyCircleView;
import com.ralnozo.rideeasy.customserver.video.bean.MultAllUserState;
import com.ralnozo.rideeasy.group.GroupStatic;
import com.ralnozo.rideeasy.group.bean.GroupBaseInfo;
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
 * Acts as both the room signalling listener (RoomListener) and the WebRTC peer observer, so room
 * responses and peer callbacks all land in this activity and advance callState together.
 */
public class MultVidoeChatActivity extends BaseActivity implements RoomListener, NBMWebRTCPeer.Observer {
    private LinearLayout layout_head;
    /**
     * Same action string as the system wired-headset broadcast; the receiver reads its integer
     * "state" extra.
     */
    private static final String HEADSET_PLUG_ACTION = "android.intent.action.HEADSET_PLUG";
    private HorizontalScrollView hScrollView;
    private ImageView hands_free;
    private TextView backgroung_TV;//视频被关闭后显示
    private ImageView single_video_invite;
    private TextView numMeetingTV, numMeeting_2;
    private TextView time_text;
    private ImageView single_video_close;
    private TextView showName;
    /**
     * Request code for the incoming-call screen started from onCreate; onActivityResult does not
     * branch on it.
     */
    private final int DEAL_VIDEO_REQUEST = 1;
    private final int SELECT_MEMBER_REQUEST = 2;
    /**
     * Sentinel stored in sign_show_people while the big renderer shows the local stream instead of
     * a remote user ID.
     */
    private final String BIG_VIDEO_SHOW_SINGLE_MY = "BIG_VIDEO_SHOW_SINGLE_MY";
    private HeadSetBroadcastReceiver headSetBroadcastReceiver = new HeadSetBroadcastReceiver();
    private LinearLayout showPeopleLinear;//视频通话人物
    private LinearLayout videoView;
    private RelativeLayout layout;
    private LinearLayout layout_bottom;
    private ImageView single_video_change_camare;
    private int sHeight, sWidth;
    /**
     * Static, so one room connection object is reachable across instances; initRoom replaces it
     * and endCall leaves and disconnects it.
     */
    private static KurentoRoomAPI kurentoRoomAPI;
    private NBMWebRTCPeer nbmWebRTCPeer;
    private EglBase rootEglBase;
    SurfaceViewRenderer myBitrenderer;
    /**
     * Group ID from the intent; it selects the group roster and is included in every push and time
     * report.
     */
    private String multID = "";
    /**
     * Camera toggle state: 0 means the front camera is selected, 1 means the back camera.
     */
    private int isStatic = 0;
    private GroupBaseInfo groupBaseInfo;
    /**
     * Static call roster; sortMemberList keeps the logged-in user at index 0, and the count drives
     * the people label and the auto-hang-up checks; onDestroy clears it.
     */
    public static List<LoginUser> members = new ArrayList<>();
    /**
     * Comma-separated IDs; getMembersID appends any of them not already in members when building
     * the hang-up list.
     */
    public static String memberIDs = "";//多人通话：从会话内发起起通话的ID列表
    /**
     * Call identifier sent with every push and room message; push replies carrying another value
     * are skipped.
     */
    public static String Guid = "";
    private MYSurfaceViewRenderer myRenderer;
    private AudioManager audioManager;
    /**
     * True on the device that started the call: it rings, sends the invite, shows the invite
     * button and may toggle other users' audio permission.
     */
    private boolean isSendVideo = false;
    public static String refuseID = "";
    private boolean flag_double_click = true;
    private boolean flag_click = true;
    /**
     * Holds either a remote user ID or BIG_VIDEO_SHOW_SINGLE_MY; removal and state updates compare
     * against it to keep the big view and its placeholder text consistent.
     */
    private String sign_show_people = null;//null表示没有人大屏显示，设置指定人后获得其信息
    String ids = "";
    private boolean isInit = false;
    /**
     * Seconds waited by startTimer; stopTimer pushes it past 30 so the waiting loop exits early.
     */
    private int waitSencond = 1;
    /**
     * Gate for both pushData and onResume; nothing from push is handled, and the room is not
     * joined, until it is true.
     */
    public static boolean isAgreeVoice = false;
    /**
     * Set once the 30-second wait has passed or the call is stopped; remove only auto-hangs-up
     * after this is true.
     */
    private boolean timerEnd = false;
    private boolean isHeadSet = false;//判断是否插入耳机
    private  List<SurfaceViewRenderer> listSF;
    /**
     * Thumbnail renderer per user ID, including the local user; these are the views that remote
     * streams are attached to.
     */
    private  HashMap<String, MYSurfaceViewRenderer> callvackMaps = new HashMap<>();
    /**
     * Avatar circle per remote user ID; its presence also marks that the member count label was
     * refreshed for that user.
     */
    private  HashMap<String, MyCircleView> nameMaps = new HashMap<>();
    /**
     * Latest remote MediaStream per user ID, kept so showBigView can attach it to the big renderer
     * later.
     */
    private  HashMap<String, MediaStream> viewMaps = new HashMap<>();
    /**
     * Inner renderer of the local thumbnail, handed to NBMWebRTCPeer in initWebRTC as the local
     * video sink.
     */
    private  SurfaceViewRenderer callbacks = null;
    public static boolean isNeedFinished = false;
    private MediaPlayer mediaPlayer;
    private boolean isFinished = false;
    String strzf = "";
    private Vibrator vibrator;
    private LinearLayout numMeetingShow;
    /**
     * Push callback filtering the shared push stream for call events. A 1411 or 1414 entry
     * triggers initLayout, and 1411 also stops ringing. 1412 and 1413 entries are matched to this
     * call by Guid before the sender is removed and a toast names them.
     */
    private PushDataListener pushDataListener = new PushDataListener() {
        @Override
        public void pushData(String content) { // 监听是整天的push消息，所以需要进行发来的push消息进行筛选
            try {
                if (isAgreeVoice == false) {
                    return;
                }
                // The payload starts with the separator, so the first one is stripped before
                // splitting; otherwise the first array element would be empty.
                content = content.replaceFirst("\u307c\u2228", "");
                String[] arrayList = content.split("\u307c\u2228");
                for (int i = 0; i < arrayList.length; i++) {
                    String stempString = arrayList[i];
                    if (stempString.startsWith("1411")) { //有人加入处理
                        stopRing(); //停止响铃 拨打电话方 接收到 对方 接受通话
                        initLayout();
                    } else if (stempString.startsWith("1412")) { //拒绝处理
                        // Compares the ID that SocketConn.TimeStartsubstring extracts with offset
                        // arguments 44 and 32 against Guid, so replies belonging to another call
                        // are skipped.
                        String guid = SocketConn.TimeStartsubstring(stempString, 44, 32);
                        if (!TextUtils.equals(guid, Guid)) {
                            continue;
                        }
                        stopRing();
                        // Extracts the sender's user ID, which is used to look up their nickname
                        // and remove their views.
                        String ta = SocketConn.TimeStartsubstring(stempString, 4, 20);
                        LoginUser loginUser = getMemberByID(ta);
                        // The nickname is looked up before remove because removal drops the user
                        // from members, although getMemberByID can still fall back to the group
                        // roster.
                        remove(ta);
                        if (loginUser != null) {
                            showToastOnActivity(loginUser.getNickName() + "拒绝请求");
                        }
                    } else if (stempString.startsWith("1413")) {
                        String guid = SocketConn.TimeStartsubstring(stempString, 44, 32);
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
                    } else if (stempString.startsWith("1414")) {
                        initLayout();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Elapsed call seconds, counted by connectSuccess and formatted by showCountText; a non-zero
     * value makes finish report the duration.
     */
    private int second = 0;
    private boolean isCounting = false;
    private String timeString = "00:00";

    /**
     * Builds the call screen. The order matters: initView must run before initVideo, because
     * addBigView uses layout and the gesture handlers use views that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);
            Window win = this.getWindow();
            // These flags let an incoming call wake the device and appear over the lock screen,
            // keeping the screen on for the whole call.
            win.addFlags(
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            );
            setContentView(R.layout.mult_video_layout);
            // Below API level M the activity clears keep-screen-on and finishes before touching
            // the roster, receivers or video.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                showToastOnActivity("您的系统版本暂不支持此功能");
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                finish();
                return;
            }
            // Adds a clone of the local user; sortMemberList later moves it to index 0, where the
            // count and hang-up checks expect it.
            members.add(AccountManager.getLoginUser().cloneLoginUser());
            multID = getIntent().getStringExtra("multID");
            isSendVideo = getIntent().getBooleanExtra("isSendVideo", false);

            // Resets static call flags left over from a previous call before deciding which side
            // of the call this is.
            isAgreeVoice = false;
            isNeedFinished = false;
            refuseID = "";

            // Callee path: the request screen is shown first, and isAgreeVoice stays false until
            // that screen sets it, so onResume does not join yet.
            if (isSendVideo == false) {
                Intent intent = new Intent(this, MultDealVideoRequestActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("groupid", multID);
                startActivityForResult(intent, DEAL_VIDEO_REQUEST);
            }
            sortMemberList();
            groupBaseInfo = GroupStatic.getGroupBaseInfo(multID);
            // Picks the initial speaker state from the wired-headset state, then listens for plug
            // changes.
            resisterHeadSetBroadcast();
            // Registered here and removed in onFinishActivity, so call pushes are only handled
            // while the screen is active.
            PushService.addPushDataListener(pushDataListener);
            initView();
            initVideo();
            if (isSendVideo) {
                if (single_video_invite.getVisibility() == View.GONE) {
                    single_video_invite.setVisibility(View.VISIBLE);
                }
                // Caller path: a fresh MediaPlayer and the vibrator are needed because ring and
                // stopRing use these fields.
                mediaPlayer = new MediaPlayer();
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                ring();
                // Set before onResume runs after onCreate, so the caller joins the room
                // immediately while the invite is still pending.
                isAgreeVoice = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Sends the invite push on a background thread, carrying memberIDs and
                            // Guid so recipients can match replies to this call.
                            PushService.sendVideoMultChatMessage("0410", AccountManager.getLoginUser().getID(), "", multID, "", memberIDs, Guid, isSendVideo);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }).start();
            }
        } catch (Throwable ex) {
            // Any failure during setup tears the call down through onFinishActivity instead of
            // leaving a half-built screen.
            onFinishActivity();
            ex.printStackTrace();
        }
    }

    /**
     * Ringing stops and the player is released whenever the activity leaves the foreground.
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
     * Starts looping vibration and, if the ring stream is not muted, loops the default ringtone.
     * Previous ringing is stopped first so repeated calls do not stack.
     */
    private void ring() {
        try {
            stopRing();
            // Vibrator pattern values alternate off/on in milliseconds; repeat index 0 loops from
            // the start: wait 1 s, vibrate 2 s, wait 1 s, vibrate 2 s, and again.
            long[] pattern = {1000, 2000, 1000, 2000}; // 停止 开启 停止 开启
            vibrator.vibrate(pattern, 0);
            Uri alert = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Ring volume 0 means silent mode, so only vibration runs.
            if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
                // Resets the player to the idle state so setDataSource is allowed even if it had
                // played before.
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
     * Safe to call repeatedly and before ring: both members are null-checked, and the player is
     * only stopped while it is playing.
     */
    private void stopRing() {
        try {
            if (vibrator != null) {
                vibrator.cancel();
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the logged-in user in members and swaps it to index 0. For example, [B, A, C] with A
     * logged in becomes [A, B, C]; if the user is absent, nothing changes.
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

    /**
     * Applies the audio route each time the screen returns. The first time isAgreeVoice is seen
     * true, it joins the room once (isInit) and starts the 30-second wait.
     */
    @Override
    protected void onResume() {
        super.onResume();
        headPhoneChange();
        try {
            // isNeedFinished is static, so a finish request raised while the screen was covered
            // takes effect on return, and the flag is then reset.
            if (isNeedFinished) {
                finish();
                isNeedFinished = false;
            } else {
                if (isAgreeVoice == true && isInit == false) {
                    agreeVoice();
                    isInit = true;
                    startTimer();
                }
                // Applies a pending refusal recorded in the static refuseID, then clears it so the
                // same user is not removed twice.
                if (TextUtils.isEmpty(refuseID) == false) {
                    remove(refuseID);
                    refuseID = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background wait of about 30 seconds, one sleep per second. If nobody else is in members when
     * it ends, it sends the 0413 push and closes the call. stopTimer ends it early without hanging
     * up.
     */
    private void startTimer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // waitSencond starts at 1, so the loop sleeps 30 times; stopTimer setting it
                    // to 50 makes the loop exit at the next check.
                    while (waitSencond <= 30) {
                        SystemClock.sleep(1000);
                        waitSencond++;
                    }
                    if (timerEnd == false) {
                        // A size of 1 means only the local user remains, since index 0 is always
                        // the local user.
                        if (members.size() == 1) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    PushService.sendVideoMultChatMessage("0413", AccountManager.getLoginUser().getID(), "", multID, "", getMembersID(), Guid, isSendVideo);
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

    /**
     * Marks the timer as ended before changing the counter, so the timer thread skips its hang-up
     * branch.
     */
    private void stopTimer() {
        timerEnd = true;
        waitSencond = 50;
    }


    private void agreeVoice() {
        try {
            initRoom();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only RESULT_OK results are forwarded to the superclass; other results are dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Builds the hang-up recipient list: every member ID, then memberIDs entries that are not
     * already members, each prefixed by a comma. For example, members [A, B] and memberIDs "B,C"
     * give ",A,B,C", and the leading comma is kept.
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
                if (TextUtils.isEmpty(memberStrings[i]) == false) {
                    if (roomList.contains(memberStrings[i]) == false) {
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
     * Headset plugged routes audio away from the speaker; unplugged turns the speaker on. The
     * receiver then keeps isHeadSet current for headPhoneChange.
     */
    private void resisterHeadSetBroadcast() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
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

    /**
     * Reacts to wired headset plug changes: state 0 is unplugged, 1 is plugged, and any other
     * value is ignored.
     */
    private class HeadSetBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (TextUtils.equals(intent.getAction(), HEADSET_PLUG_ACTION)) {
                    int state = intent.getIntExtra("state", -1);
                    switch (state) {
                        case 0://拔出状态
                            isHeadSet = false;
                            // On unplug, the speaker follows the hands-free toggle: it is on when
                            // isHeadphone is false.
                            audioManager.setSpeakerphoneOn(!isHeadphone);
                            break;
                        case 1:
                            isHeadSet = true;
                            audioManager.setSpeakerphoneOn(false);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ImageView enable_audio;
    private ImageView enable_video;

    /**
     * 初始化视频通话控件
     */
    private void initView() {
        backgroung_TV = (TextView) findViewById(R.id.mult_video_un_video_textView);
        layout_bottom = (LinearLayout) findViewById(R.id.single_video_bottom_lanearLayout);
        layout_head = (LinearLayout) findViewById(R.id.mult_video_head);
        hands_free = (ImageView) findViewById(R.id.hands_free);
        // Flips isHeadphone, swaps the icon, and reapplies routing through headPhoneChange; a
        // plugged headset still forces the speaker off there.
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
        // Tapping the count area shows or hides the "people in video" caption next to the number.
        numMeetingShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (numMeeting_2.getVisibility() == View.GONE) {
                    numMeeting_2.setVisibility(View.VISIBLE);
                } else numMeeting_2.setVisibility(View.GONE);
            }
        });
        enable_audio = (ImageView) findViewById(R.id.enable_audio);
        // Toggles the local audio track and mirrors the change on the button and the local
        // thumbnail. isClick blocks re-entry while a toggle is in progress, and nothing happens
        // before nbmWebRTCPeer exists.
        enable_audio.setOnClickListener(new View.OnClickListener() {
            private boolean isClick = false;

            @Override
            public void onClick(View v) {
                try {
                    if (isClick == false) {
                        isClick = true;
                        if (nbmWebRTCPeer != null) {
                            if (nbmWebRTCPeer.audioEnabled()) {
                                nbmWebRTCPeer.enableAudio(false);
                                enable_audio.setImageResource(R.drawable.un_enable_audio);
                                myRenderer.setAudioType(false);
                            } else {
                                nbmWebRTCPeer.enableAudio(true);
                                enable_audio.setImageResource(R.drawable.enable_audio);
                                myRenderer.setAudioType(true);
                            }
                            // Broadcasts the new audio flag for the local user to the room so
                            // other devices update their icons.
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
        // Toggles the local camera track. When the local stream is in the big view, the "video
        // closed" text is shown or hidden to match, and the new flag is then broadcast.
        enable_video.setOnClickListener(new View.OnClickListener() {
            private boolean isClick = false;

            @Override
            public void onClick(View v) {
                try {
                    if (isClick == false) {
                        isClick = true;
                        if (nbmWebRTCPeer != null) {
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
        // Hang-up button: sends the 0413 push with all member IDs on a background thread, then
        // tears the call down.
        single_video_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PushService.sendVideoMultChatMessage("0413", AccountManager.getLoginUser().getID(), "", multID, "", getMembersID(), Guid, isSendVideo);
                        }
                    }).start();
                    onFinishActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        single_video_invite = (ImageView) findViewById(R.id.single_video_invite);
        // Opens member selection for this group to invite more people, using
        // SELECT_MEMBER_REQUEST.
        single_video_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//邀请
                Intent intent = new Intent(MultVidoeChatActivity.this, MultSelectMemberActivity.class);
                intent.putExtra("groupid", groupBaseInfo.getId());
                intent.putExtra("isAddFriend", true);
                startActivityForResult(intent, SELECT_MEMBER_REQUEST);
            }
        });
        single_video_change_camare = (ImageView) findViewById(R.id.single_video_change_camare);

        // Alternates front and back cameras and tracks the choice in isStatic; it does nothing
        // until the WebRTC peer exists.
        single_video_change_camare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//切换摄像头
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
     * 接收方初始化
     *
     * @param id
     */
    private synchronized void addmembers(final String id) {
        try {
            // Accepts one ID or a comma-separated list, such as "A,B"; an empty value adds nobody.
            if (TextUtils.isEmpty(id)) {
                return;
            }
            // Runs on the UI thread because it creates views. Each new ID is matched against the
            // group's visible members; unknown IDs are skipped.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String[] ids = id.split(",");
                        for (int i = 0; i < ids.length; i++) {
                            // IDs already in members are skipped, so repeated join or publish
                            // notifications do not create duplicate thumbnails.
                            if (isContainMember(ids[i]) == false) {
                                for (int j = 0; j < groupBaseInfo.getVisiableMemberUsers().size(); j++) {
                                    if (TextUtils.equals(ids[i], groupBaseInfo.getVisiableMemberUsers().get(j).getID())) {
                                        final LoginUser loginUser = groupBaseInfo.getVisiableMemberUsers().get(j).cloneLoginUser();
                                        if (isContainMember(loginUser.getID()) == false) {
                                            members.add(loginUser);
                                        }
                                        // One thumbnail per user; the key check prevents a second
                                        // renderer if the user was added earlier.
                                        if (callvackMaps.containsKey(loginUser.getID()) == false) {
                                            MYSurfaceViewRenderer myRenderer = new MYSurfaceViewRenderer(MultVidoeChatActivity.this);
                                            myRenderer.initRenderer(rootEglBase.getEglBaseContext());
                                            // Thumbnail size comes from screen width. For example,
                                            // a 1080-pixel width passes 360 and 540.
                                            myRenderer.setWidth(sWidth / 3, sWidth / 2);
                                            myRenderer.setText(loginUser.getNickName());
                                            myRenderer.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {//点击进入大屏显示
                                                    final MYSurfaceViewRenderer myV = (MYSurfaceViewRenderer) v;
                                                    // A thumbnail whose type is false is treated as
                                                    // video off, so the placeholder text is shown
                                                    // instead of attaching its stream to the big view.
                                                    if (myV.getType() == false) {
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
                                        // The member count is refreshed only when a new avatar is
                                        // created, since members already contains the new user at
                                        // this point.
                                        if (nameMaps.containsKey(loginUser.getID()) == false) {
                                            changeNumMeeting();
                                            final MyCircleView circleView = new MyCircleView(MultVidoeChatActivity.this);
                                            circleView.setCText(loginUser.getNickName());
                                            String name = loginUser.getNickName();
                                            // Avatars show at most the last two characters of the
                                            // nickname. For example, "Alexander" becomes "er".
                                            if (loginUser.getNickName().length() > 2) {
                                                name = loginUser.getNickName().substring(loginUser.getNickName().length() - 2, loginUser.getNickName().length());
                                            }
                                            circleView.setCircleViewText(name);
                                            circleView.setCircleViewColor(getResources().getColor(R.color.title_green));
                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            layoutParams.leftMargin = 50;
                                            circleView.setLayoutParams(layoutParams);
                                            showPeopleLinear.addView(circleView);
                                            nameMaps.put(loginUser.getID(), circleView);
                                            circleView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        // Only the call creator can tap an avatar to push an
                                                        // audio-permission change for that user.
                                                        if (isSendVideo) {//若是创建多人聊天
                                                            changeUserState(loginUser.getID(), false, false, true);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            initLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (TextUtils.isEmpty(id) == false) {
                final String[] ids = id.split(",");
                for (int i = 0; i < ids.length; i++) {
                    if (isContainMember(ids[i]) == false) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }
                initLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler mHandler = null;

    /**
     * Creates the shared EGL context, the full-screen big renderer, and the local thumbnail. The
     * local thumbnail is registered under the logged-in user's ID, and its inner renderer becomes
     * the local sink later passed to initWebRTC.
     */
    private void initVideo() throws Throwable {
        mHandler = new Handler();
        WindowManager wm = this.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        // Every renderer is initialised with this one EGL context, and releaseRenderers frees it
        // last.
        rootEglBase = EglBase.create();
        videoView = (LinearLayout) findViewById(R.id.mGLSurfaceView);
        // The big view is created before any thumbnails, and it needs layout, which initView
        // already looked up.
        addBigView();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        sWidth = metric.widthPixels;
        sHeight = metric.heightPixels;
        myRenderer = new MYSurfaceViewRenderer(this);
        myRenderer.initRenderer(rootEglBase.getEglBaseContext());
        myRenderer.setWidth(sWidth / 3, sWidth / 2);
        // Tapping the local thumbnail puts the local stream in the big view. If local video is
        // off, the placeholder text is shown again after attaching.
        myRenderer.setOnClickListener(new View.OnClickListener() {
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
                        if (myRenderer.getType() == false && backgroung_TV.getVisibility() == View.GONE) {
                            backgroung_TV.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        videoView.addView(myRenderer);
        // Registering the local user in callvackMaps lets showUserState update the local thumbnail
        // from room messages like any other user.
        callvackMaps.put(AccountManager.getLoginUser().getID(), myRenderer);
        callbacks = myRenderer.getSurfaceViewRenderer();
        changeNumMeeting();
        initLayout();
    }

    /**
     * Makes sure the renderer carries LinearLayout params, creating wrap-content ones when none
     * are set.
     */
    private void updateRenderer(SurfaceViewRenderer renderer, int x, int y, int width, int height) {
        if (renderer != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) renderer.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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

    private int screenWidth;

    public void updatePosition(final int position, int totalCount, SurfaceViewRenderer callbacks) {
        try {
            updateRenderer(callbacks, 0, 0, 200, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps endCall and swallows any Throwable, so teardown from onFinishActivity continues to
     * finish().
     */
    public void onGuanBi() {
        try {
            endCall();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the index of the user in members, or -1 when absent.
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
     * Looks in members first, then falls back to a clone from the group's visible roster, which is
     * not added to members. It returns null if the user is in neither.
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
                GroupBaseInfo groupBaseInfo = GroupStatic.getGroupBaseInfo(multID);
                for (int i = 0; i < groupBaseInfo.getVisiableMemberUsers().size(); i++) {
                    if (TextUtils.equals(ta, groupBaseInfo.getVisiableMemberUsers().get(i).getID())) {
                        loginUser = groupBaseInfo.getVisiableMemberUsers().get(i).cloneLoginUser();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginUser;
    }

    /**
     * Removes the user from members and drops their thumbnail, avatar and stored stream. It
     * releases the renderer, closes their peer connection, and refreshes the count.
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
                            // If the removed user was in the big view, clicking the local
                            // thumbnail switches the big view back to the local stream.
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

    /**
     * If the screen is destroyed without going through onFinishActivity, it still sends the 0413
     * hang-up and tears down. The static roster is cleared and renderers are released either way.
     */
    @Override
    protected void onDestroy() {
        if (isFinished == false) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushService.sendVideoMultChatMessage("0413", AccountManager.getLoginUser().getID(), "", multID, "", getMembersID(), Guid, isSendVideo);
                }
            }).start();
            onFinishActivity();
        }
        members.clear();
        stopTimer();
        // Renderers are released after the hang-up teardown has been queued, and the shared EGL
        // context is released last.
        releaseRenderers();
        super.onDestroy();
    }

    /**
     * Releases every thumbnail renderer, then the big renderer, then the EGL context they share,
     * in that order.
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
     * Central teardown on the UI thread. Setting isFinished first keeps onDestroy from sending a
     * second hang-up and makes a late onInitialize end the call. It restores audio, drops the
     * receiver and push listener, closes WebRTC and the room, then finishes.
     */
    private void onFinishActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    isFinished = true;
                    MultVidoeChatActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    AudioManagerUtil.init(MultVidoeChatActivity.this);
                    try {
                        // unregisterReceiver throws IllegalArgumentException if the receiver is
                        // not registered, for example on a second teardown, so that case is caught
                        // on its own.
                        unregisterReceiver(headSetBroadcastReceiver);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    PushService.removePushDataListener(pushDataListener);
                    onGuanBi();
                    MultVidoeChatActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Back key hangs up like the close button and consumes the event; other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean z = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushService.sendVideoMultChatMessage("0413", AccountManager.getLoginUser().getID(), "", multID, "", getMembersID(), Guid, isSendVideo);
                }
            }).start();
            onFinishActivity();
            z = true;
        } else {
            z = super.onKeyDown(keyCode, event);
        }
        return z;
    }

    /**
     * Drops the user's state and views. If only the local user is left after the 30-second wait,
     * it hangs up and closes.
     */
    public void remove(final String ta) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    removeUserStateByID(ta);
                    removeMemberByID(ta);
                    // runOnUiThread runs immediately when already on the UI thread, so the removal
                    // above has finished before members.size() is checked.
                    if (members.size() == 1 && timerEnd) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PushService.sendVideoMultChatMessage("0413", AccountManager.getLoginUser().getID(), "", multID, "", getMembersID(), Guid, isSendVideo);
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
     * Linear search of members by ID; it returns false for an unknown or null ID.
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
     * Called when a remote stream offer goes out. The isCounting check keeps a second participant
     * from starting a second counting thread.
     */
    public void connectSuccess() {//加入多人聊天成功
        headPhoneChange();
        if (isCounting == false) {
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
     * Formats seconds as mm:ss with zero padding. For example, 125 gives min 2 and second 5, so
     * "02:05". 3725 gives "62:05", because minutes are not capped.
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

    /**
     * Stops the counter, reports the duration only if at least one second was counted, and closes
     * WebRTC and the room before the activity finishes.
     */
    @Override
    public void finish() {
        try {
            isCounting = false;
            if (second != 0) {
                CustomServiceStatic.sendCommunicationTime(10, "0105", AccountManager.getLoginUser().getID(), multID, true, timeString);
            }
            endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * Starts a looper executor for signalling and creates the room API against Conn.webRtcRoomUrl.
     * It then connects; onRoomConnected continues with the join.
     */
    private void initRoom() {
        videoRequestUserMapping = new HashMap<>();
        executor = new LooperExecutor();
        executor.requestStart();
        String wsUri = Conn.webRtcRoomUrl;
        kurentoRoomAPI = new KurentoRoomAPI(executor, wsUri, this);
        try {
            // Loads the X.509 certificate from the client.cer asset and registers it with the room
            // API. A read or parse failure is printed and the connection is still attempted.
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = new BufferedInputStream(getAssets().open("client.cer"));
            try {
                Certificate ca = cf.generateCertificate(caInput);
                kurentoRoomAPI.addTrustedCertificate("ca", ca);
            } finally {
                caInput.close();
            }
        } catch (CertificateException | IOException e) {
            e.printStackTrace();
        }
        kurentoRoomAPI.useSelfSignedCertificate(true);
        if (!kurentoRoomAPI.isWebSocketConnected()) {
            kurentoRoomAPI.connectWebSocket();
        }
    }

    /**
     * The roomId value is passed as the request ID of the join, and onRoomResponse recognises that
     * ID to start WebRTC.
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
    public void onRoomError(RoomError error) {
    }

    /**
     * Handles room notifications. "sendMessage" carries state lists, participantLeft removes a
     * user, participantJoined adds them and rebroadcasts all states, participantPublished
     * schedules an offer to them, and iceCandidate feeds the matching peer connection.
     */
    @Override
    public void onRoomNotification(RoomNotification notification) {
        try {
            Map<String, Object> map = notification.getParams();
            if (notification.getMethod().equals("sendMessage")) {
                String user = map.get("user").toString();
                // The local user's own broadcasts come back through the room and are ignored.
                if (TextUtils.equals(user, AccountManager.getLoginUser().getID())) {
                    return;
                }
                String message = map.get("message").toString();
                // Each entry has the form id_audio_video_allowAudio. For example, "u2_1_0_1" gives
                // audio 1, video 0 and allowAudio 1. A malformed entry throws and abandons the
                // rest of the message.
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
            } else if (notification.getMethod().equals("participantLeft")) {//有人离开
                String user = map.get("name").toString();
                remove(user);
            } else if (notification.getMethod().equals("participantJoined")) {//有人加入
                String user = map.get("id").toString();
                addmembers(user);
                // Rebroadcasts every known state so the newcomer receives current mute and video
                // flags.
                noticeAllUserState();
            } else if (notification.getMethod().equals("participantPublished")) {//改变视频状态
                final String user = map.get("id").toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Flags the publisher for offerWhenReady. The flag is set on the UI
                        // thread, and the offer runs about 4 seconds later on mHandler.
                        userPublishList.put(user, true);
                    }
                });
                addmembers(user);
                mHandler.postDelayed(offerWhenReady, 4000);
            } else if (notification.getMethod().equals("iceCandidate")) {
                String sdpMid = map.get("sdpMid").toString();
                int sdpMLineIndex = Integer.valueOf(map.get("sdpMLineIndex").toString());
                String sdp = map.get("candidate").toString();
                IceCandidate ic = new IceCandidate(sdpMid, sdpMLineIndex, sdp);
                // While this device is still publishing, incoming candidates belong to its own
                // connection; otherwise they go to the connection named by endpointName.
                if (callState == CallState.PUBLISHING || callState == CallState.PUBLISHED) {
                    nbmWebRTCPeer.addRemoteIceCandidate(ic, AccountManager.getLoginUser().getID());
                } else {
                    nbmWebRTCPeer.addRemoteIceCandidate(ic, notification.getParam("endpointName").toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRoomResponse(RoomResponse response) {
        try {
            if (response.getMethod() == KurentoRoomAPI.Method.JOIN_ROOM) {
                // Existing users are copied into the static publish map. For example, {A:true,
                // B:false} builds ",A,B", and replaceFirst removes the leading comma to give
                // "A,B".
                userPublishList = new HashMap<>(response.getUsers());
                String id = "";
                for (Map.Entry<String, Boolean> entry : userPublishList.entrySet()) {
                    id += "," + entry.getKey();
                }
                id = id.replaceFirst(",", "");
                addmembers(id);
            }
            int requestId = response.getId();
            if (response.getId() == roomId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initWebRTC();
                    }
                });
            }
            // publishVideoRequestId covers the local publish answer; videoRequestUserMapping
            // covers answers to receive-video requests.
            if (requestId == publishVideoRequestId || videoRequestUserMapping.containsKey(requestId)) {
                SessionDescription sd = new SessionDescription(SessionDescription.Type.ANSWER, response.getValue("sdpAnswer").get(0));
                // The first answer completes publishing, and offers to other publishers are then
                // scheduled 4 seconds later.
                if (callState == CallState.PUBLISHING) {
                    callState = CallState.PUBLISHED;
                    nbmWebRTCPeer.processAnswer(sd, AccountManager.getLoginUser().getID());
                    mHandler.postDelayed(offerWhenReady, 4000);
                } else if (callState == CallState.WAITING_REMOTE_USER) {
                    String connectionId = videoRequestUserMapping.get(requestId);
                    nbmWebRTCPeer.processAnswer(sd, connectionId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers this activity as a room observer and creates the peer with OPUS audio, VP8 video
     * at 640x480 and 15 fps, and the front camera. initialize() later calls back onInitialize.
     */
    private void initWebRTC() {
        kurentoRoomAPI.addObserver(this);
        NBMMediaConfiguration peerConnectionParameters =
                new NBMMediaConfiguration(NBMMediaConfiguration.NBMRendererType.OPENGLES,
                        NBMMediaConfiguration.NBMAudioCodec.OPUS, 0,
                        NBMMediaConfiguration.NBMVideoCodec.VP8, 0,
                        new NBMMediaConfiguration.NBMVideoFormat(640, 480, 3, 15.0),
                        NBMMediaConfiguration.NBMCameraPosition.FRONT);
        nbmWebRTCPeer = new NBMWebRTCPeer(peerConnectionParameters, this, callbacks, this);
        nbmWebRTCPeer.initialize();
        // PUBLISHING makes the next generated offer be sent as the local publish, not as a receive
        // request.
        callState = CallState.PUBLISHING;
    }

    /**
     * Creates a receive-only offer for one remote publisher. Switching callState to
     * WAITING_REMOTE_USER routes later answers and candidates to remote connections.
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
     * Resets the camera to front before closing the peer, leaves the room and disconnects if
     * connected, and stops the executor. Any failure is printed, so later teardown steps still
     * run.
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
    public void onBufferedAmountChange(long amount, NBMPeerConnection peerConnection, DataChannel channel) {

    }

    @Override
    public void onDataChannel(DataChannel dataChannel, NBMPeerConnection peerConnection) {

    }

    /**
     * ICE requests reuse publishVideoRequestId + 1 without incrementing it. Local candidates are
     * named by the local user while publishing, and by the remote connection ID otherwise.
     */
    @Override
    public void onIceCandidate(IceCandidate iceCandidate, NBMPeerConnection nbmPeerConnection) {
        int sendIceCandidateRequestId = this.publishVideoRequestId + 1;
        if (callState == CallState.PUBLISHING || callState == CallState.PUBLISHED) {
            kurentoRoomAPI.sendOnIceCandidate(AccountManager.getLoginUser().getID(), iceCandidate.sdp, iceCandidate.sdpMid,
                    Integer.toString(iceCandidate.sdpMLineIndex), sendIceCandidateRequestId);
        } else {
            kurentoRoomAPI.sendOnIceCandidate(nbmPeerConnection.getConnectionId(), iceCandidate.sdp, iceCandidate.sdpMid,
                    Integer.toString(iceCandidate.sdpMLineIndex), sendIceCandidateRequestId);
        }
    }

    @Override
    public void onIceStatusChanged(PeerConnection.IceConnectionState iceConnectionState, NBMPeerConnection peerConnection) {

    }

    /**
     * If the screen finished while WebRTC was starting, the call is torn down. Otherwise the
     * publish offer for the local user is generated.
     */
    @Override
    public void onInitialize() {
        if (isFinished) {
            endCall();
        } else {
            nbmWebRTCPeer.generateOffer(AccountManager.getLoginUser().getID(), true);
        }
    }

    @Override
    public void onLocalSdpAnswerGenerated(SessionDescription sessionDescription, NBMPeerConnection peerConnection) {

    }

    /**
     * Sends each generated offer. Remote offers become receive-video requests with a fresh request
     * ID mapped to the connection, and they stop ringing and start the call clock. The local offer
     * becomes the publish request, and the local stream is then put in the big view.
     */
    @Override
    public void onLocalSdpOfferGenerated(final SessionDescription sessionDescription, NBMPeerConnection nbmPeerConnection) {
        try {
            if (callState != CallState.PUBLISHING && callState != CallState.PUBLISHED) {//接的方法
                // Each offer gets its own incremented ID, so onRoomResponse can tell which
                // connection an answer belongs to.
                this.publishVideoRequestId++;
                String username = nbmPeerConnection.getConnectionId();
                videoRequestUserMapping.put(this.publishVideoRequestId, username);
                kurentoRoomAPI.sendReceiveVideoFrom(username, "webcam", sessionDescription.description, this.publishVideoRequestId);
                stopRing();
                connectSuccess();
            } else {
                this.publishVideoRequestId++;
                kurentoRoomAPI.sendPublishVideo(sessionDescription.description, false, this.publishVideoRequestId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (myRenderer != null) {
                            myRenderer.performClick();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(DataChannel.Buffer buffer, NBMPeerConnection peerConnection, DataChannel channel) {

    }

    @Override
    public void onPeerConnectionError(String error) {
    }

    /**
     * Attaches the new stream to the sender's thumbnail if one exists and stores the first stream
     * per user for later big-view use.
     */
    @Override
    public void onRemoteStreamAdded(MediaStream mediaStream, NBMPeerConnection nbmPeerConnection) {
        try {
            String username = nbmPeerConnection.getConnectionId();
            if (callvackMaps.get(username) != null) {
                nbmWebRTCPeer.attachRendererToRemoteStream(callvackMaps.get(username).getSurfaceViewRenderer(), mediaStream);
            }
            if (viewMaps.containsKey(username) == false) {
                viewMaps.put(username, mediaStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String bigViewID = "";

    /**
     * Attaches a stored remote stream to the big renderer and records its owner in bigViewID. It
     * does nothing if no stream has arrived for that user.
     */
    private void showBigView(final String username, SurfaceViewRenderer myBitrenderer) {
        if (viewMaps.get(username) != null) {
            if (backgroung_TV.getVisibility() == View.VISIBLE) {
                backgroung_TV.setVisibility(View.GONE);
            }
            bigViewID = username;
            nbmWebRTCPeer.attachRendererToRemoteStream(myBitrenderer, viewMaps.get(username));
        }
    }

    /**
     * Builds the full-screen renderer behind everything else and wires tap gestures to hide or
     * show the controls.
     */
    private void addBigView() {
        myBitrenderer = new SurfaceViewRenderer(this);
        myBitrenderer.init(rootEglBase.getEglBaseContext(), null);
        myBitrenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        myBitrenderer.setLayoutParams(layoutParams);
        // Inserting at index 0 draws the video underneath the controls that follow in the
        // RelativeLayout.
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
                // Returning true claims the whole gesture, which the detector needs in order to
                // see the taps.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    @Override
    public void onRemoteStreamRemoved(MediaStream mediaStream, NBMPeerConnection peerConnection) {

    }

    @Override
    public void onStateChange(NBMPeerConnection peerConnection, DataChannel channel) {

    }

    /**
     * 更新视频中的人数显示
     */
    private void changeNumMeeting() {
        //UI改变
        numMeetingTV.setText(members.size() + "");
        numMeeting_2.setText("人正在视频中");
    }


    /**
     * Hands-free toggle state from the hands_free button; true routes audio to the earpiece in
     * communication mode.
     */
    private boolean isHeadphone = false;

    /**
     * Applies routing. Hands-free off means speaker on in normal mode; hands-free on means
     * earpiece in communication mode. A plugged headset turns the speaker off in both cases.
     */
    private void headPhoneChange() {
        try {
            if (isHeadphone) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                // Music volume is set to three times the voice-call volume. For example, voice
                // volume 4 sets music to 12.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) * 3,
                        AudioManager.FLAG_PLAY_SOUND);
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

    //------------------以下是Web Socket通讯功能------------

    private enum CallState {
        /**
         * Call signalling phases. PUBLISHING and PUBLISHED cover the local publish, and
         * WAITING_REMOTE_USER covers receive offers. IDLE is set by endCall, and
         * RECEIVING_REMOTE_USER is never assigned here.
         */
        IDLE,
        PUBLISHING,
        PUBLISHED,
        WAITING_REMOTE_USER,
        RECEIVING_REMOTE_USER
    }

    /**
     * Static map from publisher ID to whether an offer is still owed; offerWhenReady clears each
     * flag after offering.
     */
    public static Map<String, Boolean> userPublishList = new HashMap<>();
    /**
     * Used both as the join request ID and as the argument to sendLeaveRoom.
     */
    private int roomId = 10010;
    private CallState callState;
    private int publishVideoRequestId;
    private Map<Integer, String> videoRequestUserMapping;
    private LooperExecutor executor;

    /**
     * Broadcasts text to the room under Guid with a request ID one above the last offer ID,
     * without consuming a new ID.
     */
    private void sendMessage(final String message) {
        try {
            final int sendMessageRequestId = this.publishVideoRequestId + 1;
            kurentoRoomAPI.sendMessage(Guid, AccountManager.getLoginUser().getID(), message, sendMessageRequestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers once to each user still flagged true, then clears the flag, so repeated scheduling
     * does not duplicate subscriptions.
     */
    private Runnable offerWhenReady = new Runnable() {
        @Override
        public void run() {
            for (Map.Entry<String, Boolean> entry : userPublishList.entrySet()) {
                if (entry.getValue() == true) {
                    GenerateOfferForRemote(entry.getKey());
                    entry.setValue(false);
                }
            }
        }
    };

    /**
     * Known per-user flags, filled from room messages and local changes. Everything here is read
     * and written on the UI thread through addUserState and the click handlers.
     */
    private List<MultAllUserState> multAllUserStates = new ArrayList<>();

    /**
     * Sends every known state joined by commas, e.g. "u1_1_0_0,u2_1_1_1".
     */
    private void noticeAllUserState() {
        try {
            String message = "";
            for (int i = 0; i < multAllUserStates.size(); i++) {
                message += "," + multAllUserStates.get(i).getSendMessage();
            }
            // Removes only the leading comma. With no known states, an empty message is still
            // sent.
            sendMessage(message.replaceFirst(",", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到用户信息时的处理
     *
     * @param userid
     * @param audio
     * @param video
     * @param allowAudio
     */
    private synchronized void addUserState(final String userid, final int audio, final int video, final int allowAudio) {
        // Adds or updates the user's audio and video flags. allowAudio is kept only when the entry
        // is about the local user, since only the local device acts on its own permission.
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
     * 根据ID获取用户状态
     *
     * @param userid
     * @return
     */
    private MultAllUserState getUserState(String userid) {
        // Linear search of multAllUserStates by ID; returns null for an unknown user.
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
     * Drops the first state entry for the user; called by remove before the views are removed.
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
     * 修改指定用户的状态并发送给所有人
     *
     * @param userid
     * @param isChangeAudio
     * @param isChangeVideo
     * @param isChangeAllowAudio
     */
    private void changeUserState(String userid, boolean isChangeAudio, boolean isChangeVideo, boolean isChangeAllowAudio) {
        // Updates or creates the user's entry and broadcasts it. A new entry starts with the
        // changed flags at 1. An existing entry has its flags set from enableAudio or enableVideo.
        MultAllUserState multAllUserState = getUserState(userid);
        if (multAllUserState == null) {
            multAllUserState = new MultAllUserState();
            multAllUserState.setId(userid);
            if (isChangeAudio) {
                multAllUserState.setAudio(1);
            }
            if (isChangeVideo) {
                multAllUserState.setVideo(1);
            }
            // A permission change also marks audio as 1 on a new entry, so the target's microphone
            // is reported as allowed.
            if (isChangeAllowAudio) {
                multAllUserState.setAudio(1);
                multAllUserState.setAllowAudio(1);
            }
            multAllUserStates.add(multAllUserState);
        } else {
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
        }
        sendMessage(multAllUserState.getSendMessage());
        // allowAudio is cleared after sending, so a permission flag goes out only in this one
        // message and later full broadcasts carry 0.
        multAllUserState.setAllowAudio(0);
        if (isChangeAllowAudio) {
            showUserState();
        }
    }


    /**
     * 显示用户状态
     */
    private void showUserState() {
        // Redraws avatars and thumbnails from multAllUserStates; users without an entry are shown
        // with audio and video on. On a callee, the local user's allowAudio decides whether its
        // microphone is forced off or follows its own audio flag.
        try {
            for (Map.Entry<String, MyCircleView> entry : nameMaps.entrySet()) {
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
            for (Map.Entry<String, MYSurfaceViewRenderer> entry : callvackMaps.entrySet()) {
                String userid = entry.getKey();
                MYSurfaceViewRenderer mySurfaceViewRenderer = entry.getValue();
                MultAllUserState multAllUserState = getUserState(userid);
                if (multAllUserState != null) {
                    mySurfaceViewRenderer.setAudioType(multAllUserState.enableAudio());
                    mySurfaceViewRenderer.setType(multAllUserState.enableVideo());
                    // The placeholder text tracks the video flag only for the user currently in
                    // the big view.
                    if (multAllUserState.enableVideo() == false && userid.equals(sign_show_people)) {
                        if (backgroung_TV.getVisibility() == View.GONE) {
                            backgroung_TV.setVisibility(View.VISIBLE);
                        }
                    } else if (multAllUserState.enableVideo() && userid.equals(sign_show_people)) {
                        if (backgroung_TV.getVisibility() == View.VISIBLE) {
                            backgroung_TV.setVisibility(View.GONE);
                        }
                    }
                    // Only a participant who did not create the call applies permission changes to
                    // its own track. Then allowAudio is cleared so the toast is not repeated on
                    // the next redraw.
                    if (isSendVideo == false && TextUtils.equals(multAllUserState.getId(), AccountManager.getLoginUser().getID())) {//权限改变
                        if (multAllUserState.enableAllowAudio() == false) {
                            showToastOnActivity("您已被禁用语音，也可以自己解除");
                            multAllUserState.setAllowAudio(0);
                            mySurfaceViewRenderer.setAudioType(false);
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
            // Reads the big-view user's current flags; no action is taken on them here.
            if (TextUtils.isEmpty(bigViewID) == false) {
                MultAllUserState multAllUserState = getUserState(bigViewID);
                if (multAllUserState != null) {
                    boolean isEnableAudio = multAllUserState.enableAudio();
                    boolean isEnableVideo = multAllUserState.enableVideo();
                    if (isEnableAudio == false) {
                    }
                    if (isEnableVideo == false) {
                    }
                    if (multAllUserState.enableAllowAudio() == false) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
