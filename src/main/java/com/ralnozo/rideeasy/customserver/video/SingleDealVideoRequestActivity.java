/*
 * Shows an incoming one-to-one video call over the lock screen, with the caller taken from the
 * static loginUser. onCreate registers a push listener, builds the views, fills in the caller's
 * photo and name, then starts vibrating, ringing and a wake lock. Accepting sends "0311" on a
 * background thread; refusing or pressing back passes "0312" to
 * CustomServiceStatic.sendMessageResult; a push message starting with "1313" closes the screen.
 * Each button first sets a flag on SingleVidoeChatActivity. Ringing, vibration, the wake lock and
 * the media player are released in onDestroy, and in onPause only when the screen is on and not
 * locked.
 */
package com.ralnozo.rideeasy.customserver.video;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.MainActivity;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.accounts.AccountManager;
import com.ralnozo.rideeasy.accounts.bean.LoginUser;
import com.ralnozo.rideeasy.bll.BaseActivity;
import com.ralnozo.rideeasy.customserver.CustomServiceStatic;
import com.ralnozo.rideeasy.customserver.photo.BitmapCache;
import com.ralnozo.rideeasy.push.PushDataListener;
import com.ralnozo.rideeasy.push.PushService;
import com.ralnozo.rideeasy.util.DownLoadFileInterface;
import com.ralnozo.rideeasy.util.ImageUtils;

public class SingleDealVideoRequestActivity extends BaseActivity {

    private ImageView deal_video_headphoto;
    private TextView deal_video_nickname;
    private ImageView deal_video_agree_linearLayout, deal_video_refuse_linearLayout,
            deal_video_agree_voice_type;
    /**
     * Created in onCreate and used by ring; released in onPause or onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    /**
     * Must be set before this screen starts. initData skips a null value, and the button and
     * back-key handlers then close the screen without sending a reply.
     */
    public static LoginUser loginUser;
    /**
     * Null once released, so cancleWakeLock releases at most once when it runs from both onPause
     * and onDestroy.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the call show over the lock screen and switches the screen on and keeps it on while
        // this window is up.
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.deal_video_request_layout);
        // Registered here and removed in onDestroy; the two calls must stay paired.
        PushService.addPushDataListener(pushDataListener);

        bitmapCache = new BitmapCache(this);

        mediaPlayer = new MediaPlayer();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Views are bound first because initData writes into them; ringing starts only after the
        // screen is filled in.
        initView();
        initData();
        ring();
        startWakeLock();
    }

    private PushDataListener pushDataListener = new PushDataListener() {
        @Override
        public void pushData(String content) {
            try {
                // The first separator is dropped, then the rest is split into messages, each
                // dispatched by its prefix. Only "1313" acts, posting finish through
                // runOnUiThread.
                content = content.replaceFirst("ぼ∨", "");
                String[] msgs = content.split("ぼ∨");
                for (int i = 0; i < msgs.length; i++) {
                    String stempString = msgs[i];
                    if (stempString.startsWith("1310")) {

                    } else if (stempString.startsWith("1311")) {

                    } else if (stempString.startsWith("1312")) {

                    } else if (stempString.startsWith("1313")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void startWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen at least dim and wakes it on acquire; the class name is used as the
        // lock tag.
        wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.SCREEN_DIM_WAKE_LOCK, SingleDealVideoRequestActivity.class.getName());
        wakeLock.acquire();
    }

    private void cancleWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    protected void onPause() {
        try {
            final KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService
                    (Context.KEYGUARD_SERVICE);
            boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode();

            // When the screen is off or the keyguard still restricts input, the pause leaves
            // ringing, vibration and the wake lock running.
            if (MainActivity.isScreenOn && !flag) {
                stopRing();
                cancleWakeLock();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            PushService.removePushDataListener(pushDataListener);
            stopRing();
            cancleWakeLock();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void ring() {
        try {
            // Stopping first keeps a repeat call from layering a second vibration or playback.
            stopRing();
            // 始终振动；铃声音量不为 0 时再播放来电铃声
            long[] pattern = {1000, 2000, 1000, 2000};
            // With repeat index 0 the pattern loops until cancel: wait 1000 ms, vibrate 2000 ms,
            // wait 1000 ms, vibrate 2000 ms, then again.
            vibrator.vibrate(pattern, 0);
            Uri alert = RingtoneManager.getActualDefaultRingtoneUri(this,
                    RingtoneManager.TYPE_RINGTONE);

            int volume = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_RING);
            if (volume != 0) {
                // reset returns the player to its idle state so setDataSource can be called on it.
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);//设置为来电铃声类型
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
            if (vibrator != null) {
                vibrator.cancel();
            }
            // Stops playback only while it is running; vibration is cancelled either way.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // With no caller set, the photo and name are left as laid out.
        if (loginUser != null) {
            // The local file is shown when it exists and matches the server image; otherwise the
            // default image stays until the download's show callback draws the file.
            if (TextUtils.isEmpty(loginUser.getLocalHeadImg()) ||
                    !ImageUtils.isMatchingImage(loginUser.getServiceHeadImg(),
                            loginUser.getLocalHeadImg())) {
                deal_video_headphoto.setImageResource(R.drawable.touxiang);
                ImageUtils.downloadAsyncTask(deal_video_headphoto, loginUser.getServiceHeadImg(), downLoadImageFilePlay);
            } else {
                deal_video_headphoto.setTag(loginUser.getLocalHeadImg());
                bitmapCache.displayBmp(deal_video_headphoto, "", loginUser.getLocalHeadImg(), callback);
            }
            deal_video_nickname.setText(loginUser.getNickName());
        }
    }

    private void initView() {
        deal_video_headphoto = (ImageView) findViewById(R.id.deal_video_headphoto);
        deal_video_nickname = (TextView) findViewById(R.id.deal_video_nickname);

        deal_video_agree_linearLayout = (ImageView) findViewById(R.id.deal_video_agree_linearLayout);
        deal_video_agree_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller is read here, on the UI thread, so the background send uses the value
                // current at the tap; the screen then closes without waiting for the send.
                SingleVidoeChatActivity.isAgreed = true;
                final LoginUser caller = loginUser;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (caller == null) {
                            return;
                        }
                        PushService.sendVideoChatMessage("0311", AccountManager
                                .getLoginUser().getID(), caller.getID(), "");
                    }
                }).start();
                finish();
            }
        });

        deal_video_refuse_linearLayout = (ImageView) findViewById(R.id.deal_video_refuse_linearLayout);
        deal_video_refuse_linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the accept path, the screen is not finished here when a caller is set;
                // the call to sendMessageResult receives this activity.
                SingleVidoeChatActivity.isNeedFinished = true;
                if (loginUser == null) {
                    finish();
                    return;
                }
                CustomServiceStatic.sendMessageResult(10, "0312", AccountManager.getLoginUser().getID(), loginUser.getID(), SingleDealVideoRequestActivity.this, true);
            }
        });

        deal_video_agree_voice_type = (ImageView) findViewById(R.id.deal_video_agree_voice_type);
        deal_video_agree_voice_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then sends the same "0311" message as the accept button.
                SingleVidoeChatActivity.isNeedRemove = true;
                finish();
                final LoginUser caller = loginUser;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (caller == null) {
                            return;
                        }
                        PushService.sendVideoChatMessage("0311", AccountManager
                                .getLoginUser().getID(), caller.getID(), "");
                    }
                }).start();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Back is handled like the refuse button and always returns true, so the default back
        // handling does not run; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SingleVidoeChatActivity.isNeedFinished = true;
            if (loginUser == null) {
                finish();
                return true;
            }
            CustomServiceStatic.sendMessageResult(10, "0312", AccountManager.getLoginUser().getID(), loginUser.getID(), SingleDealVideoRequestActivity.this, true);
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private DownLoadFileInterface downLoadImageFilePlay = new DownLoadFileInterface() {
        @Override
        public void show(ImageView imageView, String imageLocalUrl) {
            try {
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
        public void downloadFileFinished(String fileUrl) {

        }

        @Override
        public void downloadHeadPhotoFinished(ImageView imageView, String imageLocalUrl) {

        }

        @Override
        public void downloadVideoFinished(String videoUrl, ImageView imageView) {

        }
    };

    private BitmapCache bitmapCache;
    private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            // The bitmap is set only when params[0] equals the view's current tag.
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                //通过ImageView的TAG来判断是不是同一个ImageView,解决图片错位
                if (url != null && url.equals((String) imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    };

}
