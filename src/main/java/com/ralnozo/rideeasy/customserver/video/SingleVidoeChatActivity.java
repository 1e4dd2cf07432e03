/*
 * Runs a one-to-one WebRTC video call screen. onCreate checks the toUserId extra, routes audio by
 * headset state and builds one local stream of camera video and microphone audio; when isSendVideo
 * is set it rings, starts a 30-second unanswered timeout and sends a "0310" push, and otherwise it
 * opens SingleDealVideoRequestActivity for result. pushDataListener splits incoming socket text
 * into messages and acts on each one's four-character prefix: it starts a SingleRTC, finishes the
 * screen, or passes session descriptions and ICE candidates to the SingleRTC that rtcAdd finds for
 * the user pair. The camera and voice buttons swap tracks in that shared stream, connectSuccess
 * starts the call timer whose value finish reports, and onDestroy releases everything through
 * onGuanBi.
 */
package com.ralnozo.rideeasy.customserver.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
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
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.customserver.CustomServiceStatic;
import com.ralnozo.rideeasy.push.PushDataListener;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.push.SocketConn;
import com.ralnozo.rideeasy.util.AudioManagerUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * Call state lives in instance fields, while isNeedRemove, isNeedFinished and isAgreed are public
 * statics that onCreate resets to false and that code outside this class sets.
 */
public class SingleVidoeChatActivity extends BaseActivity {

    private AudioManager audioManager;
    /**
     * Same action string as Intent.ACTION_HEADSET_PLUG; onReceive checks it again before reading
     * the plug state.
     */
    private static final String HEADSET_PLUG_ACTION = "android.intent.action.HEADSET_PLUG";
    /**
     * Built with the activity, so the instance registered in onCreate is the same one unregistered
     * in onDestroy.
     */
    private HeadSetBroadcastReceiver headSetBroadcastReceiver = new HeadSetBroadcastReceiver();

    /**
     * Front camera capturer and its source; the camera-switch button disposes this pair and nulls
     * both fields before it opens the back pair, so only one pair is live at a time.
     */
    private VideoCapturer videoCapturer;
    private VideoSource videoSource;

    private VideoCapturer videoBackCapturer;
    private VideoSource videoBackSource;

    /**
     * Both local video tracks are created with the same VIDEO_TRACK_ID; the handlers put at most
     * one of them into the stream, chosen by isStatic, and none in voice mode.
     */
    public VideoTrack localVideoTrack;
    public VideoTrack localBackVideoTrack;
    private AudioTrack localAudioTrack;
    private MediaStream mediaStream;
    public static final String VIDEO_TRACK_ID = "video_track_id";
    public static final String AUDIO_TRACK_ID = "audio_track_id";
    public static final String LOCAL_MEDIA_STREAM_ID = "local_media_stream_id";

    /**
     * Draws the local preview: it wraps the callbacks for the small 30-by-20 percent area at the
     * top right, and each new local track is attached to it.
     */
    public VideoRenderer renderer;
    public VideoRenderer remoteVideoRenderer;
    private VideoRenderer.Callbacks callbacks = null;

    /**
     * Result of initializeAndroidGlobals; when false, initVideo skips all setup, and the factory,
     * tracks, renderers and mediaStream stay null.
     */
    boolean webrtcInitialized = false;

    int pendingCount = 100;

    /**
     * Read by the voice toggle to choose which video track to put back into mediaStream.
     */
    private int isStatic = 0;   //当前摄像头：0 前置，1 后置
    private boolean isVoiceModel = false;   //当前是否为语音模式
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;


    private TextView time_text;

    public ImageView single_video_to_voice;
    private ImageView single_video_close;
    private ImageView single_video_change_camare;
    private PeerConnectionFactory peerConnectionFactory;

    /**
     * Created lazily by onHuJiao or rtcAdd; rtcAdd finds entries by user pair, and onGuanBi calls
     * onStop on every entry.
     */
    private List<SingleRTC> duoRTClist;//自定义PeerConnection

    private String toUserId = "";
    private boolean isSendVideo = false;

    /**
     * Loop flag of the timeout thread. Clearing it from the close button, the back key,
     * connectSuccess, finish or onDestroy ends that thread at its next one-second tick.
     */
    private boolean isWaitReceive = false;
    private int waitSecond = 0;

    /**
     * 标识是否移除
     */
    public static boolean isNeedRemove = false;
    /**
     * 标识是否关闭
     */
    public static boolean isNeedFinished = false;
    /**
     * 标识是否已经同意视频了
     */
    public static boolean isAgreed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any Throwable during setup, including a camera that can't be opened, ends in finish.
        try{
            // Registered first, so pushData can receive socket messages while the rest of setup
            // runs; onDestroy removes it.
            PushService.addPushDataListener(pushDataListener);
            super.onCreate(savedInstanceState);
            final Window win = getWindow();
            // These flags let the call screen appear over the lock screen, wake the display and
            // keep it on; onDestroy clears only FLAG_KEEP_SCREEN_ON.
            win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            setContentView(R.layout.single_video_layout);

            toUserId = getIntent().getStringExtra("toUserId");
            isSendVideo = getIntent().getBooleanExtra("isSendVideo", false);
            // The static flags are reset for each call, so values left by an earlier call don't
            // finish or mark this one.
            isNeedRemove = false;
            isNeedFinished = false;
            isAgreed = false;

            // TextUtils.isEmpty also covers a missing extra, which yields null; the overridden
            // finish sends no time report here because second is still 0.
            if (TextUtils.isEmpty(toUserId)) {
                finish();
                showToastOnActivity("用户错误");
                return;
            }
            // On the receiving side the answer screen opens for result with request code 1, while
            // the setup below still builds the local stream.
            if (!isSendVideo) {

                Intent intent = new Intent(this, SingleDealVideoRequestActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivityForResult(intent, 1);
            }

            resisterHeadSetBroadcast();

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Sets the initial routing from the headset state; HeadSetBroadcastReceiver updates it
            // as a headset is plugged or unplugged.
            if (audioManager.isWiredHeadsetOn()) {
                audioManager.setSpeakerphoneOn(false);
            } else {
                audioManager.setSpeakerphoneOn(true);
            }

            // initVideo looks up the GLSurfaceView in the layout set above, so setContentView has
            // to come first.
            initView();
            initVideo();

            // Only the calling side starts the 30-second unanswered timeout, rings and sends the
            // "0310" message to toUserId.
            if (isSendVideo) {

                startWaitReceive();

                // The player and vibrator exist only on this path; stopRing checks both for null,
                // so it does nothing harmful on the receiving side.
                mediaPlayer = new MediaPlayer();
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                ring();

                CustomServiceStatic.sendMessageResult(10, "0310", AccountManager.getLoginUser().getID(), toUserId, SingleVidoeChatActivity.this, false);
            }

        }catch (Throwable ex){
            finish();
            ex.printStackTrace();
        }
    }

    /**
     * Counts seconds on a background thread, checking after each sleep, so waitSecond reaches 31
     * and the close button is clicked about 31 seconds after the start. Each call resets
     * waitSecond and starts a new thread; onResume only calls it while isWaitReceive is false.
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
                            // performClick has to run on the UI thread. It triggers the close
                            // listener, which sends the "0313" message; by 31 seconds the
                            // listener, attached after a 3-second delay, is in place.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        single_video_close.performClick();
                                    }catch(Exception e){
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
    protected void onPause() {
        // Leaving the screen stops vibration and ringing and releases the player.
        try {
            stopRing();

            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        super.onPause();
    }

    private void ring() {

        try {

            // Cancelling first keeps a repeated ring from stacking a second vibration or playback.
            stopRing();

            // The pattern starts with an off delay: wait 1000 ms, vibrate 2000 ms, wait 1000 ms,
            // vibrate 2000 ms. Repeat index 0 loops it from the start until stopRing cancels it.
            long[] pattern = {1000, 2000, 1000, 2000};
            vibrator.vibrate(pattern, 0);

            Uri alert = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // The ringtone plays only when the ring stream volume is above zero, while vibration
            // runs regardless; reset returns the reused player to the idle state that
            // setDataSource requires.
            if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mediaPlayer.setLooping(true);
                mediaPlayer.setDataSource(this, alert);
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    private void stopRing() {
        try {
            if (vibrator != null) {
                vibrator.cancel();
            }
            // stop is called only while the player is playing, which keeps stop off an idle
            // player.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The headset-plug broadcast is sticky, so the receiver also gets the current plug state soon
     * after registering; onDestroy undoes this registration.
     */
    private void resisterHeadSetBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HEADSET_PLUG_ACTION);
        registerReceiver(headSetBroadcastReceiver, intentFilter);
    }

    /**
     * 添加相应控件的监听等相关操作
     */
    private void initView() {

        time_text = (TextView) findViewById(R.id.time_text);


        single_video_to_voice = (ImageView) findViewById(R.id.single_video_to_voice);
        // Entering voice mode removes both video tracks from mediaStream, whichever one is
        // present; leaving it adds back only the track that matches isStatic. The audio track
        // stays in the stream in both modes.
        single_video_to_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    isVoiceModel = !isVoiceModel;
                    if (isVoiceModel) {
                        single_video_to_voice.setImageResource(R.drawable.single_voice_to_video);

                        mediaStream.removeTrack(localVideoTrack);
                        mediaStream.removeTrack(localBackVideoTrack);
                    } else {
                        single_video_to_voice.setImageResource(R.drawable.single_video_to_voice);
                        if (isStatic == 0) {
                            mediaStream.addTrack(localVideoTrack);
                        } else {
                            mediaStream.addTrack(localBackVideoTrack);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        single_video_close = (ImageView) findViewById(R.id.single_video_close);

        // The close listener is attached only after 3000 ms, so earlier taps do nothing. When it
        // runs it stops the timeout and sends the "0313" message; it doesn't call finish itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                single_video_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            isWaitReceive = false;
                            CustomServiceStatic.sendMessageResult(10, "0313", AccountManager.getLoginUser().getID(), toUserId, SingleVidoeChatActivity.this, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 3000);


        single_video_change_camare = (ImageView) findViewById(R.id.single_video_change_camare);
        // Switching releases the current camera's capturer and source before opening the other
        // camera, builds a new source and track from the shared factory, and attaches the same
        // renderer so the local preview continues.
        single_video_change_camare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isStatic == 0) {

                        if (videoCapturer != null) {
                            videoCapturer.dispose();
                            videoCapturer = null;
                        }
                        if (videoSource != null) {
                            videoSource.stop();
                            videoSource = null;
                        }

                        videoBackCapturer = getBackVideoCapturer();


                        MediaConstraints mediabackConstraints = new MediaConstraints();
                        videoBackSource = peerConnectionFactory.createVideoSource(videoBackCapturer, mediabackConstraints);

                        localBackVideoTrack = peerConnectionFactory.createVideoTrack(VIDEO_TRACK_ID, videoBackSource);
                        localBackVideoTrack.addRenderer(renderer);


                        // isStatic is updated before the stream changes, so a later voice toggle
                        // re-adds the track just built.
                        isStatic = 1;


                        mediaStream.removeTrack(localVideoTrack);

                        // In voice mode the new track is built and previewed but kept out of
                        // mediaStream until the voice toggle adds it.
                        if (!isVoiceModel) {
                            mediaStream.addTrack(localBackVideoTrack);
                        }

                    } else {

                        if (videoBackCapturer != null) {
                            videoBackCapturer.dispose();
                            videoBackCapturer = null;
                        }
                        if (videoBackSource != null) {
                            videoBackSource.stop();
                            videoBackSource = null;
                        }

                        // This lookup can return a back camera when no front name opens, because
                        // getVideoCapturer falls through to back names.
                        videoCapturer = getVideoCapturer();

                        MediaConstraints mediaConstraints = new MediaConstraints();
                        videoSource = peerConnectionFactory.createVideoSource(videoCapturer, mediaConstraints);
                        localVideoTrack = peerConnectionFactory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
                        localVideoTrack.addRenderer(renderer);


                        isStatic = 0;

                        mediaStream.removeTrack(localBackVideoTrack);
                        if (!isVoiceModel) {
                            mediaStream.addTrack(localVideoTrack);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取摄像头数据（优先前置）
     */
    private VideoCapturer getVideoCapturer() {
        // Tries 16 names in order: front before back, index 0 then 1, orientation 0 to 270,
        // starting with "Camera 0, Facing front, Orientation 0". The first name for which
        // VideoCapturer.create returns non-null wins. If none does, the exception ends onCreate or
        // is caught by the switch handler.
        String[] cameraFacing = {"front", "back"};
        int[] cameraIndex = {0, 1};
        int[] cameraOrientation = {0, 90, 180, 270};
        for (String facing : cameraFacing) {
            for (int index : cameraIndex) {
                for (int orientation : cameraOrientation) {
                    String name = "Camera " + index + ", Facing " + facing +
                            ", Orientation " + orientation;
                    VideoCapturer capturer = VideoCapturer.create(name);
                    if (capturer != null) {
                        return capturer;
                    }
                }
            }
        }
        throw new RuntimeException("Failed to open capturer");
    }

    /**
     * 获取摄像头数据（后置）
     */
    private VideoCapturer getBackVideoCapturer() {
        // Same search restricted to back-facing names: 8 candidates, from "Camera 0, Facing back,
        // Orientation 0" to "Camera 1, Facing back, Orientation 270".
        String[] cameraFacing = {"back"};
        int[] cameraIndex = {0, 1};
        int[] cameraOrientation = {0, 90, 180, 270};
        for (String facing : cameraFacing) {
            for (int index : cameraIndex) {
                for (int orientation : cameraOrientation) {
                    String name = "Camera " + index + ", Facing " + facing +
                            ", Orientation " + orientation;
                    VideoCapturer capturer = VideoCapturer.create(name);
                    if (capturer != null) {
                        return capturer;
                    }
                }
            }
        }
        throw new RuntimeException("Failed to open capturer");
    }


    /**
     * Passed to VideoRendererGui.setView as the callback for when the GL surface is ready; its
     * body is empty.
     */
    Runnable runnable = new Runnable() {
        public void run() {
        }
    };


    private void initVideo() throws Throwable {
        //webRTC的初始化
        webrtcInitialized = PeerConnectionFactory.initializeAndroidGlobals(getApplicationContext(), true, // enableAudio
                true, // enableVideo
                true);
        // Every later WebRTC object comes from peerConnectionFactory, so nothing is built when
        // global initialization fails.
        if (webrtcInitialized) {
            //创建webrtc的连接工厂
            peerConnectionFactory = new PeerConnectionFactory();
            //videoCapturer代表一个视频的捕获器，从手机前置摄像头获取
            videoCapturer = getVideoCapturer();

            //videoSource 为视频画面的源头
            MediaConstraints mediaConstraints = new MediaConstraints();
            videoSource = peerConnectionFactory.createVideoSource(videoCapturer, mediaConstraints);
            //videoTrack表示封装的本地视频轨迹->指的是本地视频画面，VIDEO_TRACK_ID为这个track的标识
            localVideoTrack = peerConnectionFactory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
            //AudioSource为音频的源头
            MediaConstraints audioConstraints = new MediaConstraints();
            AudioSource audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
            //表示一个本地音频轨迹
            localAudioTrack = peerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID, audioSource);

            //视频渲染的surface
            GLSurfaceView videoView = (GLSurfaceView) findViewById(R.id.mGLSurfaceView);
            // setView has to come before createGui and create, which lay out renderers inside that
            // view. Positions and sizes are percentages: the main renderer covers 0,0 to 100,100,
            // and the small one starts at x 70, y 0, is 30 wide and 20 high, and so sits in the
            // top-right corner.
            VideoRendererGui.setView(videoView, runnable);
            //主渲染
            remoteVideoRenderer = VideoRendererGui.createGui(0, 0, 100, 100, RendererCommon.ScalingType.SCALE_ASPECT_FILL, false);
            //小渲染
            callbacks = VideoRendererGui.create(70, 0, 30, 20, RendererCommon.ScalingType.SCALE_ASPECT_FILL, false);
            //渲染器
            renderer = new VideoRenderer(callbacks);

            // The preview draws the local front track into the small corner area.
            localVideoTrack.addRenderer(renderer);

            //一个本地流的封装，由于视频轨迹和音频轨迹组成
            mediaStream = peerConnectionFactory.createLocalMediaStream(LOCAL_MEDIA_STREAM_ID);
            // The stream starts with the front video and the audio track, matching isStatic 0;
            // onHuJiao and rtcAdd give every SingleRTC this same stream.
            mediaStream.addTrack(localVideoTrack);
            mediaStream.addTrack(localAudioTrack);
            isStatic = 0;
        }
    }

    /**
     * Call timer state: second counts connected seconds, timeString holds the last value shown,
     * and finish reports it.
     */
    private int second = 0;
    private boolean isCounting = false;
    private String timeString = "00:00";

    @Override
    protected void onResume() {
        // When the static flag is set, finish runs, but the rest of onResume still executes.
        if(isNeedFinished){
            finish();
        }
        // The statics are set outside this class; once the call is agreed, a resume starts the
        // 30-second wait unless it is already running or the call is connected.
        if (isAgreed && !isCounting && !isWaitReceive) {
            startWaitReceive();
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled: with null data the screen finishes, and super runs only on
        // this path.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                try {
                    finish();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Creates a SingleRTC for the logged-in user and toUserId with the shared factory and stream,
     * adds it to the list and calls its onHuJiao. Unlike rtcAdd, it doesn't look for an existing
     * entry; pushData calls it on a "1311" message.
     */
    public void onHuJiao() {
        final SingleRTC rtc = new SingleRTC(this, peerConnectionFactory, mediaStream, String.valueOf(AccountManager.getLoginUser().getID()), String.valueOf(toUserId));
        if (duoRTClist == null) {
            duoRTClist = new ArrayList<SingleRTC>();
        }
        duoRTClist.add(rtc);
        rtc.onHuJiao();
    }

    /**
     * Teardown order: capturers and sources, then tracks, then onStop on each SingleRTC, and last
     * the factory that created them all. Each field is nulled after release, so a repeated call
     * skips what is already gone.
     */
    public void onGuanBi() {
        try {
            if (videoCapturer != null) {
                videoCapturer.dispose();
                videoCapturer = null;
            }
            if (videoSource != null) {
                videoSource.stop();
                videoSource = null;
            }

            if (videoBackCapturer != null) {
                videoBackCapturer.dispose();
                videoBackCapturer = null;
            }
            if (videoBackSource != null) {
                videoBackSource.stop();
                videoBackSource = null;
            }

            if (localAudioTrack != null) {
                localAudioTrack.dispose();
                localAudioTrack = null;
            }
            if (localVideoTrack != null) {
                localVideoTrack.dispose();
                localVideoTrack = null;
            }
            if (localBackVideoTrack != null) {
                localBackVideoTrack.dispose();
                localBackVideoTrack = null;
            }
            if (duoRTClist != null) {
                for (int iRtc = 0; iRtc < duoRTClist.size(); iRtc++) {
                    SingleRTC duortc = duoRTClist.get(iRtc);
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
     * Finds the entry whose two ids contain both arguments, in either order: an entry with wo "A"
     * and ta "B" matches rtcAdd("B", "A") as well as rtcAdd("A", "B"). With no match it adds a new
     * entry with mIsCalled set, so the result is never null.
     */
    private SingleRTC rtcAdd(String wo, String ta) {
        if (duoRTClist == null) {
            duoRTClist = new ArrayList<SingleRTC>();
        }
        SingleRTC returnRTC = null;

        for (int iRtc = 0; iRtc < duoRTClist.size(); iRtc++) {
            SingleRTC duortc = duoRTClist.get(iRtc);
            if ((duoRTClist.get(iRtc).wo.equals(wo) || duoRTClist.get(iRtc).ta.equals(wo))
                    && (duoRTClist.get(iRtc).wo.equals(ta) || duoRTClist.get(iRtc).ta.equals(ta))) {
                returnRTC = duortc;
                break;
            }
        }
        if (returnRTC == null) {
            returnRTC = new SingleRTC(this, peerConnectionFactory, mediaStream, wo, ta);
            returnRTC.mIsCalled = true;

            if (duoRTClist == null) {
                duoRTClist = new ArrayList<SingleRTC>();
            }

            duoRTClist.add(returnRTC);

        }
        return returnRTC;
    }

    /**
     * Null-safe count, 0 before any SingleRTC exists.
     */
    private int duoRtcSize() {
        return (duoRTClist == null ? 0 : duoRTClist.size());
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag ends any timeout thread that is still sleeping.
        isWaitReceive = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        AudioManagerUtil.init(this);
        // unregisterReceiver throws IllegalArgumentException when nothing was registered, as on
        // the empty toUserId path, where onCreate returns before resisterHeadSetBroadcast.
        try {
            unregisterReceiver(headSetBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        PushService.removePushDataListener(pushDataListener);
        // WebRTC teardown comes after the push listener has been removed.
        onGuanBi();
    }

    private class HeadSetBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (TextUtils.equals(intent.getAction(), HEADSET_PLUG_ACTION)) {
                    // State 0 means unplugged and 1 means plugged; the -1 default for a missing
                    // extra, like any other value, leaves routing unchanged.
                    int state = intent.getIntExtra("state", -1);
                    switch (state) {
                        case 0:
                            audioManager.setSpeakerphoneOn(true);
                            break;
                        case 1:
                            audioManager.setSpeakerphoneOn(false);
                            break;

                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExist = true;
        // Back sends the "0313" message and returns true, which consumes the key so the default
        // back handling doesn't close the screen; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isWaitReceive = false;
            CustomServiceStatic.sendMessageResult(10, "0313", AccountManager.getLoginUser().getID(), toUserId, SingleVidoeChatActivity.this, true);
        } else {
            isExist = super.onKeyDown(keyCode, event);
        }
        return isExist;
    }

    /**
     * Stops the unanswered timeout and starts the call timer once; isCounting keeps a second call
     * from starting another thread.
     */
    public void connectSuccess() {
        isWaitReceive = false;
        if (!isCounting) {
            isCounting = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The count is incremented and shown before the sleep, so "00:01" appears
                        // right after connecting and each later value follows one second apart.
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
     * Formats on the UI thread because it sets the TextView. For count 125, min is 2 and second is
     * 5, giving "02:05"; minutes aren't capped, so 6000 seconds shows "100:00".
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
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void finish() {
        // Clearing both flags ends the timeout and timer threads; the "0105" report with
        // timeString is sent only when the timer has counted at least one second.
        try {
            isWaitReceive = false;
            isCounting = false;
            if (second != 0) {
                CustomServiceStatic.sendCommunicationTime(10, "0105", AccountManager.getLoginUser().getID(), toUserId, false, timeString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * Buffer for a "1300" payload that spans several pieces; isneedcontinue stays true while the
     * buffered text doesn't yet end with "}".
     */
    String pendingContent = "";
    private boolean isneedcontinue = false;

    private PushDataListener pushDataListener = new PushDataListener() {
        @Override
        public void pushData(String content) {
            try {
                // Drops the first delimiter, then splits on it: with D as the delimiter, "DxDy"
                // yields ["x", "y"]. Each piece is routed by its first four characters, and "1310"
                // is ignored.
                String[] msgs = content.replaceFirst("ぼ∨", "").split("ぼ∨");
                for (int i = 0; i < msgs.length; i++) {
                    final String stempString = msgs[i];
                    if (stempString.startsWith("1310")) {
                    } else if (stempString.startsWith("1311")) {
                        // Stops ringing and starts the SingleRTC through onHuJiao.
                        stopRing();
                        onHuJiao();
                    } else if (stempString.startsWith("1312")) {
                        showToastOnActivity("对方拒绝请求");
                        // finish runs on the UI thread; the toast helper is called directly.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    } else if (stempString.startsWith("1313")) {
                        showToastOnActivity("对方已挂断");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    } else {
                        // While buffering, every piece joins pendingContent, whatever its prefix,
                        // until one ends with "}"; the joined text is then parsed once and the
                        // buffer cleared.
                        if (stempString.startsWith("1300") || isneedcontinue) {
                            if (!stempString.substring(stempString.length() - 1).equals("}")) {
                                pendingContent+=stempString;
                                isneedcontinue = true;
                                // continue skips the reset at the end of the loop, so buffering
                                // carries into the next piece or the next push.
                                continue;
                            } else {
                                pendingContent += stempString;
                                final String stempString1 = pendingContent;
                                pendingContent = "";
                                isneedcontinue = false;
                                // wo and ta come from SocketConn.TimeStartsubstring with arguments
                                // 24, 20 and 4, 20, and the JSON body starts at index 44, which is
                                // 4 plus 20 plus 20.
                                String wo = SocketConn.TimeStartsubstring(stempString1, 24, 20);
                                String ta = SocketConn.TimeStartsubstring(stempString1, 4, 20);
                                final SingleRTC returnRTC = rtcAdd(wo, ta);
                                final JSONObject json = new JSONObject(stempString1.substring(44, stempString1.length()));
                                final String sdptype = (String) json.get("type");
                                final String sdpstr = (String) json.get("sdp");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // fromCanonicalForm maps the JSON type text, such as
                                            // "offer" or "answer", to the enum, and the resulting
                                            // description goes to onYingDa on the UI thread.
                                            SessionDescription.Type type = SessionDescription.Type.fromCanonicalForm(sdptype);
                                            SessionDescription sdp = new SessionDescription(type, sdpstr);
                                            returnRTC.onYingDa(sdp);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } else if (stempString.startsWith("1301")) {
                            //SOCKET接收，收到其他用户返回的捕获者
                            String wo = SocketConn.TimeStartsubstring(stempString, 24, 20);
                            // Same header layout as "1300", but the candidate arrives in one piece
                            // and is not buffered.
                            String ta = SocketConn.TimeStartsubstring(stempString, 4, 20);
                            final JSONObject json = new JSONObject(stempString.substring(44, stempString.length()));

                            final SingleRTC returnRTC = rtcAdd(wo, ta);
                            if (returnRTC != null) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            // The JSON keys id, label and candidate fill
                                            // IceCandidate's sdpMid, sdpMLineIndex and sdp
                                            // arguments.
                                            IceCandidate candidate = new IceCandidate((String) json.get("id"), json.getInt("label"), (String) json.get("candidate"));
                                            returnRTC.onCandidate(candidate);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }

                    }
                    // Every piece handled without continue clears the buffering flag here.
                    isneedcontinue = false;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
