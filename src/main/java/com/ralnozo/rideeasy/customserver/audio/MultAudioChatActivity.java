/*
 * Runs a multi-party voice call for a group: it shows one avatar tile per participant in a grid
 * and connects to a Kurento room server over a WebSocket, publishing the local audio and
 * subscribing to each remote participant through NBMWebRTCPeer. onCreate sets up the window,
 * member list, audio routing and either local ringing (caller) or an accept screen (invitee), and
 * onResume starts the room once isAgreeVoice is true. Room callbacks then chain: connect, join,
 * initWebRTC, local publish offer, its answer, then offers for each remote publisher. Both
 * PushService messages and room notifications add or remove members, and every change re-lays out
 * the grid through initLayout. The public static fields are shared call state that this class
 * reads and resets, and teardown runs through onFinishActivity, which releases listeners and ends
 * the call before finishing.
 */
package com.ralnozo.rideeasy.customserver.audio;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.bll.Conn;
import com.ralnozo.rideeasy.customserver.CustomServiceStatic;
import com.ralnozo.rideeasy.customserver.audio.view.MultAudioHeadRelativeLayout;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;

/**
 * Acts as the listener for Kurento room events and as the observer of the WebRTC peer, so the
 * whole signalling exchange is driven from callbacks in this class.
 */
public class MultAudioChatActivity extends BaseActivity implements RoomListener, NBMWebRTCPeer.Observer {
    /**
     * The receiver reads the "state" extra of this broadcast to tell a wired headset being plugged
     * in from one being pulled out.
     */
    private static final String HEADSET_PLUG_ACTION = "android.intent.action.HEADSET_PLUG";//耳机插拔广播
    private RelativeLayout relativeLayout;
    private TextView time_text;
    private ImageView single_video_close;
    private ImageView single_video_invite;
    private ImageView single_video_headphone;
    private EglBase rootEglBase;
    private Handler mHandler = null;
    /**
     * Request codes passed to startActivityForResult; onActivityResult does not branch on them and
     * only forwards OK results to the superclass.
     */
    private final int DEAL_VIDEO_REQUEST = 1;
    private final int SELECT_MEMBER_REQUEST = 2;
    /**
     * Picks which connection ICE candidates and SDP offers belong to: PUBLISHING/PUBLISHED mean
     * the local upload, any other state means a remote subscription. initWebRTC sets PUBLISHING,
     * the publish answer sets PUBLISHED, GenerateOfferForRemote sets WAITING_REMOTE_USER and
     * endCall sets IDLE.
     */
    private CallState callState;
    private NBMWebRTCPeer nbmWebRTCPeer;
    /**
     * Incremented before every publish or receive request, so each request carries a new id;
     * onRoomResponse matches answers against it or against videoRequestUserMapping.
     */
    private int publishVideoRequestId;
    private AudioManager audioManager;
    private HeadSetBroadcastReceiver headSetBroadcastReceiver = new HeadSetBroadcastReceiver();//耳机监听广播
    /**
     * Sent as the last argument of the join request and compared with response ids in
     * onRoomResponse to detect the join reply that starts WebRTC.
     */
    private int roomId = 10010;
    private String multID = "";
    private boolean isSendVideo = false;
    /**
     * Static participant list whose index is also the tile's grid position; the local user is kept
     * at index 0. onDestroy clears it so the next call starts empty.
     */
    public static List<LoginUser> members = new ArrayList<>();
    /**
     * memberIDs and Guid are public statics not assigned in this class; both go into the outgoing
     * push messages, and Guid also names the room in sendJoinRoom and filters incoming 1452/1453
     * records.
     */
    public static String memberIDs = "";
    public static String Guid = "";
    /**
     * Gate for the call: the push handler ignores all messages while it is false, and onResume
     * joins the room only once it is true. onCreate resets it, and the caller branch sets it true
     * at once.
     */
    public static boolean isAgreeVoice = false;
    /**
     * When true, the next onResume finishes the screen and clears the flag.
     */
    public static boolean isNeedFinished = false;
    /**
     * A non-empty value is removed from the call on the next onResume and then cleared.
     */
    public static String refuseID = "";
    /**
     * Maps user ID to that user's tile; filled by addmembers and used to route volume indicators
     * and remote streams. The local tile (headView) is not in this map.
     */
    HashMap<String, MultAudioHeadRelativeLayout> multAudioHashMap = new HashMap<>();
    private BitmapCache bitmapCache;
    String ids = "";
    MultAudioHeadRelativeLayout headView;
    private int screenWidth;
    /**
     * 网络
     */
    private static KurentoRoomAPI kurentoRoomAPI;
    private LooperExecutor executor;
    private Map<Integer, String> videoRequestUserMapping;
    /**
     * User ID to true while that user has a stream this client has not yet subscribed to;
     * offerWhenReady subscribes and flips it to false. Reads and writes in offerWhenReady and on
     * participantPublished lock on the class object.
     */
    public static Map<String, Boolean> userPublishList = new HashMap<>();

    /**
     * Ensures the room connection and the wait timer are started only once even if onResume runs
     * several times.
     */
    private boolean isInit = false;
    /**
     * startTimer counts this from 1 past 30, one step per second; stopTimer jumps it to 50 so the
     * loop exits after its current sleep.
     */
    private int waitSencond = 1;
    /**
     * Becomes true once the initial wait is over (or the screen is torn down); after that,
     * remove() ends the call as soon as only the local user is left.
     */
    private boolean timerEnd = false;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * Set by onFinishActivity; onDestroy uses it to avoid running teardown twice and onInitialize
     * uses it to end the call instead of publishing.
     */
    private boolean isFinished = false;
    String strzf = "";
    private GroupBaseInfo groupBaseInfo;
    /**
     * 响铃，振动
     */
    private Vibrator vibrator;
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            Window win = getWindow();
            // These flags let the call screen appear over the lock screen, wake the display and
            // keep it on for the length of the call.
            win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.mult_audio_layout);
            // Below API 23 the screen finishes before any receiver or member setup; the later
            // teardown from onDestroy then hits the unregister catch in onFinishActivity.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//Android 6.0
                showToastOnActivity("您的系统版本暂不支持此功能");
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                finish();
                return;
            }
            // The local user is added as a clone; sortMemberList below moves it to index 0 if
            // other entries are already in the shared list.
            members.add(AccountManager.getLoginUser().cloneLoginUser());
            multID = getIntent().getStringExtra("multID");
            isSendVideo = getIntent().getBooleanExtra("isSendVideo", false);

            // Static flags from a previous call are cleared before this call decides its role.
            isAgreeVoice = false;
            isNeedFinished = false;
            refuseID = "";
            // Without a group id there is nothing to join, so the screen tears down immediately
            // and only shows a toast.
            if (TextUtils.isEmpty(multID)) {
                onFinishActivity();
                showToastOnActivity("用户错误");
                return;
            }
            bitmapCache = new BitmapCache(MultAudioChatActivity.this);
            // As invitee, the accept/decline decision happens in MultDealAudioRequestActivity; its
            // outcome is not read from the result but from the static flags checked in onResume
            // when this screen comes back.
            if (!isSendVideo) {//我是被邀请方
                Intent intent = new Intent(MultAudioChatActivity.this,
                        MultDealAudioRequestActivity.class);
                intent.putExtra("groupid", multID);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivityForResult(intent, DEAL_VIDEO_REQUEST);
            }
            sortMemberList();
            groupBaseInfo = GroupStatic.getGroupBaseInfo(multID);
            // Registered before the initial routing so plug changes from here on are seen;
            // onFinishActivity unregisters it.
            resisterHeadSetBroadcast();
            audioManager = ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE));
            // Initial route: earpiece when a wired headset is in, loudspeaker otherwise. onResume
            // then calls headPhoneChange, which applies the earpiece/speaker toggle over this.
            if (audioManager.isWiredHeadsetOn()) {//插入耳机
                audioManager.setSpeakerphoneOn(false);
            } else {//没有插入耳机
                audioManager.setSpeakerphoneOn(true);
            }
            // Removed again in onFinishActivity so no push record reaches a finished screen.
            PushService.addPushDataListener(pushDataListener);
            // initView must run first, because initVideo adds the local tile into the layout that
            // initView looks up.
            initView();
            initVideo();
            // Caller side: rings locally, marks itself as agreed so onResume joins the room, and
            // sends the 0450 invitation with memberIDs and Guid on a background thread so the
            // network call stays off the UI thread.
            if (isSendVideo) {
                mediaPlayer = new MediaPlayer();
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                ring();
                isAgreeVoice = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PushService.sendAudioMultChatMessage("0450", AccountManager.getLoginUser().getID(), "", multID, "", memberIDs, Guid);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } catch (Throwable e) {
            onFinishActivity();
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try {
            // Leaving the foreground always silences ringing and vibration and releases the
            // player.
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
     * 响铃
     */
    private void ring() {
        try {
            stopRing();
            // With vibrate(pattern, 0) the values alternate wait/vibrate in milliseconds: 1 s
            // pause, 2 s buzz, 1 s pause, 2 s buzz, and repeat index 0 loops the whole pattern
            // until cancel().
            long[] pattern = {1000, 2000, 1000, 2000};
            vibrator.vibrate(pattern, 0);
            Uri alert = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
            AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Reads the current ring stream volume; at 0 the ringtone is skipped but the vibration
            // above still runs.
            int ringMax = manager.getStreamVolume(AudioManager.STREAM_RING);
            if (ringMax != 0) {
                // reset() returns the player to the idle state so setDataSource can be called
                // again when ring() runs more than once.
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

    private void stopRing() {
        try {
            // Vibration is cancelled even when no player exists; the invitee path never creates
            // one, so the method returns right after.
            if (vibrator != null) {
                vibrator.cancel();
            }
            if (mediaPlayer == null) {
                return;
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A push is one string of records joined by a separator; the leading separator is stripped
     * first so split() yields no empty first record, and each record is dispatched on its
     * four-character prefix.
     */
    private PushDataListener pushDataListener = new PushDataListener() {
        @Override
        public void pushData(String content) {
            try {
                if (!isAgreeVoice) {
                    return;
                }
                String remoteContent = content.replaceFirst("\u307c\u2228", "");
                String[] datas = remoteContent.split("\u307c\u2228");
                for (int i = 0; i < datas.length; i++) {
                    final String stempString = datas[i];
                    if (stempString.startsWith("1459")) {
                        // Takes a user ID from the record and, on the UI thread, flashes the
                        // volume image on that user's tile; IDs without a tile are ignored.
                        final String ta = SocketConn.TimeStartsubstring(stempString, 4,
                                20);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MultAudioHeadRelativeLayout multAudioHeadRelativeLayout = multAudioHashMap.get(ta);
                                if (multAudioHeadRelativeLayout != null) {
                                    multAudioHeadRelativeLayout.showVolumeImage();
                                }
                            }
                        });
                    } else if (stempString.startsWith("1450")) {

                    } else if (stempString.startsWith("1451")) {
                        // Stops ringing and reflows the grid without changing the member list.
                        stopRing();
                        initLayout();
                    } else if (stempString.startsWith("1452")) {
                        // Pulls the call Guid out of the record; only records for the current call
                        // go on to remove a member.
                        String guid = SocketConn.TimeStartsubstring(stempString, 44, 32);
                        // A Guid mismatch skips this chunk; later chunks in the same push are
                        // still handled.
                        if (!TextUtils.equals(guid, Guid)) {
                            continue;
                        }
                        // Stops ringing, queues removal of the sender on the UI thread and shows a
                        // toast with the nickname, which is looked up in the group's member list
                        // and so appears only if the sender belongs to the group.
                        stopRing();
                        final String ta = SocketConn.TimeStartsubstring(stempString, 4,
                                20);
                        LoginUser loginUser = getMemberByID(ta);
                        remove(ta);
                        if (loginUser != null) {
                            showToastOnActivity(loginUser.getNickName() + "拒绝请求");
                        }
                    } else if (stempString.startsWith("1453")) {
                        // Same Guid filter and removal as the 1452 branch, differing only in the
                        // toast text.
                        String guid = SocketConn.TimeStartsubstring(stempString, 44, 32);
                        if (!TextUtils.equals(guid, Guid)) {
                            continue;
                        }
                        stopRing();
                        final String ta = SocketConn.TimeStartsubstring(stempString, 4,
                                20);
                        LoginUser loginUser = getMemberByID(ta);
                        remove(ta);
                        if (loginUser != null) {
                            showToastOnActivity(loginUser.getNickName() + "已挂断");
                        }
                    } else if (stempString.startsWith("1470")) {

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Moves the local user to index 0 so it matches headView, which is always drawn at the
     * top-left. Example: [A, me, B] becomes [me, A, B] by swapping indices 0 and 1.
     */
    private void sortMemberList() {
        try {
            int myIndex = -1;
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getID().equals(AccountManager.getLoginUser().getID())) {
                    myIndex = i;
                    break;
                }
            }
            if (myIndex != -1) {
                Collections.swap(members, 0, myIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the current earpiece/speaker choice each time the screen returns, overriding
        // the route set in onCreate.
        headPhoneChange();
        try {
            if (isNeedFinished) {
                finish();
                isNeedFinished = false;
            } else {
                // The first resume after agreement connects to the room and starts the 30-second
                // wait for other participants.
                if (isAgreeVoice) {
                    if (!isInit) {
                        agreeVoice();
                        isInit = true;
                        startTimer();
                    }
                }
                // A pending declined user is consumed exactly once: removed from the grid, then
                // the static is cleared.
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
     * Background wait of about 30 seconds (one sleep per step while waitSencond rises from 1 to
     * 31). If no one else is in members by then, the call is torn down; either way timerEnd is set
     * so later departures can end the call.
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
                    // stopTimer sets timerEnd first, so a torn-down screen skips this check even
                    // though the loop still finishes.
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

    private void stopTimer() {
        // Pushing the counter past 30 makes the timer loop exit after its current one-second
        // sleep.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results reach the switch, whose single default branch hands them to the
        // superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * Produces a leading-comma list; for members [7, 9] it returns ",7,9". Used as the member
     * field of the 0453 leave message.
     */
    private String getMembersID() {
        String memberids = "";
        try {
            for (int i = 0; i < members.size(); i++) {
                memberids += "," + members.get(i).getID();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return memberids;
    }

    private void resisterHeadSetBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HEADSET_PLUG_ACTION);
        registerReceiver(headSetBroadcastReceiver, intentFilter);
    }

    private class HeadSetBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (TextUtils.equals(intent.getAction(), HEADSET_PLUG_ACTION)) {
                    // state 0 (unplugged) turns the speaker on unless the earpiece toggle is on;
                    // state 1 (plugged) always turns it off; -1 or any other value changes
                    // nothing.
                    int state = intent.getIntExtra("state", -1);
                    switch (state) {
                        case 0://拔出
                            audioManager.setSpeakerphoneOn(!isHeadphone);
                            break;
                        case 1://插入
                            audioManager.setSpeakerphoneOn(false);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        time_text = (TextView) findViewById(R.id.time_text);
        relativeLayout = (RelativeLayout) findViewById(R.id.mGLSurfaceView);
        //关闭
        single_video_close = (ImageView) findViewById(R.id.single_video_close);
        // Close sends the 0453 leave message with the current member list on a background thread
        // and tears down at once without waiting for the send.
        single_video_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PushService.sendAudioMultChatMessage("0453", AccountManager.getLoginUser().getID(), "", multID, "", getMembersID(), Guid);
                        }
                    }).start();
                    onFinishActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //邀请
        single_video_invite = (ImageView) findViewById(R.id.single_video_invite);
        single_video_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MultAudioChatActivity.this, MultAudioSelectMemberActivity.class);
                // Opens the member picker for this group; its result only reaches the superclass,
                // and new participants appear through room notifications instead.
                intent.putExtra("groupid", groupBaseInfo.getId());
                intent.putExtra("isAddFriend", true);
                startActivityForResult(intent, SELECT_MEMBER_REQUEST);
            }
        });
        //听筒
        single_video_headphone = (ImageView) findViewById(R.id.single_video_headphone);
        single_video_headphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Flips the earpiece mode, swaps the icon to match, and headPhoneChange
                    // applies the new route right away.
                    isHeadphone = !isHeadphone;
                    if (isHeadphone) {
                        single_video_headphone.setImageResource(R.drawable.single_video_headphone_on);
                    } else {
                        single_video_headphone.setImageResource(R.drawable.single_video_headphone_off);
                    }
                    headPhoneChange();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Takes comma-separated user IDs. On the UI thread each ID not already in members and found
     * among the group's visible members gets a cloned user, a tile sharing the root EGL context, a
     * place in the layout and a map entry. IDs outside the group or already present are skipped,
     * and an empty string does nothing.
     */
    private void addmembers(final String id) {
        try {
            if (!TextUtils.isEmpty(id)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String[] ids = id.split(",");
                            for (int i = 0; i < ids.length; i++) {
                                if (!isContainMember(ids[i])) {
                                    for (int j = 0; j < groupBaseInfo.getVisiableMemberUsers().size(); j++) {
                                        if (TextUtils.equals(ids[i], groupBaseInfo.getVisiableMemberUsers().get(j).getID())) {
                                            LoginUser loginUser = groupBaseInfo.getVisiableMemberUsers().get(j).cloneLoginUser();
                                            members.add(loginUser);
                                            MultAudioHeadRelativeLayout view = new MultAudioHeadRelativeLayout(MultAudioChatActivity.this, loginUser, bitmapCache);
                                            view.init(rootEglBase.getEglBaseContext(), null);
                                            view.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                                            relativeLayout.addView(view);
                                            multAudioHashMap.put(loginUser.getID(), view);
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
                // Relayout happens after the add either way: off the UI thread both runnables are
                // queued in order, and on it runOnUiThread runs both immediately in order.
                initLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initVideo() throws Throwable {
        // The handler is bound to the thread running onCreate (the UI thread), so offerWhenReady
        // posted through it later runs there.
        mHandler = new Handler();
        WindowManager wm = getWindowManager();
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // Screen width is the only size input for the grid; every tile is a square fraction of it.
        screenWidth = point.x;

        // One EGL base is shared by the local tile and every remote tile; onDestroy releases it.
        rootEglBase = EglBase.create();
        // headView is the local user's tile and is later handed to NBMWebRTCPeer as the local
        // renderer.
        headView = new MultAudioHeadRelativeLayout(this, AccountManager.getLoginUser(), bitmapCache);
        headView.init(rootEglBase.getEglBaseContext(), null);
        headView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        relativeLayout.addView(headView);
        initLayout();
    }

    /**
     * Tiles are half the screen width for up to four members (two columns) and a third for five or
     * more (three columns). headView is pinned at (0,0); each member's tile is then placed by its
     * list index, and the local user, having no map entry, is skipped by updatePosition.
     */
    private synchronized void initLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int x, y, width, height;
                    if (members.size() <= 4) {
                        x = 0;
                        y = 0;
                        width = screenWidth / 2;
                        height = screenWidth / 2;
                    } else {
                        x = 0;
                        y = 0;
                        width = screenWidth / 3;
                        height = screenWidth / 3;
                    }
                    if (width != 0 && height != 0) {
                        headView.setSize(width, height, x, y);
                    }
                    for (int i = 0; i < members.size(); i++) {
                        LoginUser loginUser = members.get(i);
                        updatePosition(getPosition(loginUser.getID()), members.size(), multAudioHashMap.get(loginUser.getID()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void updatePosition(int position, int totalCount, MultAudioHeadRelativeLayout relativeLayout) {
        try {
            int line, column, x, y, width, height;
            if (totalCount <= 4) {
                // Example with screenWidth 1080 and 3 members: position 2 gives row 1, column 0,
                // so x=0, y=540, size 540. With 5 members, position 4 gives row 1, column 1, so
                // x=360, y=360, size 360.
                line = position / 2;
                column = position % 2;

                x = screenWidth * column / 2;
                y = screenWidth * line / 2;
                width = screenWidth / 2;
                height = screenWidth / 2;
            } else {
                line = position / 3;
                column = position % 3;

                x = screenWidth * column / 3;
                y = screenWidth * line / 3;
                width = screenWidth / 3;
                height = screenWidth / 3;
            }
            // Leaves the view untouched when the width is not known yet or the member has no tile.
            if (width == 0 || height == 0 || relativeLayout == null) {
                return;
            }
            relativeLayout.setSize(width, height, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search of members by ID; returns -1 when the ID is not present.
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
     * Searches the group's full member list, not the call's members, so it can name users who
     * already left the grid. The group info is fetched again on each call; null comes back when
     * nothing matches or the lookup throws.
     */
    private LoginUser getMemberByID(String ta) {
        LoginUser loginUser = null;
        try {
            GroupBaseInfo groupBaseInfo = GroupStatic.getGroupBaseInfo(multID);
            for (int k = 0; k < groupBaseInfo.getMemberUsers().size(); k++) {
                if (TextUtils.equals(ta, groupBaseInfo.getMemberUsers().get(k).getID())) {
                    loginUser = groupBaseInfo.getMemberUsers().get(k).cloneLoginUser();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginUser;
    }

    /**
     * Drops only the first entry with this ID, removes its tile from the layout and closes the
     * peer connection named by that user ID.
     */
    private void removeMemberByID(String ta) {
        try {
            for (int i = 0; i < members.size(); i++) {
                if (TextUtils.equals(members.get(i).getID(), ta)) {
                    members.remove(i);
                    relativeLayout.removeView(multAudioHashMap.get(ta));
                    if (nbmWebRTCPeer != null) {
                        nbmWebRTCPeer.closeConnection(ta);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs teardown here if nothing else did, then empties the shared member list and stops
        // the wait timer before releasing the EGL base the tiles used.
        if (!isFinished) {
            onFinishActivity();
        }
        members.clear();
        stopTimer();
        if (rootEglBase != null) {
            rootEglBase.release();
            rootEglBase = null;
        }
        super.onDestroy();
    }

    public void onGuanBi() {
        try {
            endCall();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Teardown order on the UI thread: mark finished, drop keep-screen-on, reset audio through
     * AudioManagerUtil, unregister the headset receiver, stop push delivery, end the call, then
     * finish, which calls endCall again but skips the peer and socket steps because they are
     * already cleared.
     */
    private void onFinishActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    isFinished = true;
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    AudioManagerUtil.init(MultAudioChatActivity.this);
                    // Unregistering throws IllegalArgumentException when the receiver was never
                    // registered or is already gone, as on the early-exit paths in onCreate; it is
                    // caught so teardown continues.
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
        boolean b;
        // Back behaves like the close button: it sends 0453, tears down and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushService.sendAudioMultChatMessage("0453", AccountManager.getLoginUser().getID(), "", multID, "", getMembersID(), Guid);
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
     * On the UI thread removes the user, reflows the grid and, once the initial wait is over, ends
     * the call if only the local user remains; before that, the timer thread handles the alone
     * case.
     */
    public void remove(final String ta) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeMemberByID(ta);
                    initLayout();
                    if (members.size() == 1 && timerEnd) {
                        onFinishActivity();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isContainMember(String ta) {
        try {
            for (int i = 0; i < members.size(); i++) {
                if (TextUtils.equals(members.get(i).getID(), ta)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isHeadphone = true;

    public void headPhoneChange() {
        try {
            // Earpiece mode: speaker off, communication mode, and the music stream is set to three
            // times the voice-call volume (voice volume 4 gives music 12). This branch uses a
            // local AudioManager, the other branch the field.
            if (isHeadphone) {
                final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) * 3, AudioManager.FLAG_PLAY_SOUND);
            } else {
                // Speaker mode: microphone unmuted, speaker on and normal audio mode.
                audioManager.setMicrophoneMute(false);
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isCounting = false;
    private int second = 0;

    /**
     * Called for each remote subscription; isCounting lets only the first call start the counting
     * thread, which ticks once a second until finish() clears the flag.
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

    private String timeString = "00:00";

    private void showCountText(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Formats elapsed seconds as mm:ss: 125 gives "02:05". Minutes are not capped,
                    // so 6000 gives "100:00". timeString is kept for the duration report in
                    // finish().
                    int min = count / 60;
                    int seconed = count % 60;
                    String minString = min + "";
                    String secondString = seconed + "";
                    if (min < 10) {
                        minString = "0" + minString;
                    }
                    if (seconed < 10) {
                        secondString = "0" + secondString;
                    }
                    MultAudioChatActivity.this.timeString = minString + ":" + secondString;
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
            // Stops the counter and reports the last displayed duration only if at least one
            // second was counted, then ends the call before the superclass finishes.
            if (second != 0) {
                CustomServiceStatic.sendCommunicationTime(11, "0105", AccountManager.getLoginUser().getID(), multID, true, timeString);
            }
            endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }


    private void initRoom() {
        // A fresh request-id mapping and LooperExecutor are created per room, and the room API is
        // built with the URL from Conn and this activity as listener.
        videoRequestUserMapping = new HashMap<>();

        executor = new LooperExecutor();
        executor.requestStart();

        String wsUri = Conn.webRtcRoomUrl;
        kurentoRoomAPI = new KurentoRoomAPI(executor, wsUri, this);

        // Load the trusted server certificate from assets
        try {
            // Reads an X.509 certificate from the client.cer asset and registers it with the room
            // API under the alias "ca"; if loading fails, the error is logged and the connection
            // goes ahead.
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
        // Connection is asynchronous; onRoomConnected continues with the join.
        if (!kurentoRoomAPI.isWebSocketConnected()) {
            kurentoRoomAPI.connectWebSocket();
        }
    }

    private void joinRoom() {
        // To join: id: user name, and media: publish
        if (kurentoRoomAPI.isWebSocketConnected()) {
            // Joins with the local user ID as name and Guid as room name; the reply is recognised
            // in onRoomResponse by comparing its id with roomId.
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

    @Override
    public void onRoomNotification(RoomNotification notification)  {
        try {
            // sendMessage notifications are ignored. Departures read the user from "name", while
            // joins and publishes read it from "id"; a missing key throws and is caught below.
            Map<String, Object> map = notification.getParams();
            if(!notification.getMethod().equals("sendMessage")) {
                if (notification.getMethod().equals("participantLeft")) {
                    String user = map.get("name").toString();
                    // remove view of this peerId
                    remove(user);
                } else if (notification.getMethod().equals("participantJoined")) {
                    String user = map.get("id").toString();
                    addmembers(user);

                } else if (notification.getMethod().equals("participantPublished")) {
                    // Marks the publisher as pending, makes sure it has a tile and schedules
                    // offerWhenReady four seconds later to subscribe to it.
                    String user = map.get("id").toString();
                    synchronized (MultAudioChatActivity.class) {
                        userPublishList.put(user, true);
                    }
                    addmembers(user);

                    mHandler.postDelayed(offerWhenReady, 4000);
                } else if (notification.getMethod().equals("iceCandidate")) {
                    // There is an ice candidate from SFU available
                    String sdpMid = map.get("sdpMid").toString();
                    int sdpMLineIndex = Integer.valueOf(map.get("sdpMLineIndex").toString());
                    String candidate = map.get("candidate").toString();

                    IceCandidate ic = new IceCandidate(sdpMid, sdpMLineIndex, candidate);

                    // While the local stream is still being published, remote candidates go to the
                    // local connection named by the own ID; otherwise to the connection named by
                    // the notification's endpointName.
                    if (callState == CallState.PUBLISHING || callState == CallState.PUBLISHED) {
                        nbmWebRTCPeer.addRemoteIceCandidate(ic, AccountManager.getLoginUser().getID());
                    } else {
                        nbmWebRTCPeer.addRemoteIceCandidate(ic, notification.getParam("endpointName").toString());
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void onRoomResponse(RoomResponse response) {
        try {
            // The join reply lists users already in the room; the shared map is replaced by a copy
            // and its keys become an ID list for addmembers. Example keys 7 and 9 give ",7,9", and
            // dropping the first comma gives "7,9".
            if(response.getMethod() == KurentoRoomAPI.Method.JOIN_ROOM) {
                userPublishList = new HashMap<>(response.getUsers());
                String id = "";
                Iterator iterator = userPublishList.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Boolean> entry = (Map.Entry<String, Boolean>) iterator.next();
                    id += ","+entry.getKey();
                }
                id = id.replaceFirst(",", "");
                addmembers(id);
            }
            // Verify request id
            int requestId = response.getId();
            // The join reply's id equals roomId, which starts WebRTC on the UI thread.
            if (response.getId() == roomId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initWebRTC();
                    }
                });
            }
            // Answers to a publish or receive request arrive here, with the SDP built from the
            // first sdpAnswer value. The publish answer moves PUBLISHING to PUBLISHED, is applied
            // to the own connection and schedules offerWhenReady for publishers already pending.
            // In WAITING_REMOTE_USER the answer goes to the connection recorded for that request
            // id.
            if (requestId == publishVideoRequestId || videoRequestUserMapping.containsKey(requestId)) {
                SessionDescription sd = new SessionDescription(SessionDescription.Type.ANSWER, response.getValue("sdpAnswer").get(0));
                if (callState == CallState.PUBLISHING) {
                    callState = CallState.PUBLISHED;
                    nbmWebRTCPeer.processAnswer(sd, AccountManager.getLoginUser().getID());

                    mHandler.postDelayed(offerWhenReady, 4000);
                } else if (callState == CallState.WAITING_REMOTE_USER) {
                    String connectionId = videoRequestUserMapping.get(requestId);
                    nbmWebRTCPeer.processAnswer(sd, connectionId);
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Under the class lock, generates an offer for every user still marked true and flips the mark
     * to false, so each publish notification leads to at most one subscription.
     */
    private Runnable offerWhenReady = new Runnable() {
        @Override
        public void run() {
            synchronized (MultAudioChatActivity.class) {
                Iterator iterator = userPublishList.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Boolean> entry = (Map.Entry<String, Boolean>) iterator.next();
                    if (entry.getValue()) {
                        GenerateOfferForRemote(entry.getKey());
                        entry.setValue(false);
                    }
                }
            }
        }
    };

    private void initWebRTC() {
        // Registers this activity as observer of the room API before the peer starts so signalling
        // callbacks reach it.
        kurentoRoomAPI.addObserver(this);

        // Media setup: OpenGL ES rendering, Opus audio, VP8 video at 640x480 RGB_888 and 15 fps,
        // front camera; video is switched off later in onInitialize.
        NBMMediaConfiguration peerConnectionParameters = new NBMMediaConfiguration(NBMMediaConfiguration.NBMRendererType.OPENGLES, NBMMediaConfiguration.NBMAudioCodec.OPUS, 0, NBMMediaConfiguration.NBMVideoCodec.VP8, 0, new NBMMediaConfiguration.NBMVideoFormat(640, 480, PixelFormat.RGB_888, 15), NBMMediaConfiguration.NBMCameraPosition.FRONT);

        nbmWebRTCPeer = new NBMWebRTCPeer(peerConnectionParameters, MultAudioChatActivity.this, headView, MultAudioChatActivity.this);

        // initialize() completes through onInitialize, which issues the local publish offer; the
        // state is already PUBLISHING so that offer takes the publish branch.
        nbmWebRTCPeer.initialize();
        callState = CallState.PUBLISHING;
    }

    private void GenerateOfferForRemote(String remote_name) {
        try {
            // After this, ICE candidates and SDP offers generated by the peer go down the
            // remote-subscription branch.
            nbmWebRTCPeer.generateOffer(remote_name, false);
            callState = CallState.WAITING_REMOTE_USER;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void endCall() {

        // Chiudere la connessione con il client
        callState = CallState.IDLE;

        try {
            // Nulling the peer lets a repeated endCall skip this block.
            if (nbmWebRTCPeer != null) {
                nbmWebRTCPeer.stopLocalMedia();
                nbmWebRTCPeer.close();
                nbmWebRTCPeer = null;
            }

            // The room is left only while the socket is still up; afterwards the executor driving
            // the room API is stopped.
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
    public void onBufferedAmountChange(long arg0, NBMPeerConnection arg1, DataChannel arg2) {

    }

    @Override
    public void onDataChannel(DataChannel arg0, NBMPeerConnection arg1) {

    }

    @Override
    public void onIceCandidate(IceCandidate arg0, NBMPeerConnection connection) {
        // Candidate requests use the id one above the latest publish/receive id. While publishing
        // they are sent under the own user ID, otherwise under the connection id, which is the
        // remote user's name.
        int sendIceCandidateRequestId = publishVideoRequestId + 1;

        if (callState == CallState.PUBLISHING || callState == CallState.PUBLISHED) {
            kurentoRoomAPI.sendOnIceCandidate(AccountManager.getLoginUser().getID(), arg0.sdp, arg0.sdpMid, Integer.toString(arg0.sdpMLineIndex), sendIceCandidateRequestId);
        } else {
            kurentoRoomAPI.sendOnIceCandidate(connection.getConnectionId(), arg0.sdp, arg0.sdpMid, Integer.toString(arg0.sdpMLineIndex), sendIceCandidateRequestId);
        }
    }

    @Override
    public void onIceStatusChanged(PeerConnection.IceConnectionState arg0, NBMPeerConnection arg1) {

    }

    @Override
    public void onInitialize() {
        // If teardown began before the peer finished starting, the call is ended instead of
        // published. Otherwise video is disabled for an audio-only call and the local offer is
        // generated; it returns in onLocalSdpOfferGenerated.
        if (isFinished) {
            endCall();
        } else {
            nbmWebRTCPeer.enableVideo(false);
            nbmWebRTCPeer.generateOffer(AccountManager.getLoginUser().getID(), true);
        }
    }

    @Override
    public void onLocalSdpAnswerGenerated(SessionDescription arg0, NBMPeerConnection arg1) {

    }

    @Override
    public void onLocalSdpOfferGenerated(SessionDescription sessionDescription, NBMPeerConnection connection) {

        // Publish path: bumps the id and sends the offer; its answer is matched through
        // publishVideoRequestId. Example: the publish uses id 1, the first remote subscription id
        // 2.
        if (callState == CallState.PUBLISHING || callState == CallState.PUBLISHED) {
            publishVideoRequestId++;
            kurentoRoomAPI.sendPublishVideo(sessionDescription.description, false, publishVideoRequestId);
        } else {
            // Subscription path: records request id to user so the answer reaches the right
            // connection, requests that user's "webcam" stream, and treats the call as connected
            // by stopping the ring and starting the clock.
            publishVideoRequestId++;
            String username = connection.getConnectionId();
            videoRequestUserMapping.put(publishVideoRequestId, username);
            kurentoRoomAPI.sendReceiveVideoFrom(username, "webcam", sessionDescription.description, publishVideoRequestId);
            stopRing();
            connectSuccess();
        }
    }

    @Override
    public void onMessage(DataChannel.Buffer arg0, NBMPeerConnection arg1, DataChannel arg2) {

    }

    @Override
    public void onPeerConnectionError(String arg0) {

    }

    @Override
    public void onRemoteStreamAdded(MediaStream arg0, NBMPeerConnection arg1) {
        try {
            // Remote audio is attached to the user's tile only when that user has one; streams for
            // users without a tile are not rendered.
            String username = arg1.getConnectionId();
            if(multAudioHashMap.get(username) != null) {
                nbmWebRTCPeer.attachRendererToRemoteStream(multAudioHashMap.get(username), arg0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemoteStreamRemoved(MediaStream arg0, NBMPeerConnection arg1) {
    }

    @Override
    public void onStateChange(NBMPeerConnection arg0, DataChannel arg1) {

    }


    /**
     * States of the local call as this class moves from publishing its own stream to subscribing
     * to others; IDLE is set on teardown.
     */
    private enum CallState {
        IDLE, PUBLISHING, PUBLISHED, WAITING_REMOTE_USER, RECEIVING_REMOTE_USER
    }


}
