/*
 * A one-to-one WebRTC voice call screen that either places a call or answers one. It reads the
 * target user id and caller flag from the intent and builds one PeerConnectionFactory and a local
 * stream holding one audio track. Call signalling arrives as push strings in pushDataListener,
 * which creates or finds SingleAudioRTC wrappers in duoRTClist and hands them SDP answers and ICE
 * candidates on the UI thread. The caller side rings and hangs up by itself after about 30 seconds
 * unanswered. Speaker or earpiece routing is shared between headPhoneChange and the headset
 * receiver through isHeadSet and isHeadphone, and finish reports the call time once the timer has
 * run.
 */
package com.ralnozo.rideeasy.customserver.audio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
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
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.customserver.CustomServiceStatic;
import com.ralnozo.rideeasy.customserver.audio.view.RelativeLayoutView;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.friend.FriendStatic;
import com.ralnozo.rideeasy.push.PushDataListener;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.push.SocketConn;
import com.ralnozo.rideeasy.util.AudioManagerUtil;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;

public class SingleAudioChatActivity extends BaseActivity {


    /**
     * Inner receiver so it can update this activity's isHeadSet and use its audioManager field; it
     * is registered in resisterHeadSetBroadcast and unregistered in onDestroy.
     */
    private HeadSetBroadcastReceiver headSetBroadcastReceiver = new HeadSetBroadcastReceiver();
    /**
     * Used both to build the receiver's IntentFilter and to check the action inside onReceive.
     */
    private static final String HEADSET_PLUG_ACTION = "android.intent.action.HEADSET_PLUG";
    public static final String VIDEO_TRACK_ID = "video_track_id";
    public static final String AUDIO_TRACK_ID = "audio_track_id";
    public static final String LOCAL_MEDIA_STREAM_ID = "local_media_stream_id";
    private PeerConnectionFactory peerConnectionFactory;// 管理类，用于初始化音视频、创建peerconnection等。
    /**
     * Holds the result of initializeAndroidGlobals; when it is false, peerConnectionFactory and
     * mediaStream stay null.
     */
    boolean boo = false;
    private AudioTrack localAudioTrack;// 本地音频轨
    private MediaStream mediaStream;// 多媒体流，用于管理音视频轨
    int ii = 100;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * onCreate replaces this with the "toUserId" extra and finishes the screen when the extra is
     * empty or missing.
     */
    private String toUserId = "";// 对方用户id
    private boolean isSendVideo = false;//判断是主动还是呼叫

    /**
     * Created lazily by onHuJiao or rtcAdd, and each entry is stopped by onGuanBi.
     */
    private List<SingleAudioRTC> duoRTClist;

    //全局的button
    private ImageView single_video_invite;//听筒/扬声器切换
    private RelativeLayoutView relativeLayoutView;
    private ImageView imageView;
    private ImageView single_video_close;//关闭

    /**
     * Created only on the calling side in onCreate, so on the answering side both the player and
     * the vibrator stay null and every use checks for that.
     */
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;

    private AudioManager audioManager;

    /**
     * Keeps the timeout loop in startWaitReceive running; the close button, the back key,
     * connectSuccess, finish and onDestroy all clear it.
     */
    private boolean isWaitReceive = false;

    private int waitSecond = 0;

    /**
     * Starts a background thread that counts one tick per second. On the 31st tick waitSecond
     * becomes 31, which is greater than 30, so the loop clears the flag and ends. It then clicks
     * the close button on the UI thread, which sends the hang-up message.
     */
    private void startWaitReceive() {
        isWaitReceive = true;
        waitSecond = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isWaitReceive) {
                        SystemClock.sleep(1000);
                        waitSecond++;
                        if (waitSecond > 30) {
                            isWaitReceive = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // performClick only sends the hang-up if the close
                                        // listener is attached, and initView attaches it 3 seconds
                                        // after start.
                                        single_video_close.performClick();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The listener is added before setup so signalling that arrives while the screen is
            // being built still reaches pushDataListener; onDestroy removes it.
            PushService.addPushDataListener(pushDataListener);
            super.onCreate(savedInstanceState);
            Window win = getWindow();
            // These flags let the call screen wake the device and appear over the lock screen, and
            // keep the screen on until onDestroy clears FLAG_KEEP_SCREEN_ON.
            win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.single_audio_layout);
            bitmapCache = new BitmapCache(SingleAudioChatActivity.this);
            toUserId = getIntent().getStringExtra("toUserId");
            isSendVideo = getIntent().getBooleanExtra("isSendVideo", false);
            // These static flags are reset on every create so values left from an earlier call are
            // not read in onResume.
            isNeedRemove = false;
            isNeedFinished = false;
            isAgreed = false;
            if (TextUtils.isEmpty(toUserId)) {
                finish();
                showToastOnActivity("用户错误");
            } else {
                // The answering side opens SingleDealAudioRequestActivity for a result with
                // request code 1; onActivityResult handles what it returns.
                if (!isSendVideo) {
                    Intent intent = new Intent(SingleAudioChatActivity.this, SingleDealAudioRequestActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivityForResult(intent, 1);
                }
                // Routing is set up first because headPhoneChange and the receiver depend on
                // isHeadSet and audioManager. initVideo must finish before any SingleAudioRTC is
                // built, since each wrapper receives the factory and the stream.
                resisterHeadSetBroadcast();
                initView();//界面
                initVideo();//音频初始化
                initData();
                // On the calling side this starts the 30 second timeout and the ring, then sends
                // "0350" with the user's own id and the target id.
                if (isSendVideo) {
                    startWaitReceive();
                    mediaPlayer = new MediaPlayer();
                    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    ring();
                    CustomServiceStatic.sendMessageResult(11, "0350", AccountManager.getLoginUser().getID(), toUserId, SingleAudioChatActivity.this, false);
                }
            }
        } catch (Throwable ex) {
            // Any error during setup closes the screen.
            finish();
            ex.printStackTrace();
        }
    }

    /**
     * Loads the friend's head image into an ImageView that is not shown. The bitmap callback then
     * uses the image as the background of relativeLayoutView. The cached local file is used when
     * ImageUtils says it matches the service image; otherwise the image is downloaded and shown
     * through downLoadImageFilePlay.show. If the friend is not found, the background is left
     * unchanged.
     */
    private void initData() {
        imageView = new ImageView(SingleAudioChatActivity.this);
        LoginUser loginUser = FriendStatic.getFriendUser(toUserId);
        if (loginUser != null) {
            if (!TextUtils.isEmpty(loginUser.getLocalHeadImg()) && ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(), loginUser.getLocalHeadImg())) {
                // The tag is set to the local path so the tag check in callback accepts this
                // bitmap.
                this.imageView.setTag(loginUser.getLocalHeadImg());
                bitmapCache.displayBmp(this.imageView, "", loginUser.getLocalHeadImg(), callback);
            } else {
                ImageUtils.downloadAsyncTask(imageView, loginUser.getServiceHeadImg(), downLoadImageFilePlay);
            }
        }
    }

    @Override
    protected void onPause() {
        try {
            stopRing();
            if (mediaPlayer != null) {
                // Releasing after stopRing frees the player whenever the screen is paused.
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Repeats the vibration pattern from index 0: wait 1 s, vibrate 2 s, pause 1 s, vibrate 2 s.
     * Plays the default ringtone in a loop on the ring stream, but only when ring volume is not
     * zero. Failures are printed and ignored.
     */
    private void ring() {
        try {
            // Stopping first keeps repeated calls from stacking a second vibration or playback.
            stopRing();
            long[] pattern = {1000, 2000, 1000, 2000};
            vibrator.vibrate(pattern, 0);
            Uri alert = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
                // Resetting puts the player back in its idle state so setDataSource can be called
                // again.
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mediaPlayer.setLooping(true);
                mediaPlayer.setDataSource(SingleAudioChatActivity.this, alert);
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopRing() {
        try {
            if (vibrator != null) vibrator.cancel();
            if (mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the first speaker state from the wired headset: speaker off when a headset is
     * plugged in, on otherwise. Then it registers for plug events.
     */
    private void resisterHeadSetBroadcast() {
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

    private TextView time_text;

    /**
     * 初始化全局view
     */
    private void initView() {
        time_text = (TextView) findViewById(R.id.time_text);
        relativeLayoutView = (RelativeLayoutView) findViewById(R.id.mGLSurfaceView);
        single_video_close = (ImageView) findViewById(R.id.single_video_close);
        // The hang-up listener is attached after 3000 ms, so taps before then do nothing. When
        // attached, it stops the timeout loop and sends "0353" to the target.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                single_video_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isWaitReceive = false;
                        CustomServiceStatic.sendMessageResult(11, "0353", AccountManager.getLoginUser().getID(), toUserId, SingleAudioChatActivity.this, true);
                    }
                });
            }
        }, 3000);
        single_video_invite = (ImageView) findViewById(R.id.single_video_invite);
        // Flips between earpiece (isHeadphone true, the default) and speaker, updates the icon,
        // and applies the new routing.
        single_video_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    isHeadphone = !isHeadphone;
                    if (isHeadphone) {
                        single_video_invite.setImageResource(R.drawable.single_video_headphone_on);
                    } else {
                        single_video_invite.setImageResource(R.drawable.single_video_headphone_off);
                    }
                    headPhoneChange();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化音频
     */
    private void initVideo() throws Throwable {
        // The factory, audio source, track and local stream are built only when global
        // initialization succeeds. The one stream is shared by every SingleAudioRTC built later.
        boo = PeerConnectionFactory.initializeAndroidGlobals(getApplicationContext(), true, true, true);
        if (boo) {
            peerConnectionFactory = new PeerConnectionFactory();
            MediaConstraints audioConstraints = new MediaConstraints();
            AudioSource audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
            localAudioTrack = peerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
            mediaStream = peerConnectionFactory.createLocalMediaStream(LOCAL_MEDIA_STREAM_ID);
            mediaStream.addTrack(localAudioTrack);
        }
    }

    @Override
    protected void onResume() {
        // Routing is applied again on every resume. The screen closes if isNeedFinished was set
        // while it was away. The timeout restarts if a call was agreed, the call timer is not
        // running and no wait loop is active.
        headPhoneChange();
        if (isNeedFinished)
            finish();
        if (isAgreed && !isCounting && !isWaitReceive)
            startWaitReceive();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled: a null data intent closes the screen. Other result codes skip
        // super as well.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 呼叫
     */
    public void onHuJiao() {
        // Builds a wrapper with the user's own id first and the target second, stores it so
        // onGuanBi can stop it, then starts the call. It runs on the push thread when a "1351"
        // message arrives.
        SingleAudioRTC rtc = new SingleAudioRTC(this, peerConnectionFactory, mediaStream, String.valueOf(AccountManager.getLoginUser().getID()), String.valueOf(toUserId));
        if (duoRTClist == null) duoRTClist = new ArrayList<SingleAudioRTC>();
        duoRTClist.add(rtc);
        rtc.onHuJiao();
    }

    /**
     * 关闭
     */
    public void onGuanBi() {
        // Stops every wrapper, then disposes the factory and sets it to null so a second call
        // skips disposal.
        try {
            if (duoRTClist != null) {
                SingleAudioRTC duortc;
                for (int iRtc = 0; iRtc < duoRTClist.size(); iRtc++) {
                    duortc = duoRTClist.get(iRtc);
                    duortc.onStop();
                }
            }
            if (peerConnectionFactory != null) {
                peerConnectionFactory.dispose();
                peerConnectionFactory = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找双方对应的连接，没有则新建
     */
    private SingleAudioRTC rtcAdd(String wo, String ta) {
        // An entry matches when both ids appear among its wo and ta in either order. For example,
        // an entry with wo=A and ta=B is returned for rtcAdd(B, A). A new wrapper is marked
        // mIsCalled and added to the list.
        if (duoRTClist == null) duoRTClist = new ArrayList<SingleAudioRTC>();
        SingleAudioRTC returnRTC = null;
        SingleAudioRTC duortc;
        for (int iRtc = 0; iRtc < duoRTClist.size(); iRtc++) {
            duortc = duoRTClist.get(iRtc);
            if ((duoRTClist.get(iRtc).wo.equals(wo) || duoRTClist.get(iRtc).ta.equals(wo))
                    && (duoRTClist.get(iRtc).wo.equals(ta) || duoRTClist.get(iRtc).ta.equals(ta))
                    ) {
                returnRTC = duortc;
                break;
            }
        }
        if (returnRTC == null) {
            returnRTC = new SingleAudioRTC(SingleAudioChatActivity.this, peerConnectionFactory, mediaStream, wo, ta);
            returnRTC.mIsCalled = true;
            if (duoRTClist == null) duoRTClist = new ArrayList<SingleAudioRTC>();
            duoRTClist.add(returnRTC);
        }
        return returnRTC;
    }

    @Override
    protected void onDestroy() {
        try {
            // Stops the wait loop, clears keep-screen-on, unregisters the receiver, removes the
            // push listener and closes the connections. Unregistering throws
            // IllegalArgumentException when onCreate finished early with an empty id and never
            // registered the receiver, so that case is caught here.
            isWaitReceive = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            super.onDestroy();
            AudioManagerUtil.init(SingleAudioChatActivity.this);
            try {
                unregisterReceiver(headSetBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            PushService.removePushDataListener(pushDataListener);
            onGuanBi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // The back key sends the same "0353" hang-up as the close button, then passes the key to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//用户点退出键
            isWaitReceive = false;
            CustomServiceStatic.sendMessageResult(11, "0353", AccountManager.getLoginUser().getID(), toUserId, SingleAudioChatActivity.this, true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * isHeadSet follows the wired headset state; isHeadphone is the user's earpiece choice.
     */
    private boolean isHeadSet = false;
    private boolean isHeadphone = true;

    /**
     * Earpiece mode turns the speaker off, switches to MODE_IN_COMMUNICATION and sets the music
     * volume to three times the voice-call volume; for example, voice volume 4 asks for music
     * volume 12. Speaker mode unmutes the mic, turns the speaker on and uses MODE_NORMAL. A
     * plugged headset turns the speaker off last, overriding either choice.
     */
    public void headPhoneChange() {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (isHeadphone) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) * 3,AudioManager.FLAG_PLAY_SOUND);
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
     * Ends the unanswered-call timeout, applies the routing again and starts the call timer thread
     * once; isCounting blocks a second thread.
     */
    public void connectSuccess() {
        isWaitReceive = false;
        headPhoneChange();
        if (!isCounting) {
            isCounting = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (isCounting) {
                            // second is raised before it is shown, so the first display reads
                            // 00:01.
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
     * Formats seconds as mm:ss on the UI thread; for example, 125 gives min 2 and second 5, shown
     * as "02:05". Minutes are not wrapped, so 3600 shows "60:00". The text is kept in timeString
     * for finish.
     */
    private void showCountText(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int min = count / 60;
                    int second = count % 60;
                    String minString = "" + min;
                    String secondString = "" + second;
                    if (min < 10) minString = "0" + minString;
                    if (second < 10) secondString = "0" + secondString;
                    timeString = minString + ":" + secondString;
                    time_text.setText(timeString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean isCounting = false;
    private int second = 0;
    private String timeString = "00:00";

    @Override
    public void finish() {
        try {
            isWaitReceive = false;
            isCounting = false;
            if (second != 0)
                CustomServiceStatic.sendCommunicationTime(11, "0105", AccountManager.getLoginUser().getID(), toUserId, false, timeString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * These public static flags are reset in onCreate and read in onResume, so code outside this
     * class can set them between those calls.
     */
    public static boolean isNeedFinished = false;//是否执行finish方法
    public static boolean isAgreed = false;//是否同意过语音
    public static boolean isNeedRemove = false;

    /**
     * State 0 (unplugged) sets the speaker by the user's choice: on when isHeadphone is false.
     * State 1 (plugged) forces the speaker off. Any other value is ignored.
     */
    private class HeadSetBroadcastReceiver extends BroadcastReceiver {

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
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Together with strzf, this carries an SDP message that is split across pushes until its
     * closing brace arrives.
     */
    boolean isneedcontinue = false;
    String strzf = "";

    /**
     * 处理推送来的通话信令
     */
    private PushDataListener pushDataListener = new PushDataListener() {

        @Override
        public void pushData(String pushString) {
            try {
                // Removes the first "ぼ∨" separator and splits on the rest; for example,
                // "ぼ∨1351xぼ∨1353y" gives "1351x" and "1353y". Each piece is then handled by its
                // four-character prefix.
                pushString = pushString.replaceFirst("ぼ∨", "");
                String[] pushStrings = pushString.split("ぼ∨");
                for (int i = 0; i < pushStrings.length; i++) {
                    String stempString = pushStrings[i];
                    if (stempString.startsWith("1350")) {
                        //line string 开始对话
                    } else if (stempString.startsWith("1351")) {
                        //ready string 接受请求
                        SingleAudioChatActivity.this.stopRing();
                        // Answering stops the ring and starts the call on the push thread, not the
                        // UI thread.
                        onHuJiao();
                    } else if (stempString.startsWith("1352")) {
                        showToastOnActivity("对方拒绝请求");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    } else if (stempString.startsWith("1353")) {
                        showToastOnActivity("对方已挂断");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    } else if (stempString.startsWith("1302") || isneedcontinue) {
                        // sdp 可能分多段到达，拼接到以"}"结尾为止
                        if (!stempString.substring(stempString.length() - 1).equals("}")) {
                            strzf += stempString;
                            isneedcontinue = true;
                            continue;
                        } else {
                            strzf += stempString;
                            stempString = strzf;
                            strzf = "";
                        }
                        isneedcontinue = false;
                        // Two 20-character ids are read at offsets 24 and 4, so the JSON body
                        // starts at 44 (4 + 20 + 20). The id at 24 becomes wo and the one at 4
                        // becomes ta for a new wrapper.
                        String wo = SocketConn.TimeStartsubstring(stempString, 24, 20);//string 字符串20位
                        String ta = SocketConn.TimeStartsubstring(stempString, 4, 20);//string 字符串20位
                        final SingleAudioRTC returnRTC = rtcAdd(wo, ta);
                        // The "type" and "sdp" fields are parsed on the push thread, but the
                        // SessionDescription is built and applied on the UI thread.
                        final JSONObject json = new JSONObject(stempString.substring(44));
                        final String sdptype = (String) json.get("type");
                        final String sdpstr = (String) json.get("sdp");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    SessionDescription.Type type = SessionDescription.Type.fromCanonicalForm(sdptype);
                                    SessionDescription sdp = new SessionDescription(type, sdpstr);
                                    returnRTC.onYingDa(sdp);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (stempString.startsWith("1303")) {
                        //candidate
                        String wo = SocketConn.TimeStartsubstring(stempString, 24, 20);//string 字符串20位
                        String ta = SocketConn.TimeStartsubstring(stempString, 4, 20);//string 字符串20位
                        // The candidate JSON uses the same 44-character header; its "id", "label"
                        // and "candidate" fields become the IceCandidate's mid, line index and
                        // SDP.
                        final JSONObject json = new JSONObject(stempString.substring(44));
                        final SingleAudioRTC returnRTC = rtcAdd(wo, ta);
                        if (returnRTC != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        IceCandidate candidate = new IceCandidate((String) json.get("id"), json.getInt("label"), (String) json.get("candidate"));
                                        returnRTC.onCandidate(candidate);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                    // Clearing this after each handled piece means the continuation state survives
                    // only when the loop left through continue.
                    isneedcontinue = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * 头像图片下载回调
     */
    private DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {
        // Of these callbacks, only show does anything; the others have empty bodies.
        @Override
        public void downloadFileFinished(String localFileUrl) {

        }

        @Override
        public void downloadHeadPhotoFinished(ImageView imageView, String headImgUrl) {

        }

        /**
         * 将图片显示在相应View上
         * @param imageView
         * @param imageLocalUrl
         */
        @Override
        public void show(final ImageView imageView, final String imageLocalUrl) {
            try {
                // The tag is set before displaying so the tag check in callback accepts the
                // bitmap.
                imageView.setTag(imageLocalUrl);
                bitmapCache.displayBmp(imageView, "", imageLocalUrl, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void play(String localURL) {

        }

        @Override
        public void downloadVideoFinished(String localFileUrl, ImageView imageView) {

        }
    };

    private BitmapCache bitmapCache;
    /**
     * Uses the bitmap as the background of relativeLayoutView only when params[0] equals the
     * ImageView's tag, so a bitmap loaded for a different path is ignored. setBackgroundDrawable
     * is deprecated, which is why the warning is suppressed.
     */
    private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @SuppressWarnings("deprecation")
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap,
                              Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                if (url != null && url.equals((String) imageView.getTag())) {
                    relativeLayoutView.setBackgroundDrawable(new BitmapDrawable(
                            bitmap));

                }
            }
        }
    };
}
